/*
 * Pairs a result code with wired camera details; jniDataID starts at -1, not 0.
 */
package com.arcsoft.esd;

public class Ret_GetWiredCameraInfo {
	public int ret = 0;
	public WiredCameraInfo wiredCameraInfo = null;
	public int jniDataID = -1;
}
