// Stand-in for the native P2P engine (libP2PWrapper, with its built-in XMPP) behind
// com.arcsoft.p2p.P2PWrapper: a Robolectric shadow. Sign-in is checked against the stand-in cloud
// (standin.World); then, as the engine would, it reports the account's cameras coming online and
// delivers the cameras' replies and events through the wrapper's private CB* callbacks, from a
// background thread; on a data channel a camera answers the preview request (its picture).
package com.cmcc.hemuyi.shadows;

import com.arcsoft.p2p.P2PWrapper;
import com.cmcc.hemuyi.standin.Cameras;
import com.cmcc.hemuyi.standin.World;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(value = P2PWrapper.class, isInAndroidSdk = false)
public class ShadowP2PWrapper {
	@RealObject
	private P2PWrapper real;
	private static volatile boolean started;
	private static volatile World.Account account;
	private static volatile String selfId;
	private static volatile P2PWrapper engine;
	private static final Map<Long, String> appObjects = new ConcurrentHashMap<>();
	private static final Map<Long, ByteBuffer> inbox = new ConcurrentHashMap<>();
	private static final AtomicLong nextHandle = new AtomicLong(100);

	@Implementation
	protected static void __staticInitializer__() {
	}

	/** The full peer id a camera signs in with: its owner's account, then its device id. */
	public static String peerId(World.Camera c) {
		return (c.owner == null ? "nobody" : c.owner.replace("@", "\\40").toLowerCase()) + "@p2p.standin/" + c.deviceId;
	}

	private static World.Camera cameraOf(String peerId) {
		if (peerId == null || peerId.length() < 18) return null;
		return World.get().camera(peerId.substring(peerId.length() - 18));
	}

	/** Calls one of the wrapper's private callbacks, as the native engine does. */
	static void callback(String name, Class<?>[] types, Object... args) {
		P2PWrapper w = engine;
		if (w == null) return;
		try {
			Method m = P2PWrapper.class.getDeclaredMethod(name, types);
			m.setAccessible(true);
			m.invoke(w, args);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Tells the app a camera's presence (1 online, 0 offline). */
	public static void presence(World.Camera c) {
		if (account == null || !World.get().canSee(account, c)) return;
		callback("CBHandleUserEvent", new Class<?>[] {String.class, int.class}, peerId(c), c.online ? 1 : 0);
	}

	/** Delivers a message from a camera (or the cloud) to the app. */
	public static void message(String from, String json) {
		if (account == null) return;
		callback("CBHandleMessageEvent", new Class<?>[] {String.class, String.class, boolean.class, int.class}, from,
				json, false, 0);
	}

	public static World.Account account() {
		return account;
	}

	@Implementation
	protected int StartP2PNative(String conf, String loginId, String productKey, int pushPort, String xmppIp) {
		if (productKey == null || productKey.isEmpty()) return P2PWrapper.euRC_StartP2P_EmptyProductKey;
		engine = real;
		started = true;
		return 0;
	}

	@Implementation
	protected void StopP2PNative() {
		started = false;
		account = null;
	}

	@Implementation
	protected void SetLogMode(boolean enable, boolean error) {
	}

	@Implementation
	protected void HideOtherProductNode(boolean hide) {
	}

	@Implementation
	protected String GetSoftwareId() {
		return "standin";
	}

	@Implementation
	protected String GetSdkVersion() {
		return "standin";
	}

	@Implementation
	protected String AnalyzeConfFile(String path, String key) {
		return null;
	}

	/** The app signs in to the engine with the cloud's token or with the account's unified id (RestoreSessionTask, HomePageFragment). */
	private static World.Account byToken(String token) {
		World.Account a = World.get().byToken(token);
		if (a != null || token == null) return a;
		for (World.Account u : World.get().accounts)
			if (token.equals(u.unifiedId)) return u;
		return null;
	}

	private int signedIn(World.Account a, String self) {
		account = a;
		selfId = self;
		World.post(() -> {
			for (World.Camera c : World.get().camerasOf(a))
				if (c.online) presence(c);
		});
		return 0;
	}

	@Implementation
	protected int AccessTokenNative(int platform, String userOrToken, String deviceId, String appId) {
		if (!started) return P2PWrapper.euRC_LoginInitFailed;
		World.Account a = platform == 2 ? byToken(userOrToken) : null;
		return a == null ? P2PWrapper.euRC_LoginTokenInvalid : signedIn(a, appId);
	}

	@Implementation
	protected int LoginNative(int platform, String loginId, String password, String deviceId, String type, String name) {
		if (!started) return P2PWrapper.euRC_LoginInitFailed;
		World.Account a = platform == 2 ? byToken(loginId) : World.get().account(loginId);
		if (a == null) return P2PWrapper.euRC_LoginUserNotExist;
		if (platform != 2 && !a.password.equals(password)) return P2PWrapper.euRC_LoginWrongPassword;
		if (!a.active) return P2PWrapper.euRC_LoginAcountNotActive;
		return signedIn(a, deviceId);
	}

	@Implementation
	protected String GetToken() {
		World.Account a = account;
		return a == null ? null : a.token;
	}

	@Implementation
	protected String Getp2pIdNative() {
		return selfId;
	}

	@Implementation
	protected int LogoutNative(boolean delete) {
		account = null;
		appObjects.clear();
		inbox.clear();
		return 0;
	}

	@Implementation
	protected int SetNetworkStatus(boolean online) {
		return 0;
	}

	@Implementation
	protected int FriendAccept(String user, boolean accept) {
		return 0;
	}

	@Implementation
	protected long GetNativeP2PHandle() {
		return started ? 1 : 0;
	}

	/** A message to a camera: it answers from its state (Cameras), shortly after, on the engine's thread. */
	@Implementation
	protected int SendMessage(String to, String msg, int messageId, boolean isChat, boolean isWeb) {
		World.Account a = account;
		if (a == null) return P2PWrapper.euRC_NotLogin;
		World.Camera c = cameraOf(to);
		if (c == null || !World.get().canSee(a, c)) return P2PWrapper.euRC_MessageInvalidParam;
		if (!c.online) return P2PWrapper.euRC_MessageTimeoutOffline;
		World.post(() -> {
			String reply = Cameras.answer(c, msg);
			if (reply != null) message(peerId(c), reply);
		});
		return 0;
	}

	@Implementation
	protected long CreateAppObjByFullIdNative(String fullId) {
		World.Camera c = cameraOf(fullId);
		if (account == null || c == null || !c.online || !World.get().canSee(account, c)) return 0;
		long h = nextHandle.incrementAndGet();
		appObjects.put(h, fullId);
		return h;
	}

	@Implementation
	protected void DestroyAppObjNative(long handle) {
		appObjects.remove(handle);
		inbox.remove(handle);
	}

	@Implementation
	protected void StopNative(long handle) {
		appObjects.remove(handle);
		inbox.remove(handle);
	}

	@Implementation
	protected String GetPeerIdNative(long handle) {
		return appObjects.get(handle);
	}

	/**
	 * Data channels carry no media here: a send succeeds while the channel is open; a camera on line answers the
	 * preview request (Cameras.preview), other data gets no answer.
	 */
	@Implementation
	protected boolean SendDataNative(long handle, byte[] data, int timeout, boolean sizeReserved) {
		World.Camera c = cameraOf(appObjects.get(handle));
		if (c == null) return false;
		byte[] reply = c.online ? Cameras.preview(c, data) : null;
		if (reply != null) inbox.put(handle, ByteBuffer.wrap(reply));
		return true;
	}

	/** Reads the next length bytes of the camera's answer; null when it sent fewer (none). */
	@Implementation
	protected byte[] RecvDataNative(long handle, int length, boolean sizeReserved, int timeout) {
		byte[] b = new byte[length];
		return RecvData1Native(handle, b, length, sizeReserved, timeout) ? b : null;
	}

	@Implementation
	protected boolean RecvData1Native(long handle, byte[] buff, int length, boolean sizeReserved, int timeout) {
		ByteBuffer in = inbox.get(handle);
		if (in == null || in.remaining() < length) return false;
		in.get(buff, 0, length);
		return true;
	}
}
