/*
 * Fetches a camera's timeline sections page by page on a background thread, handing each page to a
 * TimelineSectionListener as soon as it arrives and calling onFetchDone once paging ends without
 * cancellation. Each request reuses and changes the caller's InTimeLineParam, moving its cursor to
 * the start time of the last section received. Paging stops on cancellation, a non-zero return, a
 * page marked as the last, or an empty page. A running flag, readable through isRunning, is set in
 * onPreExecute and cleared in onPostExecute or onCancelled.
 */
package com.arcsoft.privarex.cloud;

import android.os.SystemClock;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.coreapi.sdk.LecamCloudAPI;
import com.arcsoft.coreapi.sdk.LecamCloudDef;

public class TimelineSectionListTask extends BaseAsyncTask<Void, Void, Void> {
	
	private LecamCloudDef.InTimeLineParam inParam = null;
	private String deviceId;
	private CameraInfo cameraInfo;
	private TimelineSectionListener listener;
	/**
	 * Milliseconds to sleep between pages; zero or negative means no pause.
	 */
	private int pollInterval = 0;
	private boolean running = false;

	public TimelineSectionListTask(LecamCloudDef.InTimeLineParam param, 
			CameraInfo cameraInfo, TimelineSectionListener listener) {
		inParam = param;
		// A null param only leaves deviceId empty here; doInBackground reads inParam whenever
		// cameraInfo is set, so param must then be non-null.
		deviceId = param != null ? param.szDeviveID : "";
		this.cameraInfo = cameraInfo;
		this.listener = listener;
	}
	
	public TimelineSectionListTask(LecamCloudDef.InTimeLineParam param, 
			CameraInfo cameraInfo, TimelineSectionListener listener, int pollInterval) {
		inParam = param;
		deviceId = param != null ? param.szDeviveID : "";
		this.cameraInfo = cameraInfo;
		this.listener = listener;
		this.pollInterval = pollInterval;
	}

	@Override
	protected void onPreExecute() {
		Logger.info("GetTimelineSectionListTask", String.format(
				"onPreExecute, DeviceId=[%s]", deviceId));
		running = true;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Logger.info("GetTimelineSectionListTask", String.format(
				"doInBackground start, DeviceId=[%s]", deviceId));
		if (null != cameraInfo) {
			LecamCloudDef.InTimeLineParam tlParam = inParam;
			// First get endTime as the firstId.
			long lastSectionId = inParam.llEndTime;
			
			while (!isCancelled()) {
				Logger.info("GetTimelineSectionListTask", String.format(
						"LastSectionId=[%s]", lastSectionId));
				// Each pass writes the cursor into the shared param, so the caller's object holds
				// the last cursor after the task ends.
				tlParam.llLastTime = lastSectionId;
				tlParam.https = true;
				
				LecamCloudDef.OutTimeLineParam outTimelineParam = new LecamCloudDef.OutTimeLineParam();
				int ret = LecamCloudAPI.getInstance().getTimeLineSectionList(
						tlParam, outTimelineParam, cameraInfo.getServerUrl());
				
				if (isCancelled() || ret != 0) {
					break;
				}
				
				// Each page reaches the listener from inside doInBackground, before the stop
				// checks, so the final page is delivered too.
				if (listener != null) {
					listener.onSectionsReceived(this, outTimelineParam);
				}
				logSectionResult(outTimelineParam);
				
				// A page with bHasMore set but no sections also stops paging, since there is
				// no cursor to continue from.
				if (!outTimelineParam.bHasMore 
						|| null == outTimelineParam.sectionInfo || outTimelineParam.sectionInfo.length == 0) {
					break;
				}
				
				// The next request continues from the start time of the last section received.
				lastSectionId = outTimelineParam.sectionInfo[outTimelineParam.sectionInfo.length - 1].llStartTime;
				// Only pages after the first ask for 1000 sections; the first uses whatever page
				// size the caller set.
				tlParam.llPageSize = 1000;
				
				if (pollInterval > 0) {
					SystemClock.sleep(pollInterval);
				}
			}
			
			Logger.info("GetTimelineSectionListTask", String.format(
					"doInBackground end, DeviceId=[%s]", deviceId));
			
		} else {
			Logger.info("GetTimelineSectionListTask", "doInBackground end, CameraInfo is null");
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		Logger.info("GetTimelineSectionListTask", String.format(
				"onPostExecute, DeviceId=[%s]", deviceId));
		
		if (isCancelled()) {
			Logger.info("GetTimelineSectionListTask", String.format(
					"onPostExecute, task is cancelled, DeviceId=[%s]", deviceId));
		} else {
			if (listener != null) {
				listener.onFetchDone(this);
			}
		}
		
		running = false;
	}
	
	@Override
	protected void onCancelled() {
		Logger.info("GetTimelineSectionListTask", String.format(
				"onCancelled, DeviceId=[%s]", deviceId));
		listener = null;
		running = false;
	}
	
	public boolean isRunning() {
		return running;
	}
	
	/**
	 * Logs the page's range, size and more flag, adding the section count only when the array
	 * exists; a null page logs nothing.
	 */
	private void logSectionResult(LecamCloudDef.OutTimeLineParam outParam) {
		if (outParam != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("GetTimelineSectionResult: ");
			sb.append(String.format("DeviceId=[%s], Start=[%s], End=[%s], Size=[%s], More=[%s]; ", 
					outParam.szDeviveID, outParam.llStartTime, outParam.llEndTime, 
					outParam.llPageSize, outParam.bHasMore));
			if (outParam.sectionInfo != null) {
				sb.append(String.format("SectionInfoSize=[%s]; ", outParam.sectionInfo.length));
			}
			Logger.info("GetTimelineSectionListTask", sb.toString());
		}
	}
}
