// Stand-in for the cloud SDK's account and file API (corecloudsdk jar and native library not available).
// Every call is answered by the in-process stand-in cloud (com.cmcc.hemuyi.standin.World).
package com.arcsoft.coreapi.sdk;

import android.content.Context;

import com.cmcc.hemuyi.standin.World;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CoreCloudAPI {
	private static final CoreCloudAPI INSTANCE = new CoreCloudAPI();
	private CoreCloudDef.CoreCloudParam param;
	private long timeout = 30;
	private int lastError;

	public static CoreCloudAPI getInstance() {
		return INSTANCE;
	}

	public int init(CoreCloudDef.CoreCloudParam param, boolean https) {
		this.param = param;
		return 0;
	}

	public void setFlowInfo(String flowInfo) {
	}

	/**
	 * The address is dropped here; the SDK sends its requests to the server it is given.
	 */
	public void setOauthServer(String url, boolean https) {
	}

	public void setCdsServer(String url) {
	}

	public void setDebugMode(int onOff) {
	}

	/**
	 * The value is only stored and read back; no call here waits on it, while the SDK uses it to
	 * bound its network requests.
	 */
	public void setTimeout(long seconds) {
		timeout = seconds;
	}

	public long getTimeout() {
		return timeout;
	}

	public void setAccessToken(String token) {
		World.get().sessionToken = token;
	}

	/**
	 * Fixed text here, where the SDK reports its own version string.
	 */
	public String getVersion() {
		return "standin";
	}

	public String getAppKey() {
		return param != null ? param.szAppKey : null;
	}

	public int getLastError() {
		return lastError;
	}

	int result(int code) {
		lastError = code;
		return code;
	}

	World.Account current() {
		return World.get().current();
	}

	private static void fill(CoreCloudDef.CoreAccountInfo out, World.Account a) {
		out.szEmail = a.email; out.szMobile = a.mobile; out.szUserName = a.userName; out.szUnifiedId = a.unifiedId;
		out.szToken = a.token; out.szShortToken = a.token; out.szAndmuToken = a.andmuToken; out.ulUserID = a.userId; out.ulVipnum = a.vipNum > 0 ? String.valueOf(a.vipNum) : null;
		out.nSubscribe = a.subscribe; out.eUserStatus = a.active ? 1 : 0;
	}

	public int login(CoreCloudDef.CoreLoginParam p, CoreCloudDef.CoreAccountInfo out) {
		String user = p.szEmail != null && !p.szEmail.isEmpty() ? p.szEmail : p.szUnifiedId;
		if (user == null || user.isEmpty()) return result(10002);
		Object[] r = World.get().login(user, p.szPassword, param != null ? param.szDeviceName : null);
		if (r[1] != null) {
			fill(out, (World.Account) r[1]);
			World.get().sessionToken = out.szToken;
		}
		return result((Integer) r[0]);
	}

	public int accessToken(Context context, String fullUserId, CoreCloudDef.CoreAccessTokenResultParam out) {
		World.Account a = current();
		if (a == null) return result(10007);
		out.szEmail = a.email; out.szMobile = a.mobile; out.szUserName = a.userName; out.szUnifiedId = a.unifiedId;
		out.szAndmuToken = a.andmuToken; out.ulUserID = a.userId; out.ulVipnum = a.vipNum > 0 ? String.valueOf(a.vipNum) : null; out.nSubscribe = a.subscribe;
		return result(0);
	}

	public int register(CoreCloudDef.CoreRegisterParam p, CoreCloudDef.CoreAccountInfo out) {
		int ret = World.get().register(p.szEmail, p.szMobile, p.szUserName, p.szPassword, p.szCheckCode,
				p.bDirectlyActivate, p.nSubscribe);
		World.Account a = World.get().account(p.szEmail != null && !p.szEmail.isEmpty() ? p.szEmail : p.szMobile);
		if (ret == 0 && a != null) {
			fill(out, a);
			if (p.bSendActivateEmail && p.szEmail != null) World.get().sendActivateMail(p.szEmail);
		}
		return result(ret);
	}

	public int sendActivateMail(String email, String lang) {
		return result(World.get().sendActivateMail(email));
	}

	public int getCheckCode(CoreCloudDef.CoreSendParam p) {
		if (p.szMobile == null || !p.szMobile.matches("1\\d{10}")) return result(11605); // no SMS reaches a malformed number
		World.get().sendCheckCode(p.szMobile);
		return result(0);
	}

	public int verifyCheckCode(CoreCloudDef.CoreVerifyParam p) {
		return result(World.get().checkCode(p.szMobile, p.szCheckCode) ? 0 : 11600);
	}

	public int ResetPassword(CoreCloudDef.CoreRestPasswdParam p) {
		return result(World.get().resetPassword(p.szAccout, p.szCheckCode, p.szNewPassword));
	}

	public int bindMobile(CoreCloudDef.CoreBindParam p) {
		return result(World.get().bindMobile(World.get().sessionToken, p.szMobile, p.szCheckCode));
	}

	public int changeSubscribe(int subscribe) {
		World.Account a = current();
		if (a == null) return result(10007);
		a.subscribe = subscribe;
		World.get().save();
		return result(0);
	}

	public int close(String user, String password) {
		return result(World.get().close(user, password));
	}

	private CoreCloudInfo logins(String account, String token, boolean detail) {
		CoreCloudInfo info = new CoreCloudInfo();
		World.Account a = World.get().byToken(token);
		if (a == null) a = current();
		if (a == null) {
			info.ret = result(10007);
			return info;
		}
		List<Map<String, String>> logs = new ArrayList<>();
		for (String l : detail ? a.logins : a.logins.subList(0, Math.min(1, a.logins.size()))) {
			String[] p = l.split("\\|", 2);
			Map<String, String> m = new LinkedHashMap<>();
			m.put("loginTime", p[0]);
			m.put("telName", p.length > 1 && !p[1].isEmpty() ? p[1] : "Unknow");
			m.put("type", "app");
			logs.add(m);
		}
		Map<String, Object> json = new LinkedHashMap<>();
		json.put("code", 0);
		json.put("hasMore", false);
		json.put("logs", logs);
		info.sData = new Gson().toJson(json);
		return info;
	}

	public CoreCloudInfo loginDetail(String account, String token) {
		return logins(account, token, true);
	}

	public CoreCloudInfo lastLogin(String account, String token) {
		return logins(account, token, false);
	}

	// ---- cloud files of the cameras the logged-in account sees ----

	private World.Item file(String id, World.Camera[] owner) {
		for (World.Camera c : World.get().camerasOf(current()))
			for (World.Item f : c.files)
				if (f.id.equals(id)) {
					owner[0] = c;
					return f;
				}
		return null;
	}

	public int removeFile(String fileIds, long parentId, String serverUrl) {
		if (current() == null) return result(10007);
		for (String id : Arrays.asList(fileIds.split(","))) {
			World.Camera[] c = new World.Camera[1];
			World.Item f = file(id.trim(), c);
			if (f == null) return result(30001);
			c[0].files.remove(f);
		}
		World.get().save();
		return result(0);
	}

	public int renameFile(String fileId, String newName, String serverUrl) {
		World.Item f = file(fileId, new World.Camera[1]);
		if (f == null) return result(30001);
		f.name = newName;
		World.get().save();
		return result(0);
	}

	public int getFileInfo(String fileId, String name, long parentId, CoreCloudDef.CoreFileInfo out, boolean https,
			String serverUrl) {
		World.Camera[] c = new World.Camera[1];
		World.Item f = file(fileId, c);
		if (f == null) return result(30001);
		out.szFileId = f.id; out.szFileName = f.name; out.szParentId = c[0].deviceId; out.llSize = f.size;
		out.llCreateTime = f.start; out.llDuration = f.end - f.start;
		return result(0);
	}

	public String GetImageList(String deviceId, String lastId, String count, String serverUrl) {
		World.Camera c = World.get().camera(deviceId);
		if (c == null || !World.get().canSee(current(), c)) return null;
		List<Map<String, Object>> images = new ArrayList<>();
		for (World.Item f : c.files)
			if ("image".equals(f.type)) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("id", f.id);
				m.put("name", f.name);
				m.put("fileTime", f.start);
				images.add(m);
			}
		Map<String, Object> json = new LinkedHashMap<>();
		json.put("downloadServer", serverUrl);
		json.put("images", images);
		return new Gson().toJson(json);
	}

	public int SetImageName(String imageId, String deviceId, String newName, String serverUrl) {
		return renameFile(imageId, newName, serverUrl);
	}

	public int DeleteImage(String imageId, String deviceId, String serverUrl) {
		return removeFile(imageId, 0, serverUrl);
	}
}
