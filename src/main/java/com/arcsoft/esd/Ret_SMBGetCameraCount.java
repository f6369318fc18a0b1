/*
 * Carries a result code with total and followed camera counts, all zero by default.
 */
package com.arcsoft.esd;

public class Ret_SMBGetCameraCount {
	public int ret = 0;
	public int cameraCount = 0;
	public int cameraFollowedCount = 0;
}
