/*
 * Broadcast receiver that keeps an open player in step with app-wide events. Broadcasts are
 * ignored once the activity is finishing; otherwise the action selects one branch. Device-specific
 * actions act only when the sender's serial, read from the src extra, matches cameraInfo
 * case-insensitively; they then update cameraInfo or the player controller, or end the activity.
 * Network changes lead to showConnectionLost or checkMobileDataWarning, and a forced app update
 * opens the update dialog.
 */
package com.arcsoft.privarex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import android.view.View;
import com.arcsoft.privarex.callback2.NetworkUtils;
import com.arcsoft.privarex.update.UpdateManager;
import com.arcsoft.privarex.utils.DateUtils2;
import com.arcsoft.privarex.utils.TimeZoneUtils2;
import com.cmcc.hemuyi.R;

import java.util.TimeZone;

class Player1Activity$33 extends BroadcastReceiver {
    final /* synthetic */ Player1Activity this$0;

    Player1Activity$33(Player1Activity player1Activity) {
        this.this$0 = player1Activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!this.this$0.isFinishing()) {
            String action = intent.getAction();
            // The two network actions are matched exactly; every later action ignores case.
            if (action.equals("com.cmcc.hemuyi.NetworkStateChanged")) {
                // A missing state extra counts as connected and leads to the mobile data check.
                if (!intent.getBooleanExtra("com.cmcc.hemuyi.NetworkCurrentState", true)) {
                    this.this$0.showConnectionLost();
                } else {
                    this.this$0.checkMobileDataWarning();
                }
            } else if (action.equals("com.cmcc.hemuyi.NetworkConnectedChanged")) {
                // This action carries no state, so connectivity is read from NetworkUtils instead.
                if (!NetworkUtils.isConnected()) {
                    this.this$0.showConnectionLost();
                } else {
                    this.this$0.checkMobileDataWarning();
                }
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.DeleteCamera")) {
                // equalsIgnoreCase returns false for a null extra, so a broadcast without a serial
                // is ignored.
                if (this.this$0.cameraInfo.getSerialNumber().equalsIgnoreCase(intent.getStringExtra("com.cmcc.hemuyi.src"))) {
                    this.this$0.finish();
                }
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.DeviceStatusChange")) {
                if (this.this$0.cameraInfo.getSerialNumber().equalsIgnoreCase(intent.getStringExtra("com.cmcc.hemuyi.src"))) {
                    // -1 marks a missing extra and is skipped below; any other value is stored on
                    // cameraInfo before branching.
                    int state = intent.getIntExtra("com.cmcc.hemuyi.DeviceCurrentStatus", -1);
                    Logger.info("Player1Activity", String.format("received device status changed, status=[%s]", new Object[]{Integer.valueOf(state)}));
                    if (state != -1) {
                        this.this$0.cameraInfo.setStatus(state);
                        // Any status other than 1 stops live playback and shows the camera-off
                        // message; nothing is done outside live mode.
                        if (state != 1) {
                            if (this.this$0.liveMode) {
                                this.this$0.stopVideoPlayer();
                                // The controller resets run only when messageText exists.
                                if (this.this$0.messageText != null) {
                                    this.this$0.messageText.setVisibility(View.VISIBLE);
                                    this.this$0.messageText.setText(this.this$0.getResources().getString(R.string.camera_turned_off));
                                    this.this$0.playerController.showCameraOff();
                                    this.this$0.playerController.resetPlayState();
                                    this.this$0.playerController.resetTalkState();
                                }
                                if (this.this$0.progressBar != null) {
                                    this.this$0.progressBar.setVisibility(View.GONE);
                                }
                            }
                        } else if (this.this$0.showOnResume && this.this$0.liveMode) {
                            // Status 1 calls checkDvrStatus only when showOnResume and liveMode
                            // are both set.
                            this.this$0.checkDvrStatus(false);
                        }
                    }
                }
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.close.activities")) {
                Logger.error("Player1Activity", "receiver close activity broadcast");
                // destroyed is set before finish() so a repeated close broadcast does nothing; the
                // handler's message 22 also checks it before calling checkDvrStatus.
                if (!this.this$0.destroyed) {
                    this.this$0.destroyed = true;
                    this.this$0.finish();
                }
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.SetDeviceName")) {
                String deviceId = intent.getStringExtra("com.cmcc.hemuyi.src");
                String deviceName = intent.getStringExtra("com.cmcc.hemuyi.devicename");
                if (this.this$0.cameraInfo.getSerialNumber().equalsIgnoreCase(deviceId)) {
                    this.this$0.cameraInfo.setDisplayName(deviceName);
                    // The title is rebuilt from getAddress(), not taken from the new name
                    // directly.
                    this.this$0.playerController.setTitle(this.this$0.cameraInfo.getAddress());
                }
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.UpdateCameraFirmware")) {
                if (this.this$0.cameraInfo.getSerialNumber().equalsIgnoreCase(intent.getStringExtra("com.cmcc.hemuyi.src"))) {
                    this.this$0.finish();
                }
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.SetDeviceTimeZone")) {
                String deviceId = intent.getStringExtra("com.cmcc.hemuyi.src");
                String timeZone = intent.getStringExtra("com.cmcc.hemuyi.timezone");
                if (this.this$0.cameraInfo.getSerialNumber().equalsIgnoreCase(deviceId)) {
                    this.this$0.cameraInfo.setTimeZone(timeZone);
                    // These two calls bracket the replacement of the shared DateUtils2 zone.
                    this.this$0.playerController.onTimeZoneChanging();
                    // The zone id is derived from the model name through TimeZoneUtils2, not from
                    // the timezone extra stored just above.
                    DateUtils2.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils2.findZoneId(this.this$0.cameraInfo.getModelName())));
                    this.this$0.playerController.onTimeZoneChanged();
                }
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.ClientAvailable")) {
                boolean force = intent.getBooleanExtra("com.cmcc.hemuyi.ForceUpdateApp", false);
                // Only forced updates are handled here; without the extra the broadcast is
                // ignored, and a missing url type defaults to 0.
                if (force) {
                    String newVersion = intent.getStringExtra("com.cmcc.hemuyi.ClientNewVersion");
                    String downloadUrl = intent.getStringExtra("com.cmcc.hemuyi.ClientUrl");
                    int type = intent.getIntExtra("com.cmcc.hemuyi.ClientUrlType", 0);
                    String checkSum = intent.getStringExtra("com.cmcc.hemuyi.ClientChecksum");
                    UpdateManager.showUpdateDialog(this.this$0, newVersion, downloadUrl, type, checkSum, force);
                }
            }
        }
    }
}
