/*
 * Pairs a result code and jniDataID with an array of camera info entries.
 */
package com.arcsoft.esd;

public class Ret_SMBCameraList {
	public int ret = 0;
	public int jniDataID = 0;
	public SMBCameraInfo[] cameraInfoList = null;
}
