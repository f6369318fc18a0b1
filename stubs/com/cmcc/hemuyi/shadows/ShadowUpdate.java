// Stand-in for the native ESD library behind com.arcsoft.esd.Update (app and firmware update checks): a
// Robolectric shadow comparing versions with the newest ones the stand-in cloud (standin.World) holds.
package com.cmcc.hemuyi.shadows;

import com.arcsoft.esd.CheckCameraInfo;
import com.arcsoft.esd.CheckCameraRet;
import com.arcsoft.esd.CheckClientRet;
import com.arcsoft.esd.CheckCompatibilityRet;
import com.arcsoft.esd.Update;
import com.cmcc.hemuyi.standin.Server;
import com.cmcc.hemuyi.standin.World;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Update.class, isInAndroidSdk = false)
public class ShadowUpdate {
	/**
	 * Robolectric runs this empty __staticInitializer__ in place of Update's own static
	 * initializer, so none of that class's static set-up happens under this shadow.
	 */
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static boolean InitNative(String conf, String algorithm, int level, int proxy, String server, String pwd) {
		return true;
	}

	/** MD5 (hex) of the package the cloud serves at url, as the cloud publishes it; null when it serves none. */
	static String md5(String url) {
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			java.security.MessageDigest d = java.security.MessageDigest.getInstance("MD5");
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0; ) d.update(b, 0, n);
			StringBuilder hex = new StringBuilder();
			for (byte x : d.digest()) hex.append(String.format("%02x", x));
			return hex.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/** Newer when the dotted numeric version a is above b. */
	static boolean newer(String a, String b) {
		if (a == null) return false;
		if (b == null) return true;
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
			if (p != q) return p > q;
		}
		return false;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** updateType 0 none, 1 offered, 2 forced (World.appForce); CheckClientNative answers the same for the version key. */
	@Implementation
	protected static CheckCompatibilityRet CheckCompatibility(String product, String platform, String version,
			String[] components, boolean detail, String server) {
		World w = World.get();
		CheckCompatibilityRet r = new CheckCompatibilityRet();
		if (newer(w.appVersion, version)) {
			r.version = w.appVersion;
			r.url = w.appUrl != null ? w.appUrl : Server.url() + "/download/app.apk";
			r.urlType = 1;
			r.checksum = md5(r.url);
			r.updateType = w.appForce ? 2 : 1;
		}
		return r;
	}

	@Implementation
	protected static CheckClientRet[] CheckClientNative(String[] deviceIds, boolean app, String type, String key) {
		World w = World.get();
		CheckClientRet r = new CheckClientRet();
		if (newer(w.appVersion, key)) {
			r.sVersion = w.appVersion;
			r.sUrl = w.appUrl != null ? w.appUrl : Server.url() + "/download/app.apk";
			r.iUrlType = 1;
			r.iUpdateType = w.appForce ? 2 : 1;
		}
		return new CheckClientRet[] { r };
	}

	@Implementation
	protected static CheckCameraRet[] CheckMultiCameraNative(boolean last, int blocks, int size, CheckCameraInfo[] infos,
			String server, int proxy) {
		World w = World.get();
		CheckCameraRet[] out = new CheckCameraRet[infos == null ? 0 : infos.length];
		for (int i = 0; i < out.length; i++) {
			CheckCameraRet r = out[i] = new CheckCameraRet();
			World.Camera c = w.camera(infos[i].sCameraId);
			String newest = c == null ? null : w.firmware.get(c.model);
			if (c == null) {
				r.iFailFlag = 1;
			} else if (newer(newest, c.firmware)) {
				r.iUpdateType = 1;
				r.sCFirmwareVersion = c.firmware;
				r.sNFirmwareVersion = newest;
				r.sNCameraDescription = "firmware " + newest;
				r.sUrl = Server.url() + "/download/firmware/" + c.model;
			} else {
				r.sCFirmwareVersion = c.firmware;
			}
		}
		return out;
	}

	@Implementation
	protected static boolean CheckMultiCameraDone() {
		return true;
	}

	@Implementation
	protected static int CheckMultiCameraRet() {
		return 0;
	}

	/** The app (its phone id first, the camera's id second) readies a camera's update; the camera installs it on command 4097 (standin.Firmware). */
	@Implementation
	protected static int UpdateCameraStatus(String phoneId, String cameraId, int status) {
		World w = World.get();
		World.Camera c = w.camera(cameraId);
		return c != null && newer(w.firmware.get(c.model), c.firmware) ? 0 : -1;
	}
}
