/*
 * Renames a cloud recording on a background thread, then brings the local record database into
 * line with the cloud result and reports the code to a RenameFileListener. All inputs come from
 * the constructor; execute parameters are ignored.
 */
package com.arcsoft.privarex.cloud;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.homelink.database.RecordDatabaseUtils;
import com.arcsoft.homelink.helper.RecordQuery;

public class RenameCloudFileTask extends BaseAsyncTask<String, Integer, Integer> {
	private final String logTag = "RenameCloudFileTask";
	private RenameFileListener listener;
	private String fileId;
	private String deviceId;
	private String newFileName;
	
	
	public RenameCloudFileTask(String fileId, String deviceId, String fileName, RenameFileListener listener) {
		this.fileId = fileId;
		this.deviceId = deviceId;
		// The suffix check is case-sensitive: "clip" becomes "clip.mp4", while "clip.MP4" becomes
		// "clip.MP4.mp4"; a null name throws here.
		if (!fileName.endsWith(".mp4")) {
			fileName += ".mp4";
		}
		this.newFileName = fileName;
		this.listener = listener;
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		//查找摄像头的serverurl  
		CameraInfo cameraInfo = CameraManager.getInstance().getCameraInfo(deviceId);
		// A device unknown to CameraManager sends no server url, as DeleteCloudFileTask does.
		int res = CoreCloudAPI.getInstance().renameFile(fileId, newFileName, (cameraInfo != null) ? cameraInfo.getServerUrl() : null);
		Logger.info(logTag, "renameFile fileId=" + fileId + 
				", return res=" + res );
		// Code 0 renames the local row; 30001 removes it, which needs fileId to parse as a long.
		// Any other code leaves the database untouched.
		if (res == 0) {
			//modify in local database
			RecordDatabaseUtils.updateName(IPCamApplication.getAppContext(),
					IPCamApplication.getAppContext().getContentResolver(),
					fileId, deviceId, newFileName);
		}else if(res == 30001) {
			//the file does not exist in cloud any longer, delete it in local database.
			RecordQuery.deleteItem(IPCamApplication.getAppContext(), Long.valueOf(fileId));
		}
		return res;
	}
	
	@Override
	protected void onPostExecute(Integer result) {		
		Logger.verbose(logTag, "rename file result:" + result);
		if (null != listener)
		{
			listener.onResult(result);
		}
	}

	
}
