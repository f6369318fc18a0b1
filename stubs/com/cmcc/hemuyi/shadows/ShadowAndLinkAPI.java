// Stand-in for the native smart-home SDK (libandlink) behind cn.privarex.andlinksdk.AndLinkAPI: a
// Robolectric shadow. Devices, device types, models (the hub's modes, with the devices each controls),
// strategies (by mode) and scene templates are the stand-in cloud's smart-home records (World.iot); every answer has the SDK's envelope
// {"sdkCode":0,"sdkData":"{\"resultCode\":\"0\",\"data\":...}"}.
package com.cmcc.hemuyi.shadows;

import cn.privarex.andlinksdk.AndLinkAPI;
import cn.privarex.andlinksdk.IAndLinkAPICb;

import com.cmcc.hemuyi.standin.Hubs;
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

	/**
	 * Robolectric runs this empty body in place of AndLinkAPI's static initializer, so none of
	 * that initializer's work happens.
	 */
	@Implementation
	protected static void __staticInitializer__() {
	}

	private static String envelope(int code, Object data) {
		return envelope(code, data, null);
	}

	/** A flag, where a call has one, stands beside the result code, where {@code Ret_AndLinkInfo} reads it. */
	private static String envelope(int code, Object data, Integer flag) {
		Map<String, Object> inner = new LinkedHashMap<>();
		inner.put("resultCode", String.valueOf(code));
		if (flag != null) inner.put("flag", flag);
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
				if (name == null || name.isEmpty() || String.valueOf(d.get("deviceName")).contains(name) || Hubs.childOf(d, name)) hits.add(d);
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

	/** The app sends (serial number, device id, [{"paramId":..,"value":..}]); each value is set on the device. */
	@Implementation
	protected String nativeControlDevice(long ptr, String serial, String deviceId, String params) {
		synchronized (World.get()) {
			Map<String, Object> d = find("devices", "deviceId", deviceId);
			if (d == null) return envelope(404, null);
			for (Map<?, ?> p : GSON.fromJson(params == null || params.isEmpty() ? "[]" : params, Map[].class)) {
				d.put(String.valueOf(p.get("paramId")), p.get("value"));
				setParam(d, String.valueOf(p.get("paramId")), p.get("value"));
			}
			Hubs.changed(World.get(), d);
			World.get().save();
		}
		return ok(null);
	}

	/** The device's parameter list (paramList, which the app reads) takes the value too. */
	@SuppressWarnings("unchecked")
	private static void setParam(Map<String, Object> d, String id, Object value) {
		List<Map<String, Object>> list = (List<Map<String, Object>>) d.computeIfAbsent("paramList", k -> new ArrayList<>());
		for (Map<String, Object> p : list)
			if (id.equals(String.valueOf(p.get("paramId")))) {
				p.put("value", value);
				return;
			}
		Map<String, Object> p = new LinkedHashMap<>();
		p.put("paramId", id);
		p.put("value", value);
		list.add(p);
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

	/** Each device type with the devices of that type (its "deviceList"), as the cloud lists them. */
	@Implementation
	protected String nativeGetDeviceTypeList(long ptr) {
		List<Map<String, Object>> types = new ArrayList<>();
		synchronized (World.get()) {
			for (Map<String, Object> t : World.get().iot("deviceTypes")) {
				Map<String, Object> type = new LinkedHashMap<>(t);
				List<Map<String, Object>> devices = new ArrayList<>();
				for (Map<String, Object> d : World.get().iot("devices"))
					if (String.valueOf(d.get("deviceTypeId")).equals(String.valueOf(t.get("deviceTypeId")))) devices.add(d);
				type.put("deviceList", devices);
				types.add(type);
			}
		}
		return ok(Collections.singletonMap("deviceTypes", types));
	}

	/** The hub's modes (iot "models"); at most one is on ("1"), the others are off ("2"). */
	@Implementation
	protected String nativeQueryModel(long ptr, String modelId, String homeId) {
		if (World.get().current() == null) return signedOut();
		List<Map<String, Object>> hits = new ArrayList<>();
		synchronized (World.get()) {
			for (Map<String, Object> m : World.get().iot("models"))
				if (modelId == null || modelId.isEmpty() || modelId.equals(String.valueOf(m.get("modelId")))) hits.add(m);
		}
		return ok(Collections.singletonMap("models", hits));
	}

	/** The app sends (id, name, onOff, description, picture on, picture off); switching one mode on turns the others off. */
	@Implementation
	protected String nativeUpdateModel(long ptr, String modelId, String name, String onOff, String description,
			String picOn, String picOff) {
		if (World.get().current() == null) return signedOut();
		synchronized (World.get()) {
			Map<String, Object> m = find("models", "modelId", modelId);
			if (m == null) return envelope(404, null);
			if ("1".equals(onOff))
				for (Map<String, Object> other : World.get().iot("models")) other.put("onOff", "2");
			m.put("modelName", name);
			m.put("onOff", onOff);
			m.put("description", description);
			World.get().save();
		}
		return ok(null);
	}

	private static Map<String, Object> strategy(Map<String, Object> s, int valid, String name, String desc,
			String start, String end, String week, String isPush, String pushContent, String isDelay, int delay,
			String rules) {
		s.put("strategyName", name);
		s.put("valid", valid);
		s.put("strategyDescription", desc);
		s.put("startTime", start);
		s.put("endTime", end);
		s.put("weekTime", week);
		s.put("isPush", isPush);
		s.put("pushContent", pushContent);
		s.put("isDelay", isDelay);
		s.put("delayTime", delay);
		s.put("rules", GSON.fromJson(rules == null || rules.isEmpty() ? "[]" : rules, List.class));
		return s;
	}

	/** The app sends (name, valid, mode id, template id, description, start, end, week, push, push text, delay flag, delay, rules). */
	@Implementation
	protected String nativeAddStrategy(long ptr, String name, int valid, String modeId, String templateId, String desc,
			String start, String end, String week, String isPush, String pushContent, String isDelay, int delay,
			String rules) {
		if (World.get().current() == null) return signedOut();
		synchronized (World.get()) {
			if (find("models", "modelId", modeId) == null) return envelope(404, null);
			Map<String, Object> s = new LinkedHashMap<>();
			s.put("strategyId", World.get().newId());
			s.put("modeId", modeId);
			s.put("templateId", templateId);
			World.get().iot("strategies").add(strategy(s, valid, name, desc, start, end, week, isPush, pushContent,
					isDelay, delay, rules));
			World.get().save();
			return ok(Collections.singletonMap("strategyId", s.get("strategyId")));
		}
	}

	/** The app sends (id, valid, name, description, start, end, week, push, push text, delay flag, delay, rules). */
	@Implementation
	protected String nativeUpdateStrategy(long ptr, String id, int valid, String name, String desc, String start,
			String end, String week, String isPush, String pushContent, String isDelay, int delay, String rules) {
		if (World.get().current() == null) return signedOut();
		synchronized (World.get()) {
			Map<String, Object> s = find("strategies", "strategyId", id);
			if (s == null) return envelope(404, null);
			strategy(s, valid, name, desc, start, end, week, isPush, pushContent, isDelay, delay, rules);
			World.get().save();
		}
		return ok(null);
	}

	@Implementation
	protected String nativeDeleteStrategy(long ptr, String id) {
		if (World.get().current() == null) return signedOut();
		synchronized (World.get()) {
			Map<String, Object> s = find("strategies", "strategyId", id);
			if (s == null) return envelope(404, null);
			World.get().iot("strategies").remove(s);
			World.get().save();
		}
		return ok(null);
	}

	/** The app asks with the mode id second: that mode's strategies and the devices it controls. */
	@Implementation
	protected String nativeQueryStrategyList4Page(long ptr, String appId, String modeId, String nameLike,
			String deviceTypes, int page, int size) {
		if (World.get().current() == null) return signedOut();
		Map<String, Object> r = new LinkedHashMap<>();
		synchronized (World.get()) {
			List<Map<String, Object>> hits = new ArrayList<>();
			for (Map<String, Object> s : World.get().iot("strategies"))
				if (String.valueOf(s.get("modeId")).equals(modeId)) hits.add(s);
			Map<String, Object> m = find("models", "modelId", modeId);
			r.put("strategys", page(hits, page, size));
			r.put("deviceList", m == null || m.get("deviceList") == null ? new ArrayList<>() : m.get("deviceList"));
		}
		return ok(r);
	}

	@Implementation
	protected String nativeQuerySceneTemplate(long ptr, String appId) {
		return ok(Collections.singletonMap("groups", World.get().iot("sceneTemplates")));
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

	/** The app sends (mode id, the whole list of devices the mode controls). */
	@Implementation
	protected String nativeUpdateDeviceControlList(long ptr, String modeId, String deviceList) {
		if (World.get().current() == null) return signedOut();
		synchronized (World.get()) {
			Map<String, Object> m = find("models", "modelId", modeId);
			if (m == null) return envelope(404, null);
			m.put("deviceList", GSON.fromJson(deviceList == null || deviceList.isEmpty() ? "[]" : deviceList, List.class));
			World.get().save();
		}
		return ok(null);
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
		return a == null ? signedOut() : envelope(0, null, a.msgReceive); // 0: the home page shows the modes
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
