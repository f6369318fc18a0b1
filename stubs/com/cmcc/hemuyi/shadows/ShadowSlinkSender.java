// Stand-in for the native libslink behind com.arcsoft.slink.Sender (sends Wi-Fi settings to a camera in
// set-up mode): a Robolectric shadow; see SenderLoop for what the camera does with them.
package com.cmcc.hemuyi.shadows;

import com.arcsoft.slink.Sender;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Sender.class, isInAndroidSdk = false)
public class ShadowSlinkSender {
	private final SenderLoop loop = new SenderLoop();

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected void open() {
		loop.open();
	}

	@Implementation
	protected void close() {
		loop.exit();
	}

	@Implementation
	protected boolean setContent(byte[] content) {
		return loop.setContent(content);
	}

	@Implementation
	protected boolean setTransportMode(int mode, int spreadType) {
		return true;
	}

	@Implementation
	protected boolean setRouteInfo(byte[] localIp, byte[] broadcastIp, int port) {
		return true;
	}

	@Implementation
	protected boolean loopRun() {
		return loop.run();
	}

	@Implementation
	protected boolean loopExit() {
		return loop.exit();
	}
}
