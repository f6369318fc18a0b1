/*
 * Fetches a device's timeline events in repeated cloud calls on a background task. onPreExecute
 * sets running, doInBackground runs fetchEvents, and onPostExecute runs deliverResult. fetchEvents
 * reuses the caller's InTimeLineParam and writes the paging cursor into it before each call.
 * AppConfig.useTimelineEventListV2 picks between the V2 call, which takes llEndTime and
 * filterResult, and the V1 call, which takes llLastTime. The cursor starts at the caller's
 * llEndTime and becomes the start time of the last event on each page.
 */
package com.arcsoft.privarex.cloud;

import android.os.SystemClock;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.coreapi.sdk.LecamCloudAPI;
import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.arcsoft.coreapi.sdk.LecamCloudDef;

/**
 * Pages through timeline events for one device, passing each page to the listener, then reports
 * onEventListDone once, unless cancelled.
 */
public class TimelineEventListTask extends BaseAsyncTask {
	private String deviceId;
	private CameraInfo cameraInfo;
	private TimelineEventListener listener;
    /**
     * Milliseconds to pause between pages; 0 or less means no pause.
     */
    private int sleepMs;
    /**
     * Owned by the caller but changed here: https, filterResult, llEndTime or llLastTime, and
     * llPageSize are overwritten, so the caller sees the final paging state.
     */
    private LecamCloudDef.InTimeLineParam inParam;
    private boolean running;

    @Override
	protected void onPreExecute() {
		Logger.info("GetTimelineEventListTask", String.format("onPreExecute, DeviceId=[%s]", deviceId));
        running = true;
	}

	@Override
	protected Object doInBackground(Object[] params) {		
        return fetchEvents();
	}

	@Override
	protected void onPostExecute(Object result) {
        deliverResult((Void)result);
	}

	@Override
	protected void onCancelled() {
		Logger.info("GetTimelineEventListTask", String.format("onCancelled, DeviceId=[%s]", deviceId));
        // fetchEvents checks listener before each page callback, so once it is nulled, later pages
        // are no longer delivered.
        listener = null;
        running = false;
	}

    public TimelineEventListTask(LecamCloudDef.InTimeLineParam param, CameraInfo camera, TimelineEventListener l) {
        sleepMs = 0;
        inParam = null;
        running = false;
        inParam = param;
        deviceId = null != param ? param.szDeviveID : "";
        cameraInfo = camera;
        listener = l;
    }

    public TimelineEventListTask(LecamCloudDef.InTimeLineParam param, CameraInfo camera, TimelineEventListener l, int sleep) {
        sleepMs = 0;
        inParam = null;
        running = false;
        inParam = param;
        deviceId = null != param ? param.szDeviveID : "";
        cameraInfo = camera;
        listener = l;
        sleepMs = sleep;
    }

    public boolean isRunning() {
        return running;
    }
    
    /**
     * Always returns null; events reach the caller only through onEventsReceived.
     */
    protected Void fetchEvents(Void... params) {
        Logger.info("GetTimelineEventListTask", String.format("doInBackground start, DeviceId=[%s]", deviceId));
        // No request is made without a camera, but deliverResult still calls onEventListDone when
        // the task is not cancelled.
        if (null == cameraInfo) {
            Logger.info("GetTimelineEventListTask", "doInBackground end, CameraInfo is null");
            return null;
        }
        inParam.https = true;
        long lStartTime = inParam.llEndTime;
        boolean filterResult = false;
        while (!isCancelled()) {
            LecamCloudDef.OutTimeLineParam outParam = new LecamCloudDef.OutTimeLineParam();
            int nGetTimeLineRet = 0;
            if (AppConfig.useTimelineEventListV2) {
                Logger.info("GetTimelineEventListTask", String.format("Last=[%s], Filter=[%s]", lStartTime, filterResult));
                inParam.filterResult = filterResult;
                inParam.llEndTime = lStartTime;
                nGetTimeLineRet = LecamCloudAPI.getInstance().getTimelineEventListV2(inParam, outParam, cameraInfo.getServerUrl());
            } else {
                Logger.info("GetTimelineEventListTask", String.format("LastEventId=[%s]", lStartTime));
                inParam.llLastTime = lStartTime;
                nGetTimeLineRet = LecamCloudAPI.getInstance().getTimelineEventListV1(inParam, outParam, cameraInfo.getServerUrl());
            }
            Logger.info("GetTimelineEventListTask", "result : " + nGetTimeLineRet);
            // A cancel during the blocking call drops that page without delivering it.
            if (isCancelled()) {
                break;
            }
            // A nonzero result stops paging, but deliverResult still calls onEventListDone if the
            // task was not cancelled.
            if (nGetTimeLineRet != 0) {
                break;
            }
            if (null != listener) {
                listener.onEventsReceived(this, outParam);
            }
            logResult(outParam);
            // Paging ends when the server says there is no more, or when it returns no events,
            // which would otherwise leave the cursor unchanged.
            if (!outParam.bHasMore) {
                break;
            }
            if (null == outParam.eventInfo || outParam.eventInfo.length == 0) {
                break;
            }
            
            // Example: if the last event on this page has llStartTime 5000, the next call sends
            // 5000 as llEndTime (V2) or llLastTime (V1). From the second page on, filterResult is
            // true and the page size is fixed at 1000, while the first page uses the caller's page
            // size.
            lStartTime = outParam.eventInfo[outParam.eventInfo.length - 1].llStartTime;
            filterResult = true;
            inParam.llPageSize = 1000L;
            if (sleepMs > 0) {
                SystemClock.sleep(sleepMs);
            }
        }
        Logger.info("GetTimelineEventListTask", String.format("doInBackground end, DeviceId=[%s]", deviceId));
		return null;
	}
    
    protected void deliverResult(Void result) {
        Logger.info("GetTimelineEventListTask", String.format("onPostExecute, DeviceId=[%s]", deviceId));
        // A cancelled task never calls onEventListDone, but running is still cleared.
        if (isCancelled()) {
            Logger.info("GetTimelineEventListTask", String.format("onPostExecute, task is cancelled, DeviceId=[%s]", deviceId));
        } else if (listener != null) {
            listener.onEventListDone(this);
        }
        running = false;
    }
    
    /**
     * Logs only; null input writes nothing.
     */
    private void logResult(LecamCloudDef.OutTimeLineParam outInfo) {
        if (null != outInfo) {
            StringBuilder strResult = new StringBuilder();
            strResult.append("GetTimelineEventResult: ");
            strResult.append(String.format("DeviceId=[%s], Start=[%s], End=[%s], Size=[%s], More=[%s]; ", 
                    outInfo.szDeviveID, 
                    outInfo.llStartTime,
                    outInfo.llEndTime,
                    outInfo.llPageSize,
                    outInfo.bHasMore));
            if (outInfo.eventInfo != null) {
                strResult.append(String.format("EventInfoSize=[%s]; ", outInfo.eventInfo.length));
            }
            Logger.info("GetTimelineEventListTask", strResult.toString());
        }
    }
}
