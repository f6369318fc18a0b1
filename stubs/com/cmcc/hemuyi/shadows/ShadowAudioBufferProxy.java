// Stand-in for the native audio-buffer library (libaudiobuffer) behind
// com.arcsoft.fullrelayjni.AudioBufferProxy (microphone capture for two-way talk): a Robolectric shadow.
// A session opens and starts; no microphone exists here, so it records silence (0 dB, no data).
package com.cmcc.hemuyi.shadows;

import com.arcsoft.fullrelayjni.AudioBufferProxy;
import com.arcsoft.fullrelayjni.MediaBufferProxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(value = AudioBufferProxy.class, isInAndroidSdk = false)
public class ShadowAudioBufferProxy {
	private static final Map<Long, Boolean> sessions = new ConcurrentHashMap<>();
	private static final AtomicLong nextHandle = new AtomicLong(2000);

	/**
	 * Robolectric runs this empty method in place of the class's own static initializer, so none
	 * of that class's static setup happens.
	 */
	@Implementation
	protected static void __staticInitializer__() {
	}

	/** Whether a session is recording for a talk now. */
	public static boolean recording() {
		return sessions.containsValue(true);
	}

	@Implementation
	protected static String AM_Audio_Buffer_Get_Version() {
		return "standin";
	}

	@Implementation
	protected long AM_Audio_Buffer_Init(String key, int flag, long player) {
		long h = nextHandle.incrementAndGet();
		sessions.put(h, false);
		return h;
	}

	@Implementation
	protected int AM_Audio_Buffer_Start(long handle, String stream, long player) {
		if (!sessions.containsKey(handle) || stream == null) return -1;
		sessions.put(handle, true);
		return 0;
	}

	@Implementation
	protected int AM_Audio_Buffer_Stop(long handle) {
		return sessions.replace(handle, false) != null ? 0 : -1;
	}

	@Implementation
	protected int AM_Audio_Buffer_Uninit(long handle) {
		return sessions.remove(handle) != null ? 0 : -1;
	}

	@Implementation
	protected MediaBufferProxy AM_Audio_Buffer_Read_Data(long handle) {
		return null;
	}

	@Implementation
	protected long AM_Audio_Buffer_Get_Recorder_Audio_Decibel(long handle) {
		return 0;
	}

	@Implementation
	protected int AM_Audio_Buffer_Count(long handle) {
		return 0;
	}
}
