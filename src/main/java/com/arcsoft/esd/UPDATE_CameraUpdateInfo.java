/*
 * Reports an update's status, its current and total sizes as strings, the new version strings, and
 * failure details.
 */
package com.arcsoft.esd;

public class UPDATE_CameraUpdateInfo {
	public int status;
	public String currentSize;
	public String totalSize;
	public String newFwVersion;
	public String newCamAppVersion;
	public int    failFalg;
	public String failMsg;
}
