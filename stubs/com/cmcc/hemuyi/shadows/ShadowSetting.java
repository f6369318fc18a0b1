// Stand-in for the native ESD library behind com.arcsoft.esd.Setting (camera settings): a Robolectric
// shadow reading and changing the camera's settings (Profile) in the stand-in cloud (standin.World).
package com.cmcc.hemuyi.shadows;

import com.arcsoft.esd.Profile;
import com.arcsoft.esd.Setting;
import com.cmcc.hemuyi.standin.World;
import com.google.gson.Gson;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

@Implements(value = Setting.class, isInAndroidSdk = false)
public class ShadowSetting {
	private static final Gson GSON = new Gson();

	@Implementation
	protected static void __staticInitializer__() {
	}

	private static World.Camera camera(String deviceId, String token) {
		World.Camera c = World.get().camera(deviceId);
		World.Account a = World.get().byToken(token);
		return World.get().canSee(a != null ? a : World.get().current(), c) ? c : null;
	}

	/** A copy of the camera's settings as the cloud keeps them (also while the camera is off line); null when the camera is unknown or not yours. */
	@Implementation
	protected static Profile GetCurrentSetting(String deviceId, String token, String queryToken, int timeout) {
		World.Camera c = camera(deviceId, token);
		if (c == null) return null;
		synchronized (World.get()) {
			return GSON.fromJson(GSON.toJson(World.get().profile(c)), Profile.class);
		}
	}

	/**
	 * Copies the settings the paths name (Setting.eu_* ids) from the given profile into the camera's:
	 * each id names a Profile field by its suffix (eu_General_motionDetection -> bMotionDetection).
	 */
	@Implementation
	protected static int SaveSettingByPaths(String deviceId, String token, int[] paths, Profile profile, Boolean upload,
			String lang, String queryToken, int timeout) {
		World.Camera c = camera(deviceId, token);
		if (c == null || !c.online) return -1;
		int status;
		synchronized (World.get()) {
			Profile stored = World.get().profile(c);
			status = stored.iStatus;
			for (int path : paths) for (Field f : fields(path)) {
				try {
					f.set(stored, f.get(profile));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				if (f.getName().equals("sTitle") && profile.sTitle != null) c.name = profile.sTitle;
			}
			World.get().save();
			status = status == stored.iStatus ? 0 : stored.iStatus;
		}
		if (status != 0) com.cmcc.hemuyi.standin.Cameras.announceStatus(c); // turned on or off: the camera says so
		return 0;
	}

	/** The Profile fields a path names; two ids don't follow the naming rule of field(). */
	private static Field[] fields(int path) {
		String[] names = path == Setting.eu_General_scheduleCoudRecord ? new String[] {"cScheduleCloudRecord"}
				: path == Setting.eu_General_nightVisionSensitivity ? new String[] {"iNightVisionSensitivity_Open",
						"iNightVisionSensitivity_Close", "iNightVisionSensitivity_Level"} : null;
		if (names == null) {
			Field f = field(path);
			return f == null ? new Field[0] : new Field[] {f};
		}
		Field[] out = new Field[names.length];
		for (int i = 0; i < names.length; i++)
			try {
				out[i] = Profile.class.getField(names[i]);
			} catch (NoSuchFieldException e) {
				throw new IllegalStateException(e);
			}
		return out;
	}

	private static Field field(int path) {
		for (Field id : Setting.class.getFields()) {
			try {
				if (!Modifier.isStatic(id.getModifiers()) || id.getType() != int.class || id.getInt(null) != path) continue;
			} catch (IllegalAccessException e) {
				continue;
			}
			String n = id.getName();
			String name = n.substring(n.lastIndexOf('_') + 1);
			name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
			for (String prefix : new String[] {"b", "i", "s", "c"})
				try {
					return Profile.class.getField(prefix + name);
				} catch (NoSuchFieldException ignored) {
				}
		}
		return null;
	}

	/** The camera restarts: it drops off line and comes back a moment later. */
	@Implementation
	protected static int RebootDevice(String deviceId, String token) {
		final World.Camera c = camera(deviceId, token);
		if (c == null || !c.online) return -1;
		reboot(c);
		return 0;
	}

	/** Restarts an online camera (also the camera command 1793.30, see Cameras). */
	public static void reboot(final World.Camera c) {
		c.online = false;
		World.post(() -> ShadowP2PWrapper.presence(c));
		World.postDelayed(() -> {
			c.online = true;
			ShadowP2PWrapper.presence(c);
		}, 3000);
	}
}
