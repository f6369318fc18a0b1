/*
 * Holds one LBSTypes status entry that links a device to a client device.
 */
package com.arcsoft.esd;

public class Ret_GetLBSStatusList {
	public String deviceId;
	public boolean enable;
	public String clientDevId;
	public String clientDevName;
	public String LBSTypes;
	public int status;
}
