/*
 * Asks the cloud to cut a video clip from a camera's timeline between two times and reports
 * success, error code and returned clip ids to a MakeClipListener. The constructors fill one
 * timeline request, either from explicit times or from an event record, and the second can also
 * ask for a local database row once the clip exists. doInBackground makes one request under a
 * shortened SDK timeout and restores the previous timeout before returning; onPostExecute then
 * notifies the listener unless the task was cancelled, and onCancelled drops the listener.
 */
package com.arcsoft.privarex.cloud;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.analytics.EventReporter;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.EventRecord;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.DateUtils2;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.LecamCloudAPI;
import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.arcsoft.engine.data.RecordData;
import com.arcsoft.homelink.database.RecordDatabaseUtils;

public class TimelineMakeClipTask extends BaseAsyncTask<Void, Void, Integer> {
	private LecamCloudDef.InTimeLineParam inParam = null;
	private String deviceId;
	private CameraInfo cameraInfo;
	private MakeClipListener listener;
	private Context context;
	private boolean saveToDb = false;
	private RecordData dbData;
	private long dbId;
	
	/**
	 * Set by doInBackground and read by onPostExecute; null when the request failed or never ran.
	 */
	long [] clipIds = null;

	/**
	 * This explicit-time variant uses context only for the title and never stores it, which works
	 * because saveToDb stays false, so no database insert needs it.
	 */
	public TimelineMakeClipTask(Context context, CameraInfo cameraInfo, long startTime, long endTime, boolean sync,
			MakeClipListener listener) {
		
		deviceId =  cameraInfo.getSerialNumber();
		this.cameraInfo = cameraInfo;
		this.listener = listener;
		
		inParam = new LecamCloudDef.InTimeLineParam();
		inParam.szDeviveID = deviceId;
		inParam.ulChannelID = AppConfig.defaultChannelId;
		inParam.nSynchronized = sync ? 1 : 0;
		inParam.llStartTime = startTime;
		inParam.llEndTime = endTime;
		inParam.pszTitle = DateUtils2.formatFileName(context, startTime) + ".mp4";
	}

	public TimelineMakeClipTask(Context context, EventRecord record, CameraInfo cameraInfo, MakeClipListener listener, 
			boolean saveToDb, RecordData data, long id) {
		deviceId = record.getDeviceId();
		this.cameraInfo = cameraInfo;
		this.listener = listener;

		inParam = new LecamCloudDef.InTimeLineParam();
		inParam.szDeviveID = deviceId;
		inParam.ulChannelID = AppConfig.defaultChannelId;
		inParam.nSynchronized = AppConfig.syncEnabled ? 1 : 0;
		inParam.llStartTime = record.getStartTime();
		inParam.llEndTime = record.getEndTime();
		inParam.pszTitle = record.getStartDate().endsWith(".mp4")
				? record.getStartDate() : record.getStartDate() + ".mp4";
				
		this.context = context;
		this.dbData = data;
		this.dbId = id;
		this.saveToDb = saveToDb;
	}

	@Override
	protected void onPreExecute() {
		Logger.info("TimeLineMakeClipTask", String.format(
				"onPreExecute, DeviceId=[%s]", deviceId));
		// Page tracking starts only when the configured statistics type is "Umeng".
		if ("Umeng".equals(AppConfig.DefaultVideoSize.getStaticsType())) {
			EventReporter.startPage("make_clip");
		}
	}

	@Override
	protected Integer doInBackground(Void... params) {
		Logger.info("TimeLineMakeClipTask", String.format("doInBackground start, DeviceId=[%s]", deviceId));
		// Stays -1 when there is no camera or the task is cancelled before the loop runs.
		int ret = -1;
		if (null != cameraInfo) {
			LecamCloudDef.InTimeLineParam tlParam = inParam;
			tlParam.https = true;
			Logger.info("TimeLineMakeClipTask", String.format("doInBackground start : %s, end : %s", tlParam.llStartTime, tlParam.llEndTime));
			Logger.info("TimeLineMakeClipTask", String.format("doInBackground duration : %s name : %s", tlParam.llEndTime - tlParam.llStartTime, tlParam.pszTitle));

			// The SDK timeout is shared, so the old value is saved and put back on every exit
			// below (cancel, success and loop end); leaving 150 in place would change later calls.
			long timeout = CoreCloudAPI.getInstance().getTimeout();
			CoreCloudAPI.getInstance().setTimeout(150L);
			String lastEventId = "";
			tlParam.https = true;
			// With a size of 1 the loop runs at most once, and lastEventId stays empty, so
			// ulLastID is never set.
			final int LIST_SIZE_REQUEST = 1;
			for (int i = 0; !isCancelled() && i < LIST_SIZE_REQUEST; i++) {
				if (!TextUtils.isEmpty(lastEventId)) {
					Logger.info("TimeLineMakeClipTask", String.format("LastEventId=[%s]", lastEventId));
					tlParam.ulLastID = Long.parseLong(lastEventId);
				}

				clipIds = LecamCloudAPI.getInstance().timelineMakeClip(tlParam, cameraInfo.getServerUrl());
				Logger.info("TimeLineMakeClipTask", "timelineMakeClip result : " + clipIds);
				// Cancellation during the call returns 104 and skips the database insert.
				if (isCancelled()) {
					CoreCloudAPI.getInstance().setTimeout(timeout);
					return 104;
				}

				// Any non-null array counts as success, even an empty one.
				if (clipIds != null) {
					if (saveToDb) {
						RecordDatabaseUtils.insertEntry(context, deviceId, dbData, dbId);
					}

					CoreCloudAPI.getInstance().setTimeout(timeout);
					return 0;
				} else {
					// On failure ret takes the SDK's last error, then the thread sleeps one second
					// before the loop ends.
					if (i == 0) {
						ret = CoreCloudAPI.getInstance().getLastError();
						Logger.info("TimeLineMakeClipTask", "timelineMakeClip: test getLastError error=" + ret);
					}

					SystemClock.sleep(1000);
				}
			}

			Logger.info("TimeLineMakeClipTask", String.format("doInBackground end, DeviceId=[%s]", deviceId));
			CoreCloudAPI.getInstance().setTimeout(timeout);
		} else {
			Logger.info("TimeLineMakeClipTask", String.format("doInBackground end, CameraInfo is null"));
			// Without a camera the default failure code is returned.
			return ret;
		}
		
		return ret;
	}

	@Override
	protected void onPostExecute(Integer result) {
		Logger.info("TimeLineMakeClipTask", String.format(
				"onPostExecute, DeviceId=[%s]", deviceId));
		if (isCancelled()) {
			Logger.info("TimeLineMakeClipTask", String.format(
					"onPostExecute, task is cancelled, DeviceId=[%s]",deviceId));
		} else if (null != listener) {
			
			// Only 0 counts as success; on failure clipIds is null.
			boolean isSuccess = (result == 0) ? true : false;
			listener.onMakeClipFinished(this, isSuccess, result, clipIds);
			
		}
	}

	@Override
	protected void onCancelled() {
		Logger.info("TimeLineMakeClipTask", String.format(
				"onCancelled, DeviceId=[%s]", deviceId));
		listener = null;
	}
}
