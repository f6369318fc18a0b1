// Stand-in for the native relay/websocket buffer library (libtcpbuffer) behind
// com.arcsoft.fullrelayjni.TCPBufferProxy: a Robolectric shadow. Buffers open for signed-in sessions and
// cameras the stand-in cloud (standin.World) knows; they carry no media. In websocket mode, camera
// commands are answered by the camera (Cameras) through JNICBWebsocketTCPBuffer, from a background thread.
package com.cmcc.hemuyi.shadows;

import com.arcsoft.fullrelayjni.SDCardInfo;
import com.arcsoft.fullrelayjni.TCPBufferConfig;
import com.arcsoft.fullrelayjni.TCPBufferProxy;
import com.cmcc.hemuyi.standin.Cameras;
import com.cmcc.hemuyi.standin.World;
import com.google.gson.JsonObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(value = TCPBufferProxy.class, isInAndroidSdk = false)
public class ShadowTCPBufferProxy {
	@RealObject
	private TCPBufferProxy real;
	/** Open buffers: handle to the camera id they serve ("" for a websocket session). */
	private static final Map<Long, String> buffers = new ConcurrentHashMap<>();
	private static final AtomicLong nextHandle = new AtomicLong(1000);

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static String AM_Tcp_Buffer_Get_Version() {
		return "standin";
	}

	@Implementation
	protected void AM_Tcp_Buffer_Set_Printlog(boolean print) {
	}

	private static long open(String cameraId) {
		long h = nextHandle.incrementAndGet();
		buffers.put(h, cameraId == null ? "" : cameraId);
		return h;
	}

	/** A P2P buffer on the engine's handle: open while the engine runs and someone is signed in. */
	@Implementation
	protected long AM_P2P_Buffer_Init(long p2pHandle, int channel) {
		return p2pHandle != 0 && ShadowP2PWrapper.account() != null ? open(null) : 0;
	}

	@Implementation
	protected int AM_P2P_Buffer_Uninit(long handle) {
		return buffers.remove(handle) != null ? 0 : -1;
	}

	@Implementation
	protected int AM_P2P_Buffer_Add_AudioBuffer(long handle, long audioBuffer, String deviceId) {
		return buffers.containsKey(handle) ? 0 : -1;
	}

	@Implementation
	protected void AM_P2P_Buffer_Remove_AudioBuffer(long handle) {
	}

	private static String field(TCPBufferConfig config, String name) {
		try {
			java.lang.reflect.Field f = TCPBufferConfig.class.getDeclaredField(name);
			f.setAccessible(true);
			Object v = f.get(config);
			return v == null ? null : v.toString();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A relay buffer for the camera the config names, or a websocket session: it opens when the config's
	 * token (or the signed-in session) belongs to an account, and for a camera, when that account sees it.
	 */
	@Implementation
	protected long AM_Tcp_Buffer_Init_Config(TCPBufferConfig config, int channel) {
		World w = World.get();
		World.Account a = w.byToken(field(config, "cloudtoken"));
		if (a == null) a = w.current();
		if (a == null) return 0;
		String cameraId = field(config, "dstdeviceid");
		if ("websocket".equals(field(config, "streamname")) || cameraId == null || cameraId.isEmpty()) return open(null);
		World.Camera c = w.camera(cameraId);
		boolean shared = c != null && c.publicShare && String.valueOf(c.shareId).equals(field(config, "shareid"));
		return c != null && (w.canSee(a, c) || shared) ? open(c.deviceId) : 0;
	}

	@Implementation
	protected int AM_Tcp_Buffer_Uninit(long handle) {
		return buffers.remove(handle) != null ? 0 : -1;
	}

	@Implementation
	protected void AM_Tcp_Buffer_Set_Callback(long handle, boolean feedData) {
	}

	@Implementation
	protected void AM_Tcp_Buffer_Add_Audiobuffer(long handle, long audioBuffer) {
	}

	@Implementation
	protected void AM_Tcp_Buffer_Remove_Audiobuffer(long handle) {
	}

	@Implementation
	protected void AM_Tcp_Buffer_Start_Playback(long handle, boolean play, int channel, String start, String end) {
	}

	/** The camera's clock, in milliseconds; -1 when the buffer is not open. */
	@Implementation
	protected long AM_Tcp_Buffer_Get_IPCameTime(long handle) {
		return buffers.containsKey(handle) ? System.currentTimeMillis() : -1;
	}

	/** No picture: the stand-in cameras capture nothing. */
	@Implementation
	protected byte[] AM_Tcp_Buffer_Get_Thumbnail(long handle, int format, int width, String deviceId) {
		return null;
	}

	@Implementation
	protected void AM_Tcp_Buffer_Relase_Thumbnail(long handle, byte[] data) {
	}

	/** The SD card of the buffer's camera as the world gives it (sdTotal, sdUsed); -39: no card. */
	@Implementation
	protected int AM_Tcp_Buffer_Query_SDCardInfo(long handle, Object usage, String deviceId) {
		World.Camera c = World.get().camera(buffers.getOrDefault(handle, ""));
		if (c == null || !c.online) return -1;
		if (c.sdTotal <= 0) return -39;
		((SDCardInfo.SDCardUsage) usage).totalsize = c.sdTotal;
		((SDCardInfo.SDCardUsage) usage).freesize = c.sdTotal - c.sdUsed;
		return 0;
	}

	/** The buffer's camera, on line with a card, unmounts it: the card is no longer read (sdTotal 0). */
	@Implementation
	protected int AM_Tcp_Buffer_Uninstall_SDCard(long handle, String appIds) {
		World.Camera c = World.get().camera(buffers.getOrDefault(handle, ""));
		if (c == null || !c.online || c.sdTotal <= 0) return -1;
		synchronized (World.get()) {
			c.sdTotal = c.sdUsed = 0;
			World.get().save();
		}
		return 0;
	}

	/** A camera command over the websocket relay; the camera's reply comes back through the websocket callback. */
	@Implementation
	protected int AM_Tcp_Buffer_Send_Xmpprelaymsg(long handle, String from, String to, boolean monitor, int msgId,
			boolean forward, int type, int flightMode) {
		if (!buffers.containsKey(handle)) return -1;
		boolean fromIsJson = from != null && from.trim().startsWith("{");
		String message = fromIsJson ? from : to, deviceId = fromIsJson ? to : from;
		World.Account a = World.get().current();
		World.Camera c = World.get().camera(deviceId);
		if (c == null && deviceId != null && deviceId.length() >= 18)
			c = World.get().camera(deviceId.substring(deviceId.length() - 18));
		if (c == null || !World.get().canSee(a, c)) return -1;
		if (!c.online) return -4;
		final World.Camera cam = c;
		final TCPBufferProxy proxy = real;
		World.post(() -> {
			String reply = Cameras.answer(cam, message);
			if (reply == null) return;
			JsonObject info = new JsonObject();
			info.addProperty("relayxmppmsg", reply);
			info.addProperty("eventfrom", cam.deviceId);
			info.addProperty("deviceid", cam.deviceId);
			try {
				Method m = TCPBufferProxy.class.getDeclaredMethod("JNICBWebsocketTCPBuffer", String.class);
				m.setAccessible(true);
				m.invoke(proxy, info.toString());
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
		return 0;
	}
}
