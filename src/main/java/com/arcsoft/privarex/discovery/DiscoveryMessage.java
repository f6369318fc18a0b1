/*
 * Groups data types found during camera set-up discovery; WifiInfo is a plain holder of one
 * scanned network's public fields.
 */
package com.arcsoft.privarex.discovery;

/**
 * Data found while discovering networks for a camera set-up.
 */
public class DiscoveryMessage {

	/** One Wi-Fi network; connected is 1 for the network the phone is on. */
	public static class WifiInfo {
		public String bssid;
		public String ssid;
		public String security;
		public int signalLevel;
		public int connected;
	}
}
