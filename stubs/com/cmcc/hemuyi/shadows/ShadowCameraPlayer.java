// Stand-in for the native mv3 player behind com.arcsoft.MediaPlayer.CameraPlayer's own natives: a
// Robolectric shadow. The timeline list goes to the stand-in ArcMediaPlayer, which plays that span.
package com.cmcc.hemuyi.shadows;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;
import com.arcsoft.MediaPlayer.CameraPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Field;

@Implements(value = CameraPlayer.class, isInAndroidSdk = false)
public class ShadowCameraPlayer {
	@RealObject
	private CameraPlayer real;
	private long[] timeline;

	/**
	 * Robolectric runs this empty method in place of the class's own static initializer, so none
	 * of that class's static setup happens.
	 */
	@Implementation
	protected static void __staticInitializer__() {
	}

	/** Connected while the player plays a live stream that its camera serves (it prepared). */
	@Implementation
	protected boolean isP2PConnected() {
		return real.getVideoWidth() > 0;
	}

	@Implementation
	protected void setTimelineList(long[] frameIds) {
		timeline = frameIds;
		try {
			Field f = ArcMediaPlayer.class.getDeclaredField("timeline");
			f.setAccessible(true);
			f.set(real, frameIds);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Implementation
	protected boolean isTimelinePlayback() {
		return timeline != null && timeline.length > 1;
	}

	@Implementation
	protected void setCallbackFunc(int callFunc) {
	}
}
