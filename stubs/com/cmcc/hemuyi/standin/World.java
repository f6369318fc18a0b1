// Stand-in for the camera cloud and its cameras (accounts, cameras, settings, groups, shares, recordings,
// events, messages, purchases, update answers). One in-process state; the SDK stand-ins and the native
// shadows all read and change it. The state lives in the JSON file named by -Dhemuyi.world=PATH (read at
// start when it exists, written back after each change); without the property the world starts empty
// in memory. A file sets no paid plan: its cameras' plans and accounts' VIP numbers are dropped on reading.
package com.cmcc.hemuyi.standin;

import com.arcsoft.esd.Profile;
import com.arcsoft.esd.ServicePurInfo;
import com.arcsoft.esd.Support;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class World {
	public static class Account {
		public String email, mobile, userName, password, unifiedId, token, andmuToken, activateCode;
		public long userId;
		public boolean active;
		public int subscribe, vipNum, failedLogins;
		public List<String> logins = new ArrayList<>();
		public List<String> upnsEmails = new ArrayList<>();
		public boolean upnsAllEmail;
		public int msgReceive; // the smart-home modes setting: 0 shown (the app sends 1 to hide them)
	}

	public static class Camera {
		public String deviceId, did, name, owner, model = "standin", firmware = "1.0.0", shareId;
		public boolean online = true, publicShare;
		public List<String> sharedWith = new ArrayList<>();
		public Map<String, String> shareIds = new LinkedHashMap<>(); // each member's private share id, by account
		public long createTime, planEnd;          // planEnd: epoch seconds the paid plan ends; 0 = unpaid
		public String rateUrl;                    // the cloud's rating page for the camera; null = none
		public int features;                      // the FEATURE flags the cloud reports (bit 12: AndLink capable)
		public int serviceId, dvrDays;
		public int purchaseStatus;                // above 0: the carrier may sell the camera a plan (not a plan)
		public long sdTotal, sdUsed;              // the camera's SD card in bytes; sdTotal 0 = no card
		public Profile profile;
		public List<Item> sections = new ArrayList<>();
		public List<Item> events = new ArrayList<>();
		public List<Item> files = new ArrayList<>();
		/** Values the app set through camera commands, by "request.subRequest". */
		public Map<String, JsonObject> params = new LinkedHashMap<>();
	}

	/** A recorded section, an event or a cloud file; times in milliseconds. */
	public static class Item {
		public String id, name, type;
		public long start, end, size;
	}

	public static class Group {
		public String id, owner, name;
		public List<String> devices = new ArrayList<>();
	}

	public static class Message {
		public String id, deviceId, owner, text;
		public long time;
		public boolean read;
	}

	public List<Account> accounts = new ArrayList<>();
	public List<Camera> cameras = new ArrayList<>();
	public List<Group> groups = new ArrayList<>();
	public List<Message> messages = new ArrayList<>();
	/** Texts and mails the cloud "sent" (check codes, activation links): the user reads them here. */
	public List<String> outbox = new ArrayList<>();
	public Map<String, String> checkCodes = new LinkedHashMap<>();
	/** Plans the cloud offers for sale. */
	public List<ServicePurInfo> plans = new ArrayList<>();
	/** Newest app version and its download; newest firmware per camera model. */
	public String appVersion, appUrl;
	public boolean appForce;
	public Map<String, String> firmware = new LinkedHashMap<>();
	/** Relay servers as host:port. */
	public List<String> relays = new ArrayList<>();
	/** Smart-home (AndLink) records by kind: devices, deviceTypes, models, strategies, sceneTemplates. */
	public Map<String, List<Map<String, Object>>> iot = new LinkedHashMap<>();
	/** Product settings the cloud returns for the app's product key (Model_ID, useAndLink ...). */
	public Map<String, Object> product = new LinkedHashMap<>();
	/** Splash advertisement; none when adImageUrl is unset. */
	public String adImageUrl, adRedirectUrl;
	/** H5 promotions (activityId, activityName, description, postUrl = picture, indexUrl = page); the first is current. */
	public List<Map<String, Object>> activities = new ArrayList<>();
	public int adDuration;
	/** Length in ms of the cloud's demo recording (the login page's "experience" video); 0: none. */
	public int demoVideoMs;
	public long nextId = 1;
	/** Video-call peers other than this phone (Calls.java). */
	public List<Calls.Peer> callPeers = new ArrayList<>();
	/** The home Wi-Fi cameras can join; unset: any SSID, any password. */
	public String wifiSsid, wifiPassword;
	/** Token of the app's signed-in session (the cloud SDK's access token); not saved. */
	public transient String sessionToken;

	private static World world;
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final ScheduledExecutorService PUMP = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "standin-pump");
		t.setDaemon(true);
		return t;
	});

	public static World get() {
		// Outside the world's locks: the hub stand-in reads the world while it starts.
		World w = load();
		Hubs.serve(w);
		return w;
	}

	private static synchronized World load() {
		if (world == null) {
			Server.start();
			world = new World();
			File f = file();
			if (f != null && f.isFile()) {
				try (Reader r = new InputStreamReader(new FileInputStream(f), "UTF-8")) {
					World w = GSON.fromJson(r, World.class);
					if (w != null) world = w;
					// Billing answers unpaid: a file sets no plan; only a test's own World.reset or call does.
					for (Camera c : world.cameras) { c.planEnd = 0; c.serviceId = 0; c.dvrDays = 0; }
					for (Account a : world.accounts) a.vipNum = 0;
				} catch (Exception e) {
					throw new IllegalStateException("cannot read world file " + f, e);
				}
			}
		}
		return world;
	}

	/** Replaces the whole state (tests start from their own world). */
	public static synchronized void reset(World w) {
		world = w;
	}

	static File file() {
		String p = System.getProperty("hemuyi.world");
		return p == null || p.isEmpty() ? null : new File(p);
	}

	public synchronized void save() {
		File f = file();
		if (f == null) return;
		try (Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8")) {
			GSON.toJson(this, w);
		} catch (Exception e) {
			throw new IllegalStateException("cannot write world file " + f, e);
		}
	}

	/** Runs r later on the one background thread the cloud and the cameras answer from. */
	public static void post(Runnable r) {
		PUMP.execute(r);
	}

	public static void postDelayed(Runnable r, long millis) {
		PUMP.schedule(r, millis, TimeUnit.MILLISECONDS);
	}

	public synchronized String newId() {
		return String.valueOf(nextId++);
	}

	public static String randomToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	// ---- accounts ----

	public synchronized Account account(String user) {
		if (user == null || user.isEmpty()) return null;
		for (Account a : accounts)
			if (user.equalsIgnoreCase(a.email) || user.equals(a.mobile) || user.equals(a.userName) || user.equals(a.unifiedId))
				return a;
		return null;
	}

	public synchronized Account byToken(String token) {
		if (token == null || token.isEmpty()) return null;
		for (Account a : accounts)
			if (token.equals(a.token) || token.equals(a.andmuToken)) return a;
		return null;
	}

	/** The account of the app's signed-in session. */
	public synchronized Account current() {
		return byToken(sessionToken);
	}

	public synchronized String sendCheckCode(String mobile) {
		String code = String.format("%06d", new Random().nextInt(1000000));
		checkCodes.put(mobile, code);
		outbox.add("SMS to " + mobile + ": check code " + code);
		save();
		return code;
	}

	public synchronized boolean checkCode(String mobile, String code) {
		return mobile != null && code != null && code.equals(checkCodes.get(mobile));
	}

	/** Codes as the cloud SDK reports them: 0 ok, 11013 exists, 11009 password length, 11600 bad code. */
	public synchronized int register(String email, String mobile, String userName, String password, String code,
			boolean activate, int subscribe) {
		String id = email != null && !email.isEmpty() ? email : mobile;
		if (id == null || id.isEmpty()) return 10002;
		if (account(id) != null || account(userName) != null) return 11013;
		if (password == null || password.length() < 6 || password.length() > 32) return 11009;
		if (mobile != null && !mobile.isEmpty() && !checkCode(mobile, code)) return 11600;
		Account a = new Account();
		a.email = id.equals(email) ? email : mobile + "@empty.example"; // a phone account's placeholder address
		a.mobile = mobile; a.userName = userName; a.password = password;
		a.userId = nextId++; a.unifiedId = "U" + a.userId; a.active = activate; a.subscribe = subscribe;
		if (mobile != null) checkCodes.remove(mobile);
		accounts.add(a);
		save();
		return 0;
	}

	public synchronized int sendActivateMail(String email) {
		Account a = account(email);
		if (a == null) return 11205;
		a.activateCode = randomToken();
		outbox.add("Mail to " + email + ": activate with " + Server.url() + "/activate?user=" + email + "&code=" + a.activateCode);
		save();
		return 0;
	}

	public synchronized boolean activate(String user, String code) {
		Account a = account(user);
		if (a == null || a.activateCode == null || !a.activateCode.equals(code)) return false;
		a.active = true; a.activateCode = null;
		save();
		return true;
	}

	/** 0 and the account, or 11205 no such user, 205 wrong password, 10011 not activated. */
	public synchronized Object[] login(String user, String password, String device) {
		Account a = account(user);
		if (a == null) return new Object[] {11205, null};
		if (!a.password.equals(password)) { a.failedLogins++; save(); return new Object[] {205, null}; }
		if (!a.active) return new Object[] {10011, null};
		a.failedLogins = 0;
		if (a.userId == 0) a.userId = nextId++; // the cloud gives every account its ids; a world may leave them out
		if (a.unifiedId == null) a.unifiedId = "U" + a.userId;
		a.token = randomToken(); a.andmuToken = randomToken();
		a.logins.add(0, System.currentTimeMillis() + "|" + (device == null ? "" : device));
		save();
		return new Object[] {0, a};
	}

	public synchronized int resetPassword(String mobile, String code, String newPassword) {
		Account a = account(mobile);
		if (a == null) return 11604;
		if (!checkCode(mobile, code)) return 11600;
		a.password = newPassword; a.token = null; checkCodes.remove(mobile);
		save();
		return 0;
	}

	public synchronized int changePassword(String token, String oldPassword, String newPassword) {
		Account a = byToken(token);
		if (a == null) return 11205;
		if (oldPassword != null && !a.password.equals(oldPassword)) return 11222;
		a.password = newPassword;
		save();
		return 0;
	}

	public synchronized int bindMobile(String token, String mobile, String code) {
		Account a = byToken(token);
		if (a == null) return 11205;
		if (!checkCode(mobile, code)) return 11600;
		Account other = account(mobile);
		if (other != null && other != a) return 11603;
		a.mobile = mobile; checkCodes.remove(mobile);
		save();
		return 0;
	}

	public synchronized int close(String user, String password) {
		Account a = account(user);
		if (a == null) return 11205;
		if (!a.password.equals(password)) return 11003;
		accounts.remove(a);
		for (Camera c : new ArrayList<>(cameras)) {
			if (a.email != null && a.email.equals(c.owner) || user.equals(c.owner)) cameras.remove(c);
			c.sharedWith.remove(a.email);
		}
		save();
		return 0;
	}

	// ---- cameras ----

	public static String ownerKey(Account a) {
		return a.email != null && !a.email.isEmpty() ? a.email : a.mobile;
	}

	public synchronized Camera camera(String idOrDid) {
		if (idOrDid == null) return null;
		for (Camera c : cameras)
			if (idOrDid.equals(c.deviceId) || idOrDid.equals(c.did)) return c;
		return null;
	}

	public synchronized boolean canSee(Account a, Camera c) {
		return a != null && c != null && (ownerKey(a).equals(c.owner) || c.sharedWith.contains(ownerKey(a)));
	}

	public synchronized List<Camera> camerasOf(Account a) {
		List<Camera> out = new ArrayList<>();
		for (Camera c : cameras)
			if (canSee(a, c)) out.add(c);
		return out;
	}

	/** A camera joins an account: the one it was provisioned for (Wi-Fi set-up, QR code). */
	public synchronized Camera bind(String deviceId, String ownerToken, String name) {
		Account a = byToken(ownerToken);
		if (a == null) a = account(ownerToken);
		if (a == null) return null;
		Camera c = camera(deviceId);
		if (c == null) {
			c = new Camera();
			c.deviceId = deviceId;
			c.did = newId();
			c.createTime = System.currentTimeMillis() / 1000;
			cameras.add(c);
		}
		c.owner = ownerKey(a);
		c.name = name != null ? name : deviceId;
		c.online = true;
		save();
		return c;
	}

	/**
	 * A camera in set-up mode (one with no owner; a new one when there is none) receives Wi-Fi
	 * settings carrying the account token and joins that account, when the Wi-Fi is the world's;
	 * with another Wi-Fi or a wrong password it stays offline (null). Settings that name a MAC (smart config)
	 * reach the camera whose id ends in it, one reset to be added again.
	 */
	public synchronized Camera provision(String token, String ssid, String password, String mac) {
		if (wifiSsid != null && !wifiSsid.equals(ssid) || wifiPassword != null && !wifiPassword.equals(password))
			return null;
		Camera free = null;
		for (Camera c : cameras)
			if (mac != null && c.deviceId.toLowerCase().endsWith(mac)) {
				free = c;
				break;
			} else if (c.owner == null && free == null) {
				free = c;
			}
		String id = free != null ? free.deviceId : String.format("stndS_%012d", nextId);
		return bind(id, token != null ? token : sessionToken, free != null ? free.name : null);
	}

	/** The id of c's private share with a member: the cloud gives each share its own. */
	public synchronized String shareId(Camera c, String member) {
		String id = c.shareIds.get(member);
		if (id == null) {
			c.shareIds.put(member, id = newId());
			save();
		}
		return id;
	}

	public synchronized Profile profile(Camera c) {
		if (c.profile == null) {
			c.profile = new Profile();
			c.profile.sDeviceId = c.deviceId;
			c.profile.sTitle = c.name;
			c.profile.iStatus = 1;
		}
		if (c.profile.cSupport == null) CameraModel.factory(this, c.profile);
		return c.profile;
	}

	public synchronized List<Map<String, Object>> iot(String kind) {
		return iot.computeIfAbsent(kind, k -> new ArrayList<>());
	}

	public synchronized Group group(String id) {
		for (Group g : groups)
			if (g.id.equals(id)) return g;
		return null;
	}

	public synchronized int unreadMessages(String owner, String deviceId) {
		int n = 0;
		for (Message m : messages)
			if (!m.read && (owner == null || owner.equals(m.owner)) && (deviceId == null || deviceId.equals(m.deviceId))) n++;
		return n;
	}

	/** A camera reports an event: it is recorded and a message goes to its owner. */
	public synchronized Item addEvent(Camera c, String type, long start, long end) {
		Item e = new Item();
		e.id = newId(); e.type = type; e.name = type; e.start = start; e.end = end;
		c.events.add(e);
		Message m = new Message();
		m.id = e.id; m.deviceId = c.deviceId; m.owner = c.owner; m.text = type; m.time = start;
		messages.add(m);
		save();
		return e;
	}

	/**
	 * The signed-in account's camera of that name reports motion, and the cloud pushes the alert to the account
	 * through the XG push service; false when there is no such camera or the app takes no pushes.
	 */
	public boolean pushAlert(String cameraName) {
		Account a = current();
		Camera c = null;
		for (Camera x : camerasOf(a))
			if (x.name.equals(cameraName)) c = x;
		if (c == null) return false;
		long now = System.currentTimeMillis();
		Item e = addEvent(c, "1", now, now);
		return com.tencent.android.tpush.XGPushManager.post(c.name, "Motion detected",
				"{\"DeviceID\":\"" + c.deviceId + "\",\"unifiedId\":\"" + a.unifiedId + "\",\"msgDateTime\":\"" + e.start + "\"}");
	}
}
