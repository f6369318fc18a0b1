// Stand-in for the native libezlink behind com.arcsoft.ezlink.Sender (sends Wi-Fi settings to a camera in
// set-up mode by broadcast patterns): a Robolectric shadow. While it sends, the stand-in cloud's camera in
// set-up mode receives the settings (the phone's address and port, the Wi-Fi's SSID and password, the
// camera's MAC), joins that Wi-Fi and the app's account, and reports "insert".
package com.cmcc.hemuyi.shadows;

import com.arcsoft.ezlink.Sender;
import com.google.gson.Gson;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

@Implements(value = Sender.class, isInAndroidSdk = false)
public class ShadowEzlinkSender {
	private final SenderLoop loop = new SenderLoop();

	/**
	 * Robolectric runs this empty method in place of the class's own static initializer, so none
	 * of its static setup happens.
	 */
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static byte[] makeWifiPacket(String localAddress, int port, String ssid, String pwd, String mac) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("addr", localAddress);
		m.put("port", port);
		m.put("ssid", ssid);
		m.put("pwd", pwd);
		m.put("mac", mac);
		return new Gson().toJson(m).getBytes(StandardCharsets.UTF_8);
	}

	@Implementation
	protected void open(int port) {
		loop.open();
	}

	@Implementation
	protected void close() {
		loop.exit();
	}

	@Implementation
	protected boolean setContent(byte[] data) {
		return loop.setContent(data);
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
