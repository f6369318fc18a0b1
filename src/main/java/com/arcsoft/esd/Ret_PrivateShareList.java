/*
 * Pairs a result code with the list of users a device is shared with.
 */
package com.arcsoft.esd;

public class Ret_PrivateShareList {
	public int ret = 0;
	public ShareDeviceUserInfo[] shareUserList = null;
}
