// Stand-in for the native smart-home SDK (libandlink) behind cn.privarex.andlinksdk.AndLinkAPI: a
// Robolectric shadow. Devices, device types, models, strategies and scene templates are the stand-in
// cloud's smart-home records (World.iot); every answer has the SDK's envelope
// {"sdkCode":0,"sdkData":"{\"resultCode\":\"0\",\"data\":...}"}.
package com.cmcc.hemuyi.shadows;

import cn.privarex.andlinksdk.AndLinkAPI;
import cn.privarex.andlinksdk.IAndLinkAPICb;

import com.cmcc.hemuyi.standin.World;
import com.google.gson.Gson;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Implements(value = AndLinkAPI.class, isInAndroidSdk = false)
public class ShadowAndLinkAPI {
	private static final Gson GSON = new Gson();
	private String url;
	private int logLevel;
	private IAndLinkAPICb callback;

	@Implementation
	protected static void __staticInitializer__() {
	}

	private static String envelope(int code, Object data) {
		Map<String, Object> inner = new LinkedHashMap<>();
		inner.put("resultCode", String.valueOf(code));
		inner.put("resultMsg", code == 0 ? "ok" : "failed");
		inner.put("data", data == null ? "" : GSON.toJson(data));
		Map<String, Object> outer = new LinkedHashMap<>();
		outer.put("sdkCode", 0);
		outer.put("sdkData", GSON.toJson(inner));
		return GSON.toJson(outer);
	}

	private static String ok(Object data) {
		return envelope(0, data);
	}

	private static String signedOut() {
		return envelope(World.get().current() == null ? 401 : 0, null);
	}

	private static Map<String, Object> find(String kind, String key, String id) {
		for (Map<String, Object> m : World.get().iot(kind))
			if (String.valueOf(m.get(key)).equals(id)) return m;
		return null;
	}

	private static Map<String, Object> json(String text) {
		if (text == null || text.isEmpty()) return new LinkedHashMap<>();
		@SuppressWarnings("unchecked")
		Map<String, Object> m = GSON.fromJson(text, Map.class);
		return m == null ? new LinkedHashMap<>() : m;
	}

	private static List<Map<String, Object>> page(List<Map<String, Object>> all, int page, int size) {
		int from = Math.max(0, (page - 1) * Math.max(1, size)), to = Math.min(all.size(), from + Math.max(1, size));
		return from < to ? new ArrayList<>(all.subList(from, to)) : new ArrayList<>();
	}

	@Implementation
	protected long nativeConstruct() {
		return 1;
	}

	@Implementation
	protected void nativeDestroy(long ptr) {
	}

	@Implementation
	protected void nativeInit(long ptr, String server, String bksPassword) {
		url = server;
	}

	@Implementation
	protected String nativeGetVersion(long ptr) {
		return "standin";
	}

	@Implementation
	protected void nativeSetUrl(long ptr, String url) {
		this.url = url;
	}

	@Implementation
	protected void nativeSetLogLevel(long ptr, int level) {
		logLevel = level;
	}

	@Implementation
	protected void nativeSetAndLinkAPICb(long ptr, IAndLinkAPICb cb) {
		callback = cb;
	}

	@Implementation
	protected String nativeQueryDeviceList4Page(long ptr, String modelProperty, String name, int page, int size, int front) {
		if (World.get().current() == null) return signedOut();
		List<Map<String, Object>> hits = new ArrayList<>();
		synchronized (World.get()) {
			for (Map<String, Object> d : World.get().iot("devices"))
				if (name == null || name.isEmpty() || String.valueOf(d.get("deviceName")).contains(name)) hits.add(d);
		}
		return ok(Collections.singletonMap("devices", page(hits, page, size)));
	}

	@Implementation
	protected String nativeUpdateDeviceInfo(long ptr, String deviceId, String name, String remark) {
		synchronized (World.get()) {
			Map<String, Object> d = find("devices", "deviceId", deviceId);
			if (d == null) return envelope(404, null);
			d.put("deviceName", name);
			d.put("deviceRemark", remark);
			World.get().save();
		}
		return ok(null);
	}

	@Implementation
	protected String nativeDeleteDeviceInfo(long ptr, String deviceId) {
		synchronized (World.get()) {
			Map<String, Object> d = find("devices", "deviceId", deviceId);
			if (d == null) return envelope(404, null);
			World.get().iot("devices").remove(d);
			World.get().save();
		}
		return ok(null);
	}

	@Implementation
	protected String nativeZigbeeDeviceBind(long ptr, String code, String codeType) {
		if (World.get().current() == null) return signedOut();
		synchronized (World.get()) {
			if (find("devices", "deviceId", code) == null) {
				Map<String, Object> d = new LinkedHashMap<>();
				d.put("deviceId", code);
				d.put("deviceName", code);
				d.put("deviceType", codeType);
				World.get().iot("devices").add(d);
				World.get().save();
			}
		}
		return ok(null);
	}

	/** Applies the parameters (a JSON object) to the device. */
	@Implementation
	protected String nativeControlDevice(long ptr, String deviceId, String tempId, String params) {
		synchronized (World.get()) {
			Map<String, Object> d = find("devices", "deviceId", deviceId);
			if (d == null) return envelope(404, null);
			d.putAll(json(params));
			World.get().save();
		}
		return ok(null);
	}

	@Implementation
	protected String nativeIsDeviceRegister(long ptr, String gatewayId) {
		World.Account a = World.get().current();
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("flag", find("devices", "deviceId", gatewayId) != null ? 1 : 0);
		r.put("mac", gatewayId);
		r.put("phoneNo", a != null ? a.mobile : "");
		return ok(r);
	}

	@Implementation
	protected String nativeGetDeviceTypeList(long ptr) {
		return ok(Collections.singletonMap("deviceTypes", World.get().iot("deviceTypes")));
	}

	@Implementation
	protected String nativeQueryModel(long ptr, String modelId, String modelName) {
		List<Map<String, Object>> hits = new ArrayList<>();
		synchronized (World.get()) {
			for (Map<String, Object> m : World.get().iot("models"))
				if ((modelId == null || modelId.isEmpty() || modelId.equals(String.valueOf(m.get("modelId"))))
						&& (modelName == null || modelName.isEmpty() || modelName.equals(m.get("modelName"))))
					hits.add(m);
		}
		return ok(Collections.singletonMap("models", hits));
	}

	@Implementation
	protected String nativeUpdateModel(long ptr, String modelId, String name, String desc, String paramsDef,
			String extInfo, String templetCode) {
		synchronized (World.get()) {
			Map<String, Object> m = find("models", "modelId", modelId);
			if (m == null) {
				m = new LinkedHashMap<>();
				m.put("modelId", modelId);
				World.get().iot("models").add(m);
			}
			m.put("modelName", name);
			m.put("modelDesc", desc);
			m.put("modelParamsDef", paramsDef);
			m.put("modelExtInfo", extInfo);
			m.put("modelTempletCode", templetCode);
			World.get().save();
		}
		return ok(null);
	}

	private static Map<String, Object> strategy(Map<String, Object> s, int type, String logic, String execution,
			String name, String code, String trigger, String expression, String appId, String repeat, int icon,
			String localTime) {
		s.put("strategyType", type);
		s.put("logic", logic);
		s.put("execution", execution);
		s.put("modelName", name);
		s.put("modelCode", code);
		s.put("trigger", trigger);
		s.put("expression", expression);
		s.put("appId", appId);
		s.put("repeatFlag", repeat);
		s.put("sceneIcon", icon);
		s.put("localTime", localTime);
		return s;
	}

	@Implementation
	protected String nativeAddStrategy(long ptr, String name, int type, String logic, String execution, String name2,
			String code, String trigger, String expression, String templetCode, String appId, String repeat, int icon,
			String localTime) {
		if (World.get().current() == null) return signedOut();
		synchronized (World.get()) {
			Map<String, Object> s = new LinkedHashMap<>();
			s.put("strategyId", World.get().newId());
			s.put("templetCode", templetCode);
			World.get().iot("strategies").add(strategy(s, type, logic, execution, name, code, trigger, expression, appId,
					repeat, icon, localTime));
			World.get().save();
			return ok(Collections.singletonMap("strategyId", s.get("strategyId")));
		}
	}

	@Implementation
	protected String nativeUpdateStrategy(long ptr, String id, int type, String logic, String execution, String name,
			String code, String trigger, String expression, String appId, String repeat, int icon, String localTime) {
		synchronized (World.get()) {
			Map<String, Object> s = find("strategies", "strategyId", id);
			if (s == null) return envelope(404, null);
			strategy(s, type, logic, execution, name, code, trigger, expression, appId, repeat, icon, localTime);
			World.get().save();
		}
		return ok(null);
	}

	@Implementation
	protected String nativeDeleteStrategy(long ptr, String id) {
		synchronized (World.get()) {
			Map<String, Object> s = find("strategies", "strategyId", id);
			if (s == null) return envelope(404, null);
			World.get().iot("strategies").remove(s);
			World.get().save();
		}
		return ok(null);
	}

	@Implementation
	protected String nativeQueryStrategyList4Page(long ptr, String appId, String type, String nameLike,
			String deviceTypes, int page, int size) {
		List<Map<String, Object>> hits = new ArrayList<>();
		synchronized (World.get()) {
			for (Map<String, Object> s : World.get().iot("strategies"))
				if ((type == null || type.isEmpty() || type.equals(String.valueOf(s.get("strategyType"))))
						&& (nameLike == null || nameLike.isEmpty() || String.valueOf(s.get("modelName")).contains(nameLike)))
					hits.add(s);
		}
		return ok(Collections.singletonMap("strategies", page(hits, page, size)));
	}

	@Implementation
	protected String nativeQuerySceneTemplate(long ptr, String appId) {
		return ok(Collections.singletonMap("templates", World.get().iot("sceneTemplates")));
	}

	@Implementation
	protected String nativeJpushAppRegister(long ptr, String pushDeviceId, String mobileId, String appId,
			String appVersion, String pushDeviceType, String pushAppId, String extra) {
		return signedOut();
	}

	@Implementation
	protected String nativeDeleteAppPushId(long ptr, String pushAppId) {
		return signedOut();
	}

	@Implementation
	protected String nativeUpdateDeviceControlList(long ptr, String imgUrl, String action) {
		return signedOut();
	}

	@Implementation
	protected String nativeQueryUnReadMessage(long ptr) {
		World.Account a = World.get().current();
		if (a == null) return signedOut();
		return ok(Collections.singletonMap("count", World.get().unreadMessages(World.ownerKey(a), null)));
	}

	@Implementation
	protected String nativeQueryUserPersonlizeSetting(long ptr) {
		World.Account a = World.get().current();
		return a == null ? signedOut() : ok(Collections.singletonMap("msg_receive", a.msgReceive));
	}

	@Implementation
	protected String nativeUpdateUserPersonlizeSetting(long ptr, int msgReceive) {
		World.Account a = World.get().current();
		if (a == null) return signedOut();
		a.msgReceive = msgReceive;
		World.get().save();
		return ok(null);
	}

	/** No firmware update exists for smart-home devices in the stand-in cloud. */
	@Implementation
	protected String nativeQueryDeviceUpgrade(long ptr, String deviceId) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("upgradeProcess", "");
		r.put("upgradeResult", "");
		return find("devices", "deviceId", deviceId) == null ? envelope(404, null) : ok(r);
	}

	@Implementation
	protected String nativeDeviceUpgrade(long ptr, String paramsJson) {
		return envelope(404, null);
	}
}
