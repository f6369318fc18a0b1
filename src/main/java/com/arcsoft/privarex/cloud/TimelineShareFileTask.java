/*
 * Asks the cloud server for a share URL for one file in the background and passes the first
 * returned URL, or null, to a ShareFileUrlListener. The constructor keeps the request and camera,
 * doInBackground calls timelineShareFile with the camera's server URL, and onPostExecute hands the
 * result to reportShareUrl.
 */
package com.arcsoft.privarex.cloud;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.coreapi.sdk.LecamCloudAPI;
import com.arcsoft.coreapi.sdk.LecamCloudDef;

public class TimelineShareFileTask extends BaseAsyncTask<String, Void, String>
{
    private String fileId;
    private CameraInfo cameraInfo;
    private LecamCloudDef.ShareFileInParam shareFileParam;
    private ShareFileUrlListener listener;
    
    public TimelineShareFileTask(LecamCloudDef.ShareFileInParam shareFileParam, CameraInfo cameraInfo, ShareFileUrlListener listener) {
        this.shareFileParam = shareFileParam;
        // fileId is used only for logging; a null request leaves it as an empty string.
        this.fileId = shareFileParam != null ? shareFileParam.szFileId : "";
        this.cameraInfo = cameraInfo;
        this.listener = listener;
    }
    
    @Override
    protected void onPreExecute() {
        Logger.info("TimelineShareFileTask", String.format("TimelineShareFileTask onPreExecute"));
    }
    
    @Override
	protected String doInBackground(String... params) {
        String shareUrl = null;
        
        Logger.info("TimelineShareFileTask", String.format("doInBackground start, mFileId=[%s], email=[%s]", 
            fileId, shareFileParam.szEmail));
        
        do 
        {
            if (cameraInfo == null)
            {
                Logger.info("TimelineShareFileTask", "doInBackground end, CameraInfo is null");
                break;
            }
            
            // Only the first element is used; a null or empty array leaves shareUrl null, as does
            // a null cameraInfo.
            String result[] = LecamCloudAPI.getInstance().timelineShareFile(shareFileParam, cameraInfo.getServerUrl());
            if (result != null && result.length > 0)
            {
                shareUrl = result[0];
            }
            Logger.info("TimelineShareFileTask", String.format("doInBackground end, shareUrl=[%s], total=[%s]", 
                shareUrl, result != null ? result.length : 0));
        } while (false);
		return shareUrl;
	}
	
    @Override
	protected void onPostExecute(String result) {
        // The listener is called even when the URL is null, so it sees failure as a null URL.
        reportShareUrl(result);
	}
    
    /**
     * Protected so that subclasses can report a URL through the same listener path.
     */
    protected void reportShareUrl(String shareUrl)
    {
        if(listener != null)
            listener.onGetShareFileUrlCompleted(this, shareUrl);
    }
}
