/*
 * Tablet entry screen that sets its orientation, inflates the main layout and hands almost all
 * work to a MainTabletPage. The page gets key presses, resume and pause, hide on stop, dismiss on
 * destroy, new intents and activity results. Each lifecycle step logs the current time under one
 * tag, so launch timing can be read from the log.
 */
package com.arcsoft.ipcameratablet;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BaseActivity2;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainActivity extends BaseActivity2 {
    private MainTabletPage mainPage;
    
    /**
     * Log tag used by every timing line in this activity.
     */
    private final String launchingActivity ="MainActivity";
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
    	Logger.error(launchingActivity,
                "TimeTest MainActivity onCreate end: " + System.currentTimeMillis());
        Logger.error(launchingActivity,
                "TimeTest MainActivity onCreate start: " + System.currentTimeMillis());
        // Set before super.onCreate and the layout inflation. Portrait devices are locked to
        // portrait, and all others use sensor landscape.
        int orientation = DeviceUtils.isPortraitDevice(this) ? 
        				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
        				ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    	this.setRequestedOrientation(orientation);
        super.onCreate(icicle);
        setContentView(R.layout.tbmain);
        // Start result from the launching intent, defaulting to 0 and handed to the page.
        int startResult = getIntent().getIntExtra("com.cmcc.hemuyi.startresult", 0);
        mainPage = new MainTabletPage(this, findViewById(R.id.main_container), startResult);
        mainPage.show2();
    
        Logger.error(launchingActivity,
                		"TimeTest MainActivity onCreate end: "
                				+ System.currentTimeMillis());
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is never called, so the page alone decides; false is returned only if
        // onCreate has not yet created the page.
        if (mainPage != null) {
            return mainPage.onKeyDown(keyCode, event);
        }
        return false;
    }
    
    @Override
    public void onStart() {
        Logger.error(launchingActivity,
        				"TimeTest MainActivity onStart end: "
                + System.currentTimeMillis());
        super.onStart();
    }
    
    @Override
    public void onResume() {
        super.onResume();    
        // The page resumes after the framework does, and pauses after it in onPause.
        mainPage.onResume();
        Logger.error(launchingActivity,
        				"TimeTest MainActivity onResume end: "
                + System.currentTimeMillis());
    }
    
    @Override
    public void onPause() {
        Logger.error(launchingActivity,
        				"TimeTest MainActivity onPause end: "
                + System.currentTimeMillis());
        super.onPause();
        mainPage.onPause();
    }
    
    @Override
    public void onStop() {
        Logger.error(launchingActivity,
        				"TimeTest MainActivity onStop end: "
                + System.currentTimeMillis());
        super.onStop();
        
        // Stopping only hides the page; onDestroy dismisses it after the framework teardown.
        mainPage.hide();
    }
    
    @Override
    public void onDestroy() {
    
        Logger.error(launchingActivity,
        				"TimeTest MainActivity onDestroy end: "
                + System.currentTimeMillis()
                + " is finished by user : " + isFinishing());
        super.onDestroy();
        mainPage.dismiss();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        Logger.error(launchingActivity,
        				"TimeTest MainActivity onNewIntent end: "
                + System.currentTimeMillis());
        super.onNewIntent(intent);
    
        // The new intent goes to the page; since setIntent is not called, getIntent still returns
        // the launch intent.
        mainPage.handleIntent(intent);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The page sees the result before the base class does.
        mainPage.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
