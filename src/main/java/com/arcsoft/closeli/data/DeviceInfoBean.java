/*
 * Plain holder for a device's name, model, firmware, serial and IP strings, each null until its
 * setter runs.
 */
package com.arcsoft.closeli.data;

public class DeviceInfoBean {
	String name;
	String model;
	String firmware;
	String serial;
	String ip;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setFirmware(String firmware) {
		this.firmware = firmware;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

}
