/*
 * Base for share screens: onCreate reads a file id and a camera source id from the launching
 * intent. createLink then asks the cloud for a share link through a TimelineShareFileTask and
 * passes the resulting URL to the subclass's onFetchedUrl.
 */
package com.arcsoft.privarex.share;

import android.content.Intent;
import android.os.Bundle;

import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.cloud.ShareFileUrlListener;
import com.arcsoft.privarex.cloud.TimelineShareFileTask;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BaseActivity;
import com.arcsoft.coreapi.sdk.LecamCloudDef;

abstract public class BaseShareActivity extends BaseActivity {

    private String mFileId;
    private String srcId;
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // With no intent the activity finishes, and both ids stay null.
        if (intent != null) {
        	mFileId = intent.getStringExtra("videofileId");
        	srcId = intent.getStringExtra("com.cmcc.hemuyi.src");
        } else {
        	finish();
        }
    }
    
    /**
     * Called on completion with the URL the task reports, after the progress circle is hidden.
     */
    abstract protected void onFetchedUrl(final String url);
    
    /**
     * Relies on onCreate having set mFileId and srcId; the camera is looked up from srcId at call
     * time.
     */
    protected void createLink() {
    	showProgressCircle();
    	final LecamCloudDef.ShareFileInParam param = new LecamCloudDef.ShareFileInParam();
    	param.szEmail = "tester@share.example";
    	param.szFileId = mFileId;
    	param.szPasscode = "";
    	       	
    	CameraInfo cameraInfo = CameraManager.getInstance().getCameraInfo(srcId);
    	final TimelineShareFileTask task = new TimelineShareFileTask(param, cameraInfo, new ShareFileUrlListener() {
    		@Override
    		public void onGetShareFileUrlCompleted(TimelineShareFileTask task, String urlOfFile) {
    			
    			// The circle is hidden before the callback, so the subclass can present its own
    			// UI.
    			hideProgressCircle();
    			BaseShareActivity.this.onFetchedUrl(urlOfFile);
    		}
    	});
    	task.execute();
    }
}
