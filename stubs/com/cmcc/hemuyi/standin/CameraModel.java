// Stand-in for what a camera's firmware reports about itself in its settings (the Profile's support
// block and its factory values): the stand-in cameras support every setting the app offers, work on
// line (no off-line configuration, no battery), start at medium quality on the world's Wi-Fi and offer clip
// images every 30, 60 or 120 minutes.
package com.cmcc.hemuyi.standin;

import com.arcsoft.esd.Profile;
import com.arcsoft.esd.Support;

import java.lang.reflect.Field;

public class CameraModel {
	private static final String[] ABSENT = {"offlineConfig", "batteryMode", "mechicalShutter"};

	/** Fills what a new camera reports: its support block and the values left unset. */
	static void factory(World w, Profile p) {
		if (p.cSupport == null) p.cSupport = new Support();
		for (Field f : Support.class.getFields()) {
			try {
				if (f.getType() == boolean.class && !java.util.Arrays.asList(ABSENT).contains(f.getName())) f.setBoolean(p.cSupport, true);
				else if (f.getType() == Support.SupportAttr.class && f.get(p.cSupport) == null) {
					Support.SupportAttr a = new Support.SupportAttr();
					a.support = true;
					f.set(p.cSupport, a);
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		if (p.sVideoQuality == null) p.sVideoQuality = "Medium";
		if (p.sTimeZone == null) p.sTimeZone = "Asia/Shanghai";
		// the clip-image intervals it offers (level=minutes)
		if (p.sImageTimingLevels == null) p.sImageTimingLevels = "1=30,2=60,3=120";
		if (p.sWifiNetWork == null) p.sWifiNetWork = w.wifiSsid;
	}
}
