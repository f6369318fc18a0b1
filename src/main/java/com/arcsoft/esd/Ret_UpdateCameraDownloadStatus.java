/*
 * Returned by Update.UpdateCameraDownloadStatus, it holds a result code and an update id string.
 */
package com.arcsoft.esd;

public class Ret_UpdateCameraDownloadStatus {
	public int ret = 0;
	public String updateId = null;
}
