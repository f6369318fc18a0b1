/*
 * Keeps the access-point list of one Wi-Fi reply: parseAps rebuilds it from a JSON array, and
 * getAps hands out that same list object, not a copy.
 */
package com.arcsoft.privarex.xmpp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The responseParams of a camera's Wi-Fi reply: the access points it sees (bssid, ssid,
 * encryption, signal, connected), or, for other replies, the object as sent.
 */
class WifiApList {
	final WifiListResponse owner;
	private final ArrayList<WifiAp> aps = new ArrayList<WifiAp>();
	private JSONObject json;

	WifiApList(WifiListResponse owner) {
		this.owner = owner;
	}

	void parseAps(JSONArray array) {
		// Each parse replaces the previous list; a null array leaves it empty, and entries that
		// are not objects are skipped.
		aps.clear();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o == null) {
				continue;
			}
			// Missing fields become empty strings and no key is read from the reply; signal
			// defaults to 0, and only connected == 1 counts as connected.
			WifiAp ap = new WifiAp(o.optString("bssid"), o.optString("ssid"), o.optString("encryption"), null);
			ap.setSignalLevel(o.optInt("signal"));
			ap.setConnected(o.optInt("connected") == 1);
			aps.add(ap);
		}
	}

	void setJson(JSONObject json) {
		this.json = json;
	}

	ArrayList<WifiAp> getAps() {
		return aps;
	}
}
