// Stand-in for the native ESD library behind com.arcsoft.esd.LeCam (camera list, shares, groups, plans,
// relays, account changes): a Robolectric shadow answering from the stand-in cloud (standin.World).
package com.cmcc.hemuyi.shadows;

import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.LECAM_RelayIPInfo;
import com.arcsoft.esd.LECAM_RelayIPInfos;
import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.Ret_CourseInfo;
import com.arcsoft.esd.Ret_GetActivityList;
import com.arcsoft.esd.Ret_GetDeviceList;
import com.arcsoft.esd.Ret_GetRelayIPList;
import com.arcsoft.esd.Ret_GetServicePurList;
import com.arcsoft.esd.Ret_PrivateShareList;
import com.arcsoft.esd.Ret_ShareDevice;
import com.arcsoft.esd.ServiceInfo;
import com.arcsoft.esd.ServicePurInfo;
import com.arcsoft.esd.ShareDeviceInfo;
import com.arcsoft.esd.ShareDeviceUserInfo;
import com.cmcc.hemuyi.standin.Server;
import com.cmcc.hemuyi.standin.World;
import com.google.gson.Gson;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Implements(value = LeCam.class, isInAndroidSdk = false)
public class ShadowLeCam {
	private static String lastError = "";

	/**
	 * Robolectric runs this empty method in place of the class's own static initializer, so none
	 * of that class's static setup happens.
	 */
	@Implementation
	protected static void __staticInitializer__() {
	}

	private static int fail(String error) {
		lastError = error;
		return -1;
	}

	private static World w() {
		return World.get();
	}

	/** The session's account: by the token given, else the app's signed-in session. */
	private static World.Account who(String token) {
		World.Account a = w().byToken(token);
		return a != null ? a : w().current();
	}

	private static World.Camera mine(String token, String deviceId) {
		World.Camera c = w().camera(deviceId);
		return w().canSee(who(token), c) ? c : null;
	}

	@Implementation
	protected static boolean InitNative(String iniPath, String crtPath, String productKey, String productSecret,
			String domain, boolean init, String productItem) {
		return true;
	}

	@Implementation
	protected static void SetLogLevel(int level) {
	}

	@Implementation
	protected static void SetCurlTimeout(int timeout) {
	}

	@Implementation
	protected static void SetLogFilePath(String path) {
	}

	@Implementation
	protected static String GetSDKVersion() {
		return "standin";
	}

	@Implementation
	protected static String GetLastErrorString() {
		return lastError;
	}

	static DeviceInfo deviceInfo(World.Account me, World.Camera c) {
		DeviceInfo d = new DeviceInfo();
		d.sDeviceID = c.deviceId;
		d.sDid = c.did;
		d.sDeviceName = c.name;
		d.sDeviceTitle = c.name;
		d.sProductKey = "";
		d.sModelId = c.model;
		d.sOnlineStatus = c.online ? "available" : "offline";
		d.iDeviceStatus = World.ownerKey(me).equals(c.owner) ? w().profile(c).iStatus : 0; // 1 on, 4 turned off
		d.sRegion = Server.httpsUrl();
		d.sDownloadServer = Server.httpsUrl();
		d.sSysTime = String.valueOf(System.currentTimeMillis() / 1000);
		d.sCreateTime = String.valueOf(c.createTime);
		d.sRateURL = c.rateUrl;
		d.sStartTime = String.valueOf(c.createTime);
		d.sEndTime = String.valueOf(c.planEnd);
		d.iServiceID = c.serviceId;
		for (ServicePurInfo p : w().plans)
			if (p.iServiceID == c.serviceId) d.sServiceName = p.sServiceName; // the camera's plan, by its name in the plan list
		d.iDVRDays = c.dvrDays;
		d.iPurchaseStatus = c.purchaseStatus; // whether the carrier may sell the camera a plan
		d.iStatus = c.planEnd * 1000 > System.currentTimeMillis() ? 1 : 0;
		boolean own = World.ownerKey(me).equals(c.owner);
		d.sShareId = own ? c.shareId : w().shareId(c, World.ownerKey(me));
		// 3: shared with me; my own: 2 public and private, 1 public, 0 private, -1 not shared (CameraInfo.setShareAccepted)
		d.iShareStatus = !own ? 3 : c.publicShare ? (c.sharedWith.isEmpty() ? 1 : 2) : (c.sharedWith.isEmpty() ? -1 : 0);
		d.sTimeZone = w().profile(c).sTimeZone;
		int hd = w().profile(c).iHDVideo; // 0 off, 1 on, 2 auto
		d.sHDVideo = hd == 1 ? "On" : hd == 2 ? "Auto" : "Off";
		if (c.sdTotal > 0) d.sSupportValues = "{\"sdCard\":\"1\"}";
		// the camera's feature flags and its hardware model (the model tells the app the camera's type)
		if (c.features != 0 || c.model != null) d.sComment = "['FEATURE':" + c.features + (c.model != null ? ",'HW':'" + c.model + "'" : "") + "]";
		d.cRelayIPList = relays(Collections.singletonList(c));
		d.iRelayIPListNum = d.cRelayIPList.length;
		return d;
	}

	private static LECAM_RelayIPInfo[] relays(List<World.Camera> cameras) {
		List<LECAM_RelayIPInfo> out = new ArrayList<>();
		for (World.Camera c : cameras)
			for (String r : w().relays) {
				LECAM_RelayIPInfo i = new LECAM_RelayIPInfo();
				String[] hp = r.split(":");
				i.relayHost = hp[0];
				i.relayPort = hp.length > 1 ? hp[1] : "50921";
				i.deviceId = c.deviceId;
				i.channelName = c.name;
				out.add(i);
			}
		return out.toArray(new LECAM_RelayIPInfo[0]);
	}

	@Implementation
	protected static Ret_GetDeviceList GetDeviceList(String token, String psw, String user, String sort, String a,
			String b, String c, int[] pageInfo, int[] sortInfo) {
		Ret_GetDeviceList r = new Ret_GetDeviceList();
		World.Account me = w().byToken(token);
		if (me == null) {
			r.ret = fail("invalid token");
			return r;
		}
		synchronized (w()) {
			List<DeviceInfo> list = new ArrayList<>();
			for (World.Camera cam : w().camerasOf(me))
				list.add(deviceInfo(me, cam));
			r.deviceList = list.toArray(new DeviceInfo[0]);
		}
		r.jniDataID = 0;
		return r;
	}

	@Implementation
	protected static Ret_GetRelayIPList GetRelayIPList(String token, String a, String b, int c) {
		Ret_GetRelayIPList r = new Ret_GetRelayIPList();
		World.Account me = who(token);
		if (me == null) {
			r.ret = fail("invalid token");
			return r;
		}
		r.info = new LECAM_RelayIPInfos();
		r.info.userName = me.userName;
		r.info.list = relays(w().camerasOf(me));
		return r;
	}

	// ---- plans and purchase checks (nothing is paid here) ----

	@Implementation
	protected static Ret_GetServicePurList GetServicePurchaseList(String token, String deviceId, String user) {
		Ret_GetServicePurList r = new Ret_GetServicePurList();
		if (who(token) == null) {
			r.ret = fail("invalid token");
			return r;
		}
		r.servicePurList = w().plans.toArray(new ServicePurInfo[0]);
		return r;
	}

	@Implementation
	protected static ServiceInfo[] GetServiceListNative(int count, String token, int systemType) {
		if (who(token) == null) return null;
		List<ServiceInfo> out = new ArrayList<>();
		for (ServicePurInfo p : w().plans) {
			ServiceInfo s = new ServiceInfo();
			s.iServiceID = p.iServiceID; s.iLimited = p.iLimited; s.iDVRDays = p.iDVRDays; s.sServiceName = p.sServiceName;
			s.sServiceType = p.sServiceType; s.sServiceTime = p.sServiceTime; s.dPrice = p.dPrice; s.sCurrency = p.sCurrency;
			out.add(s);
		}
		return out.toArray(new ServiceInfo[0]);
	}

	@Implementation
	protected static boolean GetServiceListStartDone() {
		return true;
	}

	@Implementation
	protected static int GetServiceListStartRet() {
		return 0;
	}

	private static ServicePurInfo plan(int serviceId) {
		for (ServicePurInfo p : w().plans)
			if (p.iServiceID == serviceId) return p;
		return null;
	}

	@Implementation
	protected static int ServiceCheck(String token, String deviceId, String user, int serviceId) {
		if (mine(token, deviceId) == null) return fail("no such camera");
		return plan(serviceId) != null ? 0 : fail("no such plan");
	}

	@Implementation
	protected static int PriceCheck(String token, String deviceId, String user, int serviceId, double price,
			String coupon1, String coupon2) {
		if (mine(token, deviceId) == null) return fail("no such camera");
		ServicePurInfo p = plan(serviceId);
		return p != null && p.dPrice == price ? 0 : fail("price changed");
	}

	@Implementation
	protected static Ret_GetActivityList GetActivityList(String account, String type) {
		return new Ret_GetActivityList();
	}

	@Implementation
	protected static Ret_CourseInfo H5ActivityList(String token) {
		Ret_CourseInfo r = new Ret_CourseInfo();
		Map<String, Object> list = new LinkedHashMap<>();
		List<Map<String, Object>> activities = new ArrayList<>();
		for (Map<String, Object> a : who(token) == null ? new ArrayList<Map<String, Object>>() : w().activities) {
			Map<String, Object> m = new LinkedHashMap<>(a); // a page or picture given by its path is on this cloud's server
			for (String k : new String[] {"postUrl", "indexUrl"})
				if (String.valueOf(m.get(k)).startsWith("/")) m.put(k, Server.url() + m.get(k));
			activities.add(m);
		}
		list.put("activityList", activities);
		Map<String, Object> json = new LinkedHashMap<>();
		json.put("data", new Gson().toJson(list));
		r.sData = new Gson().toJson(json);
		return r;
	}

	@Implementation
	protected static String GetProductKeyInfo(String key, String secret, String version) {
		Map<String, Object> p = new LinkedHashMap<>(); // each field the app parses; the world's product overrides
		p.put("Model_ID", "");
		p.put("OpenScheduleOnOff", 0);
		p.put("useAndLink", "1");
		p.putAll(w().product);
		return new Gson().toJson(p);
	}

	@Implementation
	protected static Ret_CourseInfo GetBootstrapPage(String token, String user) {
		Ret_CourseInfo r = new Ret_CourseInfo();
		Map<String, Object> json = new LinkedHashMap<>();
		if (w().adImageUrl == null) {
			json.put("code", 404);
			r.ret = 1;
		} else {
			Map<String, Object> page = new LinkedHashMap<>();
			page.put("imageUrl", w().adImageUrl);
			page.put("redirectUrl", w().adRedirectUrl);
			page.put("duration", w().adDuration);
			json.put("code", 200);
			json.put("bootstrapPage", page);
		}
		r.sData = new Gson().toJson(json);
		return r;
	}

	// ---- camera binding, rating, events ----

	@Implementation
	protected static int DeviceUnregistration(String token, String did, String user, String deviceId, int flag) {
		World.Account me = who(token);
		World.Camera c = mine(token, deviceId);
		if (c == null) return fail("no such camera");
		synchronized (w()) {
			if (World.ownerKey(me).equals(c.owner)) {
				c.owner = null;
				c.sharedWith.clear();
				c.publicShare = false;
			} else {
				c.sharedWith.remove(World.ownerKey(me));
			}
			w().save();
		}
		return 0;
	}

	@Implementation
	protected static Ret_CourseInfo BindWiredCameraInfo(String mac, String account, String token, String productId) {
		Ret_CourseInfo r = new Ret_CourseInfo();
		// The wired camera in set-up mode whose id holds the MAC joins the token's account and comes on line,
		// telling the app so, as a camera added by QR code or smart config does.
		World.Camera c = null;
		for (World.Camera free : new java.util.ArrayList<>(w().cameras))
			if (free.owner == null && free.deviceId.toLowerCase().contains(mac.replace(":", "").toLowerCase()))
				c = w().bind(free.deviceId, token, free.name);
		r.ret = c != null ? 0 : fail("no camera with that MAC in set-up mode, or not signed in");
		final World.Camera bound = c;
		if (bound != null) World.post(() -> {
			ShadowP2PWrapper.message(ShadowP2PWrapper.peerId(bound),
					"{\"action\":\"insert\",\"deviceid\":\"" + bound.deviceId + "\"}");
			ShadowP2PWrapper.presence(bound);
		});
		return r;
	}

	@Implementation
	protected static int UpdateRateStatus(String token, String deviceId, int rate) {
		return mine(token, deviceId) != null ? 0 : fail("no such camera");
	}

	@Implementation
	protected static Ret_CourseInfo PostToHemu(String token, String deviceId, String detectionType) {
		Ret_CourseInfo r = new Ret_CourseInfo();
		World.Camera c = mine(token, deviceId);
		if (c == null) {
			r.ret = fail("no such camera");
		} else {
			long now = System.currentTimeMillis();
			w().addEvent(c, detectionType, now, now);
		}
		return r;
	}

	// ---- account ----

	@Implementation
	protected static int UpdatePassword(String token, String account, String oldPassword, String newPassword,
			String fullUserId) {
		int r = w().changePassword(token, oldPassword, newPassword);
		if (r != 0) fail("change password failed: " + r);
		return r;
	}

	@Implementation
	protected static int ChangeEmail(String token, String newEmail, String password, String productKey) {
		World.Account me = who(token);
		if (me == null || !me.password.equals(password)) return fail("wrong password");
		if (w().account(newEmail) != null) return fail("email in use");
		synchronized (w()) {
			String old = World.ownerKey(me);
			me.email = newEmail;
			for (World.Camera c : w().cameras) {
				if (old.equals(c.owner)) c.owner = newEmail;
				if (c.sharedWith.remove(old)) c.sharedWith.add(newEmail);
			}
			for (World.Group g : w().groups)
				if (old.equals(g.owner)) g.owner = newEmail;
			w().save();
		}
		return 0;
	}

	@Implementation
	protected static int ForgetPassword(String email, String lang, String productKey) {
		World.Account a = w().account(email);
		if (a == null) return fail("no such account");
		String code = w().sendCheckCode(email);
		synchronized (w()) {
			w().outbox.add("Mail to " + email + ": reset your password at " + Server.url() + "/reset?user=" + email
					+ "&code=" + code);
			w().save();
		}
		return 0;
	}

	// ---- groups ----

	@Implementation
	protected static Ret_CourseInfo GroupAddOrUpdate(String userId, String groupId, String name, String devicesJson) {
		Ret_CourseInfo r = new Ret_CourseInfo();
		World.Account me = w().current();
		if (me == null) {
			r.ret = fail("not signed in");
			return r;
		}
		synchronized (w()) {
			World.Group g = groupId == null ? null : w().group(groupId);
			if (g == null) {
				g = new World.Group();
				g.id = w().newId();
				g.owner = World.ownerKey(me);
				w().groups.add(g);
			} else if (!g.owner.equals(World.ownerKey(me))) {
				r.ret = fail("not your group");
				return r;
			}
			g.name = name;
			g.devices.clear();
			// The app names each camera by its source id ({"deviceId":srcId,"orders":n}); the group keeps the camera's device id.
			if (devicesJson != null && !devicesJson.isEmpty())
				for (Object d : new Gson().fromJson(devicesJson, List.class)) {
					String id = String.valueOf(d instanceof Map ? ((Map<?, ?>) d).get("deviceId") : d);
					World.Camera c = w().camera(id);
					g.devices.add(c != null ? c.deviceId : id);
				}
			r.iData = Integer.parseInt(g.id);
			w().save();
		}
		return r;
	}

	@Implementation
	protected static Ret_CourseInfo GroupGetList(String userId) {
		Ret_CourseInfo r = new Ret_CourseInfo();
		World.Account me = w().current();
		if (me == null) {
			r.ret = fail("not signed in");
			return r;
		}
		List<Map<String, Object>> data = new ArrayList<>();
		synchronized (w()) {
			for (World.Group g : w().groups)
				if (g.owner.equals(World.ownerKey(me))) {
					Map<String, Object> m = new LinkedHashMap<>();
					m.put("name", g.name);
					m.put("groupId", g.id);
					List<Map<String, Object>> details = new ArrayList<>();
					for (String id : g.devices) {
						Map<String, Object> d = new LinkedHashMap<>();
						d.put("deviceId", id);
						d.put("orders", details.size() + 1);
						details.add(d);
					}
					m.put("details", details);
					data.add(m);
				}
		}
		r.sData = new Gson().toJson(Collections.singletonMap("data", data));
		return r;
	}

	@Implementation
	protected static int GroupDelete(String userId, String groupId) {
		World.Account me = w().current();
		World.Group g = w().group(groupId);
		if (me == null || g == null || !g.owner.equals(World.ownerKey(me))) return fail("no such group");
		synchronized (w()) {
			w().groups.remove(g);
			w().save();
		}
		return 0;
	}

	// ---- shares ----

	private static ShareDeviceInfo share(World.Camera c, String mobile) {
		ShareDeviceInfo s = new ShareDeviceInfo();
		s.deviceId = c.deviceId;
		s.deviceName = c.name;
		if (c.publicShare && c.shareId == null) c.shareId = w().newId(); // a public share always has its id (a world may give none)
		s.shareId = c.shareId;
		if (c.publicShare) s.thumbnailUrlList = Server.url() + "/thumbnail/" + c.shareId; // its picture, which the server serves
		s.shareURL = "rtpliveview://" + c.deviceId + "&0&param=streamname=720p";
		s.mobile = mobile;
		s.timeZone = w().profile(c).sTimeZone;
		s.deviceStatus = c.online ? "on" : "off";
		s.onlineStatus = c.online ? "available" : "offline";
		return s;
	}

	private static Ret_ShareDevice sharePrivate(String deviceIds, String account) {
		Ret_ShareDevice r = new Ret_ShareDevice();
		World.Account me = w().current();
		World.Account to = w().account(account);
		if (me == null || to == null || to == me) {
			r.ret = fail("no such account");
			return r;
		}
		List<ShareDeviceInfo> out = new ArrayList<>();
		synchronized (w()) {
			for (String id : Arrays.asList(deviceIds.split(","))) {
				World.Camera c = w().camera(id.trim());
				if (c == null || !World.ownerKey(me).equals(c.owner)) {
					r.ret = fail("not your camera");
					return r;
				}
				if (!c.sharedWith.contains(World.ownerKey(to))) c.sharedWith.add(World.ownerKey(to));
				ShareDeviceInfo s = share(c, to.mobile);
				s.shareId = w().shareId(c, World.ownerKey(to));
				out.add(s);
			}
			w().save();
		}
		r.shareDevices = out.toArray(new ShareDeviceInfo[0]);
		r.jniDataID = 0;
		return r;
	}

	@Implementation
	protected static Ret_ShareDevice DevicePrivateShare(String token, String deviceId, String account) {
		return sharePrivate(deviceId, account);
	}

	@Implementation
	protected static Ret_ShareDevice DevicePrivateShareBatch(String token, String deviceIds, String account) {
		return sharePrivate(deviceIds, account);
	}

	@Implementation
	protected static Ret_PrivateShareList GetPrivateShareList(String token, String deviceId) {
		Ret_PrivateShareList r = new Ret_PrivateShareList();
		World.Camera c = mine(token, deviceId);
		if (c == null) {
			r.ret = fail("no such camera");
			return r;
		}
		List<ShareDeviceUserInfo> out = new ArrayList<>();
		synchronized (w()) {
			for (String key : c.sharedWith) {
				World.Account a = w().account(key);
				ShareDeviceUserInfo u = new ShareDeviceUserInfo();
				u.deviceId = c.deviceId;
				u.deviceName = c.name;
				u.shareId = w().shareId(c, key);
				u.userEmail = key;
				u.userName = a != null ? a.userName : key;
				u.telephone = a != null ? a.mobile : null;
				out.add(u);
			}
		}
		r.shareUserList = out.toArray(new ShareDeviceUserInfo[0]);
		return r;
	}

	/**
	 * Cancels a share named by its share id: a receiver's own (type 1), the owner's public share (type 1), one
	 * member's (type 5), or all of them with an empty id.
	 */
	@Implementation
	protected static int DeviceShareCancel(String token, String deviceId, String shareId, int type) {
		World.Account me = who(token);
		World.Camera c = mine(token, deviceId);
		if (c == null) return fail("no such camera");
		synchronized (w()) {
			if (!World.ownerKey(me).equals(c.owner)) {
				c.sharedWith.remove(World.ownerKey(me));
			} else if (type == 1) {
				c.publicShare = false;
			} else if (shareId == null || shareId.isEmpty()) {
				c.sharedWith.clear();
				c.publicShare = false;
			} else {
				for (String member : new ArrayList<>(c.sharedWith))
					if (shareId.equals(c.shareIds.get(member))) c.sharedWith.remove(member);
			}
			w().save();
		}
		return 0;
	}

	@Implementation
	protected static Ret_ShareDevice DevicePublicShare(String deviceId) {
		Ret_ShareDevice r = new Ret_ShareDevice();
		World.Account me = w().current();
		World.Camera c = w().camera(deviceId);
		if (me == null || c == null || !World.ownerKey(me).equals(c.owner)) {
			r.ret = fail("not your camera");
			return r;
		}
		synchronized (w()) {
			c.publicShare = true;
			if (c.shareId == null) c.shareId = w().newId();
			w().save();
		}
		r.shareDevices = new ShareDeviceInfo[] {share(c, me.mobile)};
		r.jniDataID = 0;
		return r;
	}

	/** Public cameras, a page of count at a time: pageId -1 asks for the first; jniDataID 0 ends. */
	@Implementation
	protected static Ret_ShareDevice GetPublicShareDevicesNative(String key, int pageId, int count) {
		Ret_ShareDevice r = new Ret_ShareDevice();
		List<ShareDeviceInfo> all = new ArrayList<>();
		synchronized (w()) {
			for (World.Camera c : w().cameras)
				if (c.publicShare && c.owner != null) all.add(share(c, null));
		}
		int from = pageId < 0 ? 0 : pageId * count;
		int to = Math.min(all.size(), from + count);
		r.shareDevices = from < to ? all.subList(from, to).toArray(new ShareDeviceInfo[0]) : new ShareDeviceInfo[0];
		r.jniDataID = to < all.size() ? (pageId < 0 ? 1 : pageId + 1) : 0;
		return r;
	}
}
