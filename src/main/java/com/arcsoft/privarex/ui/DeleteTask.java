/*
 * Deletes the selected clips in the background. File ids are sent to the cloud in comma-joined
 * batches, and each batch the cloud answers with 0 or 30001 is then removed from the local record
 * database. A progress indicator wraps the work, and a toast appears on any other final code. The
 * menu is closed at the end, which also clears the selection.
 */
package com.arcsoft.privarex.ui;

import android.text.TextUtils;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.homelink.helper.RecordQuery;
import com.cmcc.hemuyi.R;

import java.util.List;

class DeleteTask extends BaseAsyncTask<Void, Void, Integer> {
	final MultiSelectMenuBar outer;

	DeleteTask(MultiSelectMenuBar outer) {
		super();
		this.outer = outer;
	}

	protected void onPreExecute() {
		if (outer.listener != null) {
			outer.listener.showProgress(true, R.string.deleting);
		}
	}

	/**
	 * Returns 0 when nothing is selected. Otherwise it returns the last cloud code, and 30001 is
	 * treated the same as 0 throughout.
	 */
	protected Integer doInBackground(Void aparams[]) {
		int ret = 0;
		if (null != outer.selectedItems && outer.selectedItems.size() > 0) {
			Logger.error("TopMultiSelectMemuBar", "delete recorded video from cloud start!");

			String nfileIds = "";
			int len = 0;
			int nStart = 0;
			for (int i = 0; i < outer.selectedItems.size(); i++) {
				// After a batch gets any other code, no further ids are added, so the later clips
				// stay both in the cloud and in the database.
				if (0 != ret && 30001 != ret) {
					break;
				}
				nfileIds += (TextUtils.isEmpty(nfileIds)) ? outer.selectedItems.get(i).getFileId() : ("," + outer.selectedItems
						.get(i).getFileId());
				len = nfileIds.length();
				// Send the ids collected so far once the joined list grows long
				if (len > 1500) {
					ret = CoreCloudAPI.getInstance().removeFile(nfileIds, outer.selectedItems.get(i).getParentId(),
							serverUrl(outer.selectedItems.get(i).getDeviceId()));
					Logger.info("", "removeFile1---> res=" + ret);
					nfileIds = "";
					if (ret == 0 || ret == 30001) {
						// Only the accepted range nStart..i is removed locally. The next batch
						// then starts just after i.
						List<RecordVideoInfo> subList = outer.selectedItems.subList(nStart, i + 1);
						RecordQuery.deleteBatch(outer.context, subList);
						nStart = i + 1;
						nfileIds = "";
					}
				}
			}
			// Sends the ids left after the loop, using the last selected clip's parent id and
			// server.
			if ((0 == ret || ret == 30001) && !TextUtils.isEmpty(nfileIds)) {
				ret = CoreCloudAPI.getInstance().removeFile(nfileIds,
						outer.selectedItems.get(outer.selectedItems.size() - 1).getParentId(), serverUrl(outer.selectedItems.get(outer.selectedItems.size() - 1).getDeviceId()));
				Logger.info("", "removeFile2: res=" + ret);
			}
			Logger.error("TopMultiSelectMemuBar", "delete recorded video from cloud end!");

			if (0 == ret || ret == 30001) {
				// nfileIds is non-empty here only if the final request above was sent and
				// accepted, so the leftover range is removed locally only then.
				if (!TextUtils.isEmpty(nfileIds)) {
					List<RecordVideoInfo> subList = outer.selectedItems.subList(nStart, outer.selectedItems.size());
					RecordQuery.deleteBatch(outer.context, subList);
				}
			}

			Logger.error("TopMultiSelectMemuBar", "delete recorded video from database end!");
		}
		return ret;
	}

	/**
	 * The server URL is null when the camera is not known to CameraManager.
	 */
	private static String serverUrl(String deviceId) {
		CameraInfo cameraInfo = CameraManager.getInstance().getCameraInfo(deviceId);
		return (cameraInfo != null) ? cameraInfo.getServerUrl() : null;
	}

	protected void onPostExecute(Integer result) {
		onDeleteFinished(result);
	}

	protected void onDeleteFinished(Integer result) {
		// The selection is still filled at this point because closeMenu, which clears it, runs
		// last. So the multi-clip message is the one chosen.
		if (result != 0 && result != 30001) {
			DeviceUtils.showToast(
					outer.context,
					(null != outer.selectedItems && outer.selectedItems.size() > 0) ? R.string.delete_clips_failed
							: R.string.delete_clip_failed);
		}

		if (outer.listener != null) {
			outer.listener.showProgress(false, R.string.deleting);
		}

		outer.closeMenu();
	}

}
