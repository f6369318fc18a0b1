/*
 * Models one Wi-Fi network for display, filled from either a discovery message entry or a WifiAp
 * and then turned into label, security and signal strings. Both constructors copy the network
 * fields first and then cache five signal strings from the Context's resources, so getSignalText
 * needs no resource lookups later, while getConnectionLabel still reads the Context on each call.
 * The fields are public and may be changed after construction, as fromSsid does.
 */
package com.arcsoft.privarex.data;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.privarex.discovery.DiscoveryMessage;
import com.arcsoft.privarex.xmpp.WifiAp;
import com.cmcc.hemuyi.R;

/**
 * Contains information about a wireless network, built either from a
 * DiscoveryMessage$WifiInfo or from a WifiAp.
 */
public class WifiNetworkItem {
	public String bssid;
	public String ssid;
	/**
	 * Bucket read by getSignalText: 0 shows as not in range, 1 to 3 as poor to good, 4 and 5 as
	 * excellent, and any other value falls back to not in range.
	 */
	public int signalLevel = 0;
	public String security;
	public boolean connected = false;
	public int signalIndex = 0;
	private Context context;
	private final String signalNotInRangeText;
	private final String signalPoorText;
	private final String signalFairText;
	private final String signalGoodText;
	private final String signalExcellentText;

	/**
	 * Creates a WifiNetworkItem using information from the DiscoveryMessage's
	 * WifiInfo class.
	 * 
	 * @param info
	 *            DiscoveryMessage$WifiInfo object containing information about
	 *            an available wireless network.
	 */
	public WifiNetworkItem(Context context, DiscoveryMessage.WifiInfo info) {
		// Load the common values
		updateFromInfo(info);

		// A null info leaves the field defaults in place (signal 0, not connected, null strings),
		// but the Context must not be null because the resource lookups below dereference it.
		this.context = context;

		signalNotInRangeText = this.context.getResources().getString(
				R.string.signal_not_in_range);
		signalPoorText = this.context.getResources().getString(
				R.string.signal_poor);
		signalFairText = this.context.getResources().getString(
				R.string.signal_fair);
		signalGoodText = this.context.getResources().getString(
				R.string.signal_good);
		signalExcellentText = this.context.getResources().getString(
				R.string.signal_excellent);

	}

	public WifiNetworkItem(Context context, WifiAp wifiAp) {
		updateFromScanResult(wifiAp);

		this.context = context;

		signalNotInRangeText = this.context.getResources().getString(
				R.string.signal_not_in_range);
		signalPoorText = this.context.getResources().getString(
				R.string.signal_poor);
		signalFairText = this.context.getResources().getString(
				R.string.signal_fair);
		signalGoodText = this.context.getResources().getString(
				R.string.signal_good);
		signalExcellentText = this.context.getResources().getString(
				R.string.signal_excellent);
	}

	private void updateFromInfo(DiscoveryMessage.WifiInfo info) {
		if (null != info) {
			this.bssid = info.bssid;
			this.ssid = info.ssid;
			this.signalLevel = info.signalLevel;
			this.security = info.security;
			// The discovery message encodes connected as an int, and only exactly 1 counts as
			// connected.
			this.connected = info.connected == 1 ? true : false;
		}
	}

	private void updateFromScanResult(WifiAp wifiAp) {
		if (null != wifiAp) {
			this.bssid = wifiAp.getBssid();
			this.ssid = wifiAp.getSsid();
			this.signalLevel = wifiAp.getSignalLevel();
			this.security = wifiAp.getSecurity();
			this.connected = wifiAp.getConnected();
		}
	}

	public String getBssid() {
		return this.bssid;
	}

	public String getSsid() {
		return this.ssid;
	}

	public String getSecurity() {
		return this.security;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	/**
	 * Get a user displayable text describing the capabilities of this wireless
	 * network.
	 * 
	 * @return String containing a user displayable text describing the network.
	 */
	public String getConnectionLabel() {
		// A connected network shows only the connected text. Otherwise security is matched
		// case-insensitively: "WPA2-PSK" contains both "wpa" and "wpa2", giving " WPA/WPA2". WEP
		// is added only when no WPA token was found. With no match or null security the empty
		// string is returned; otherwise the tokens are put into the secured_with format.
		String securityText;
		if (connected) {
			securityText = context.getString(R.string.connected);
		} else {
			StringBuilder cap = new StringBuilder();
			if (null != this.security) {
				if (security.toLowerCase().contains("wpa")) {
					cap.append(" WPA");
				}
				if (security.toLowerCase().contains("wpa2")) {
					if (0 == cap.length()) {
						cap.append(" WPA2");
					} else {
						cap.append("/WPA2");
					}
				}
				if (security.toLowerCase().contains("wep")) {
					if (0 == cap.length()) {
						cap.append(" WEP");
					}
				}
			}

			securityText = TextUtils.isEmpty(cap.toString()) ? cap.toString()
					: String.format(context.getString(R.string.secured_with),
							cap.toString());
		}
		return securityText;
	}

	/**
	 * Uses the same matching as getConnectionLabel, but without leading spaces and with an added
	 * PSK token. "WPA2-PSK" yields "WPA/WPA2 PSK", "psk" alone yields "PSK", and null or unmatched
	 * security gives an empty string.
	 */
	public String getSecurityType() {
		StringBuilder cap = new StringBuilder();
		if (null != this.security) {
			if (security.toLowerCase().contains("wpa")) {
				cap.append("WPA");
			}
			if (security.toLowerCase().contains("wpa2")) {
				if (0 == cap.length()) {
					cap.append("WPA2");
				} else {
					cap.append("/WPA2");
				}
			}
			if (security.toLowerCase().contains("psk")){
				if (0 == cap.length()){
					cap.append("PSK");
				}else{
					cap.append(" PSK");
				}
			}
			if (security.toLowerCase().contains("wep")) {
				if (0 == cap.length()) {
					cap.append("WEP");
				}
			}
		}
		if (0 == cap.length()){
			cap.append("");
		}
		return cap.toString();
	}

	public String getSignalText() {
		String signalText = "";
		switch (this.signalLevel) {
		case 0:
			signalText = signalNotInRangeText;
			break;
		case 1:
			signalText = signalPoorText;
			break;
		case 2:
			signalText = signalFairText;
			break;
		case 3:
			signalText = signalGoodText;
			break;
		case 4:
		case 5:
			signalText = signalExcellentText;
			break;
		default:
			signalText = signalNotInRangeText;
			break;
		}

		return signalText;
	}

	/**
	 * Builds an item for a network known only by name. The WifiAp values feed the constructor,
	 * then ssid is replaced by the argument and the item is set to not connected with "WPA"
	 * security, so getConnectionLabel reports it as secured with WPA.
	 */
	public static WifiNetworkItem fromSsid(Context context, String ssid) {
		WifiAp wifiAp = new WifiAp("bssid", "ssid", "WPA", null);
		WifiNetworkItem item = new WifiNetworkItem(context, wifiAp);
		item.ssid = ssid;
		item.connected = false;
		item.security = "WPA";
		item.bssid = "bssid";
		return item;
	}
}
