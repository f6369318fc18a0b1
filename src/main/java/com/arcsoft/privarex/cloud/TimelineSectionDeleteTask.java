/*
 * Deletes timeline section data for one camera over a time range on the cloud server in the
 * background, then reports success and the server's code to a SectionDeleteListener. The
 * constructor fills the request, doInBackground sends it with a shortened timeout on the shared
 * client, and onPostExecute calls back unless the task was cancelled.
 */
package com.arcsoft.privarex.cloud;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.LecamCloudAPI;
import com.arcsoft.coreapi.sdk.LecamCloudDef;

/**
 * 
 * 时间轴删除流数据
 * **/
public class TimelineSectionDeleteTask extends BaseAsyncTask<Void, Void, Integer> {
    private SectionDeleteListener listener;
    private LecamCloudDef.SectionDeleteParam sectionDeleteParam = null;
    private CameraInfo cameraInfo;
    private String deviceId;
    
    /**
     * Reads the serial number from cameraInfo, so cameraInfo must not be null with this
     * constructor.
     */
    public TimelineSectionDeleteTask(CameraInfo cameraInfo, long llStartTime, long llEndTime, SectionDeleteListener listener) {
        this.deviceId = cameraInfo.getSerialNumber();
        this.cameraInfo = cameraInfo;
        this.listener = listener;
        this.sectionDeleteParam = new LecamCloudDef.SectionDeleteParam();
        sectionDeleteParam.llStartTime = llStartTime;
        sectionDeleteParam.llEndTime = llEndTime;
        sectionDeleteParam.nChannelID = AppConfig.CHANNEL_ID;
        sectionDeleteParam.szDeviceId = this.deviceId;
    }

    /**
     * Sets only the end time, to the current clock; the start time keeps whatever value
     * SectionDeleteParam starts with.
     */
    public TimelineSectionDeleteTask(String deviceId, CameraInfo cameraInfo, SectionDeleteListener listener) {
        this.deviceId = deviceId;
        this.cameraInfo = cameraInfo;
        this.listener = listener;
        this.sectionDeleteParam = new LecamCloudDef.SectionDeleteParam();
        sectionDeleteParam.llEndTime = System.currentTimeMillis();
        sectionDeleteParam.nChannelID = AppConfig.CHANNEL_ID;
        sectionDeleteParam.szDeviceId = this.deviceId;
    }
    
    @Override
    protected void onPreExecute() {
        Logger.info("TimeLineSectionDeleteTask", String.format("onPreExecute, DeviceId=[%s]", deviceId));
    }
    
    @Override
	protected Integer doInBackground(Void... params) {
        Integer result = null;
        
        Logger.info("TimeLineSectionDeleteTask", String.format("doInBackground start, DeviceId=[%s]", deviceId));
        
        // do/while(false) lets the null check break straight to the return with a null result.
        do 
        {
            if (cameraInfo == null)
            {
                Logger.info("TimeLineSectionDeleteTask", "doInBackground end, CameraInfo is null");
                break;
            }
            
            Logger.info("TimeLineSectionDeleteTask", String.format("doInBackground before : %s", sectionDeleteParam.llEndTime));
            long oldTimeout = 0;
            {
                // The timeout belongs to the shared CoreCloudAPI instance, so it is saved here and
                // restored after the delete; other calls through that instance during the delete
                // also see 150.
                oldTimeout = CoreCloudAPI.getInstance().getTimeout();
                CoreCloudAPI.getInstance().setTimeout(150L);
                result = LecamCloudAPI.getInstance().timelineSectionDelete(sectionDeleteParam, cameraInfo.getServerUrl());
                Logger.info("TimeLineSectionDeleteTask", String.format("doInBackground end, DeviceId=[%s]", deviceId));
            }
            CoreCloudAPI.getInstance().setTimeout(oldTimeout);
        } while (false);
		return result;
	}
	
    @Override
	protected void onPostExecute(Integer result) {
        Logger.info("TimeLineSectionDeleteTask", String.format("onPostExecute, result=[%s]", result));
        
        // A cancelled task gives the listener no callback at all.
        if (isCancelled())
        {
            Logger.info("TimeLineSectionDeleteTask", String.format("onPostExecute, task is cancelled, DeviceId=[%s]", deviceId));
        }
        else
        {
            if(listener != null)
            {
                // A result of 0 counts as success. When cameraInfo was null, result is null and
                // counts as failure with code -1.
                listener.onSectionDeleted(this, result != null && result == 0, result != null ? result : -1);
            }
        }
	}
    
    @Override
    protected void onCancelled() {
        Logger.info("TimeLineSectionDeleteTask", String.format("onCancelled, DeviceId=[%s]", deviceId));
        // Dropping the listener keeps it from being called after cancellation.
        listener = null;
    }
}
