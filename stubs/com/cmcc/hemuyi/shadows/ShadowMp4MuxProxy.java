// Stand-in for the native mp4 muxer (libmp4mux, libmp4muxproxy) behind
// com.arcsoft.fullrelayjni.Mp4MuxProxy: a Robolectric shadow. A conversion copies the recorded stream
// file to the target file (the stand-in streams are already in their final form), reporting progress
// through JNICBTCPBuffer as the library does, and stops when cancelled. A recording of the player's
// stream ends in an empty mp4 file in the shared Movies folder.
package com.cmcc.hemuyi.shadows;

import android.os.Environment;
import com.arcsoft.fullrelayjni.Mp4MuxProxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(value = Mp4MuxProxy.class, isInAndroidSdk = false)
public class ShadowMp4MuxProxy {
	@RealObject
	private Mp4MuxProxy real;
	/** Open contexts: handle to "cancelled". */
	private static final Map<Long, Boolean> contexts = new ConcurrentHashMap<>();
	private static final AtomicLong nextHandle = new AtomicLong(3000);

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static String AM_mp4mux_Get_Version() {
		return "standin";
	}

	@Implementation
	protected static String AM_mp4mux_proxy_Get_Version() {
		return "standin";
	}

	@Implementation
	protected long AM_Mp4mux_Proxy_Init(long context) {
		long h = nextHandle.incrementAndGet();
		contexts.put(h, false);
		return h;
	}

	@Implementation
	protected int AM_mp4mux_proxy_uninit(long context) {
		return contexts.remove(context) != null ? 0 : -1;
	}

	@Implementation
	protected long AM_mp4mux_proxy_getcb(long context) {
		return contexts.containsKey(context) ? context : 0;
	}

	@Implementation
	protected void AM_mp4mux_proxy_cancelraw2mp4(long context) {
		contexts.replace(context, true);
	}

	/** Contexts recording the player's stream: handle to the start time. */
	private static final Map<Long, Long> recordings = new ConcurrentHashMap<>();

	@Implementation
	protected void AM_mp4mux_proxy_startrecord(long context) {
		if (contexts.containsKey(context)) recordings.put(context, System.currentTimeMillis());
	}

	/** Ends a recording in an mp4 file of the shared Movies folder (empty: the stand-in streams carry no media), or null. */
	@Implementation
	protected String AM_mp4mux_proxy_stoprecord(long context) {
		Long start = recordings.remove(context);
		if (start == null) return null;
		java.io.File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
		java.io.File file = new java.io.File(dir, "record_" + start + ".mp4");
		try {
			dir.mkdirs();
			file.createNewFile();
		} catch (IOException e) {
			return null;
		}
		return file.getAbsolutePath();
	}

	@Implementation
	protected boolean AM_mp4mux_proxy_startraw2mp4(long context, String src, String dst) {
		if (!contexts.containsKey(context)) return false;
		contexts.put(context, false);
		java.io.File in = new java.io.File(src);
		long total = Math.max(1, in.length()), done = 0;
		try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(dst)) {
			byte[] buf = new byte[64 * 1024];
			for (int n; (n = is.read(buf)) > 0; ) {
				if (Boolean.TRUE.equals(contexts.get(context))) return false;
				os.write(buf, 0, n);
				done += n;
				progress((int) (done * 100 / total));
			}
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	private void progress(int percent) {
		try {
			Method m = Mp4MuxProxy.class.getDeclaredMethod("JNICBTCPBuffer", int.class, long.class);
			m.setAccessible(true);
			m.invoke(real, percent, 0L);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
