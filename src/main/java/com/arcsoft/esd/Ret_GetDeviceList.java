/*
 * BulkDeviceList reads jniDataID as its upload handle and next page id; -1 skips paging.
 */
package com.arcsoft.esd;

public class Ret_GetDeviceList
{
	public int				ret				= 0;
	public int			jniDataID		= -1;
	public DeviceInfo[]		deviceList		= null;
}
