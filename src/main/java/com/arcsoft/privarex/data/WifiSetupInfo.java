/*
 * Collects the Wi-Fi name, password and security type through setters and turns them into one JSON
 * string for the set-up broadcast.
 */
package com.arcsoft.privarex.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Wi-Fi a device being added is to join, as the user entered it.
 */
public class WifiSetupInfo {
	private String wifiName;
	private String wifiPassword;
	private String wifiSecurity;

	public String getWifiName() {
		return wifiName;
	}

	public void setWifiName(String wifiName) {
		this.wifiName = wifiName;
	}

	public String getWifiPassword() {
		return wifiPassword;
	}

	public void setWifiPassword(String wifiPassword) {
		this.wifiPassword = wifiPassword;
	}

	public void setWifiSecurity(String wifiSecurity) {
		this.wifiSecurity = wifiSecurity;
	}

	/** The settings as the set-up broadcast carries them. */
	public String getContent() {
		// Keys are ssid, pwd and security; org.json drops a key whose value is null, so an unset
		// field is left out rather than sent as null.
		JSONObject o = new JSONObject();
		try {
			o.put("ssid", wifiName);
			o.put("pwd", wifiPassword);
			o.put("security", wifiSecurity);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o.toString();
	}
}
