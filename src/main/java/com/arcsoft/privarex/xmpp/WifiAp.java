/*
 * Holds one access point's identity and key, fixed at construction, plus security, signal level
 * and connection state, which can be set later; signal starts at 0 and connected at false.
 */
package com.arcsoft.privarex.xmpp;

/**
 * A Wi-Fi access point seen by or sent to a camera.
 */
public class WifiAp {
	private String bssid;
	private String ssid;
	private String encryption;
	private String key;
	private String security;
	private int signalLevel;
	private boolean connected;

	public WifiAp(String bssid, String ssid, String encryption, String key) {
		this.bssid = bssid;
		this.ssid = ssid;
		this.encryption = encryption;
		// Security starts as the encryption text and can be changed through setSecurity, while
		// encryption keeps the value given here.
		this.security = encryption;
		this.key = key;
	}

	public String getBssid() {
		return bssid;
	}

	public String getSsid() {
		return ssid;
	}

	public String getEncryption() {
		return encryption;
	}

	public String getKey() {
		return key;
	}

	public String getSecurity() {
		return security;
	}

	public void setSecurity(String security) {
		this.security = security;
	}

	public int getSignalLevel() {
		return signalLevel;
	}

	public void setSignalLevel(int signalLevel) {
		this.signalLevel = signalLevel;
	}

	public boolean getConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}
}
