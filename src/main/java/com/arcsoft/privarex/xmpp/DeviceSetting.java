/*
 * An immutable pair, set once in the constructor; there are no setters.
 */
package com.arcsoft.privarex.xmpp;

/**
 * A device id and a value sent with a request (e.g. who starts or stops a talk).
 */
public class DeviceSetting {
	private String deviceId;
	private int value;

	public DeviceSetting(String deviceId, int value) {
		this.deviceId = deviceId;
		this.value = value;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public int getValue() {
		return value;
	}
}
