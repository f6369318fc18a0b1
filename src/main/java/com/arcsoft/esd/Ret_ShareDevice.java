/*
 * Pairs a result code with shared device entries; jniDataID starts at -1, not 0.
 */
package com.arcsoft.esd;

public class Ret_ShareDevice {
	public int ret = 0;
	public ShareDeviceInfo[] shareDevices = null;
	public int jniDataID = -1;
}
