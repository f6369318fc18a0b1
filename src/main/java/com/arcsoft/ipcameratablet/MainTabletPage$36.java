/*
 * Receives app-wide broadcasts and applies each one to the owning MainTabletPage, matching the
 * action case-insensitively. Rename, firmware, time zone and model-code actions edit the cached
 * CameraInfo and ask the page to refresh. Add and delete actions change the camera set. Login
 * results decide between handling a password change and logging in to P2P again. Motion and sound
 * notifications are queued for the drawer. Most branches read extras by the source id key and do
 * nothing when the camera is not cached.
 */
package com.arcsoft.ipcameratablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.service.LinkServiceUtils;
import com.arcsoft.privarex.update.UpdateManager;
import com.arcsoft.privarex.utils.DateUtils2;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PurchaseUtils;
import com.arcsoft.privarex.utils.TimeZoneUtils2;
import com.cmcc.hemuyi.R;

import java.util.Iterator;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

class MainTabletPage$36 extends BroadcastReceiver {
    final MainTabletPage owner;

    MainTabletPage$36(MainTabletPage mainTabletPage) {
        this.owner = mainTabletPage;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with a null or empty action are ignored entirely.
        if (!TextUtils.isEmpty(intent.getAction())) {
            String action = intent.getAction();
            String msrc, deviceName, title, did, feature;

            if (action.equalsIgnoreCase("com.cmcc.hemuyi.SetDeviceName")) {
                msrc = (String) intent.getCharSequenceExtra("com.cmcc.hemuyi.src");
                deviceName = (String) intent.getCharSequenceExtra("com.cmcc.hemuyi.devicename");
                if (msrc != null && deviceName != null) {
                    CameraInfo camera = this.owner.getCachedCameraInfo(msrc);
                    if (camera != null) {
                        camera.setDisplayName(deviceName);
                        this.owner.requestRefresh();
                    }
                }
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.GetDevicePreview")) {
                if (intent.getBooleanExtra("com.cmcc.hemuyi.OperationResult", false)) {
                    String path = (String) intent.getCharSequenceExtra("com.cmcc.hemuyi.path");
                    msrc = (String) intent.getCharSequenceExtra("com.cmcc.hemuyi.src");
                    boolean isCache = intent.getBooleanExtra("com.cmcc.hemuyi.thumbnailcache", false);
                    // The thumbnail result is handed to thumbnailHandler instead of being
                    // processed inside onReceive. Only successful results are passed on.
                    this.owner.thumbnailHandler.post(new MainTabletPage$36$1(this, path, msrc, isCache));
                }
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.DeleteCamera")) {
                msrc = (String) intent.getCharSequenceExtra("com.cmcc.hemuyi.src");
                deviceName = intent.getStringExtra("com.cmcc.hemuyi.devicename");
                // Expired alert info for the source is removed before the camera itself is removed
                // from the page.
                PurchaseUtils.removeExpiredAlertInfo(this.owner.activity, msrc);
                this.owner.removeCameraById(msrc);
                // The removal toast appears only while the page is not paused2. The device name
                // fills the string's format placeholder.
                if (!this.owner.paused2) {
                    DeviceUtils.showToast(this.owner.activity, String.format(this.owner.getString2(R.string.camera_removed_tips), deviceName));
                }
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.AddCamera")) {
                boolean result = intent.getBooleanExtra("com.cmcc.hemuyi.ConfigResult", false);
                // The result is logged at error level whether or not the add succeeded.
                Logger.error("MainTabletPage", "Received broadcast to add new device, result=" + result);
                if (result) {
                    CameraInfo camera;
                    msrc = (String) intent.getCharSequenceExtra("com.cmcc.hemuyi.src");
                    title = (String) intent.getCharSequenceExtra("com.cmcc.hemuyi.Title");
                    did = intent.getStringExtra("com.cmcc.hemuyi.did");
                    feature = intent.getStringExtra("com.cmcc.hemuyi.feature");
                    int dvrId = intent.getIntExtra("com.cmcc.hemuyi.DvrServiceId", -1);
                    String dvrName = intent.getStringExtra("com.cmcc.hemuyi.DvrServiceName");
                    int dvrStatus = intent.getIntExtra("com.cmcc.hemuyi.DvrStatus", 0);

                    // Unless the account mode is 1, ids are normalised so that they pass the
                    // prefix check below.
                    if (AppConfig.DefaultVideoSize.getAccountMode() != 1) {
                        Logger.error("MainTabletPage", "Received broadcast to add new device, srcId=" + msrc);
                        Logger.error("MainTabletPage", "Received broadcast to add new device, not exist in p2p");
                        // Give ids without the xxxxS_ style prefix a placeholder one
                        if (!TextUtils.isEmpty(msrc)) {
                            // The pattern needs four word characters followed by S_. For example,
                            // ABCDS_12 is kept as is, while 12345 becomes xxxxS_12345.
                            if (!msrc.matches("\\w{4}+S_.*")) {
                                String src = "xxxxS_" + msrc;
                                msrc = src;
                            }
                        }
                        Logger.error("MainTabletPage", "Received broadcast to add new device, srcId changed:" + msrc);
                    }
                    // A camera is only created when the id has the prefix and is not already
                    // cached, so a repeated add broadcast creates nothing. In account mode 1 an
                    // unprefixed id is dropped here.
                    if (msrc != null && msrc.matches("\\w{4}+S_.*") && this.owner.getCachedCameraInfo(msrc) == null) {
                        Logger.info("MainTabletPage", "TestStatus not exist!");
                        camera = new CameraInfo(this.owner.username, 1000);
                        camera.setSrcId(msrc.toString());
                        camera.setDid(did);
                        camera.setServiceId(dvrId);
                        camera.setServiceName(dvrName);
                        camera.setStatus(dvrStatus);
                        camera.setDisplayName(title);
                        camera.parseComment(feature);
                        boolean findCamera = false;
                        // The camera counts as online only if its serial number is a key in the
                        // shared P2P online peer map. A null map counts as offline.
                        ConcurrentHashMap<String, String> onlinePeers = P2pManager.onlinePeerIdMap;
                        if (onlinePeers != null && onlinePeers.containsKey(camera.getSerialNumber())) {
                            findCamera = true;
                        }
                        camera.setEnabled(findCamera);
                        // Cameras added while offline are given the motion detection flag. The
                        // online handler clears it again.
                        if (!findCamera) {
                            camera.setMotionDetection(true);
                        }
                        // The new camera is stored, a firmware update check is started for its
                        // serial number, and then the device previews are refreshed.
                        this.owner.cameraManager.updateCamera(camera);
                        UpdateManager.checkCameraUpdate(camera.getSerialNumber(), this.owner.cameraCheckCallback);
                        this.owner.refreshDevicePreviews(0, 0);
                    }
                }
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.logincompleted")) {
                // Login results are ignored while pendingRefresh is set.
                if (!this.owner.pendingRefresh) {
                    int resultCode = intent.getIntExtra("com.cmcc.hemuyi.resultcode", -1);
                    // A result code of -20 is handled as a password change, and 0 as success.
                    // Other codes lead to a new login unless the ignoreresult extra is true. A
                    // missing code defaults to -1, which also leads to a new login.
                    if (resultCode == -20) {
                        this.owner.handlePasswordChanged();
                    } else if (resultCode == 0) {
                        onLoginSucceeded();
                    } else if (intent.getBooleanExtra("com.cmcc.hemuyi.ignoreresult", false)) {
                        Logger.info("MainTabletPage", "ignore p2p login result: " + resultCode);
                    } else {
                        Logger.info("MainTabletPage", "p2p login failed, try to relogin: " + resultCode);
                        // Only for code -2 is the old P2P session logged out before the new login.
                        if (resultCode == -2) {
                            P2pManager.logout(this.owner.activity, LinkServiceUtils.getHandler());
                        }
                        P2pManager.login(this.owner.activity, LinkServiceUtils.getHandler(), this.owner.cloudToken, this.owner.username, this.owner.password, this.owner.serverAddress);
                    }
                }
            } else if (action.equalsIgnoreCase("init.cameralist.completed")) {
                this.owner.pageAdapter.notifyDataSetChanged();
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.close.activities")) {
                // exitHandled is set before finish so the page can tell this exit apart from
                // others.
                this.owner.exitHandled = true;
                this.owner.activity.finish();
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.UpdateCameraStubStatus")) {
                msrc = intent.getStringExtra("com.cmcc.hemuyi.src");
                int status = intent.getIntExtra("com.cmcc.hemuyi.CameraStubStatus", -1);
                // The status extra defaults to -1, so a missing status, like an empty id, skips
                // the update.
                if (!TextUtils.isEmpty(msrc) && status >= 0) {
                    this.owner.updateCameraState(msrc, status);
                }
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.UpdateCameraFirmware")) {
                msrc = intent.getStringExtra("com.cmcc.hemuyi.src");
                if (!TextUtils.isEmpty(msrc)) {
                    // Only the first item that matches the serial number (ignoring case), is owned
                    // and supports playback starts a firmware update. The receiver then returns.
                    Iterator iterator = this.owner.cameraItems.iterator();
                    while (iterator.hasNext()) {
                        CameraItem cameraItem = (CameraItem) iterator.next();
                        if (cameraItem.camera.getSerialNumber().equalsIgnoreCase(msrc) && cameraItem.camera.isOwner() && cameraItem.camera.isPlaybackSupported()) {
                            cameraItem.camera.startFirmwareUpdate();
                            return;
                        }
                    }
                }
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.SetDeviceTimeZone")) {
                msrc = intent.getStringExtra("com.cmcc.hemuyi.src");
                String timeZoneName = intent.getStringExtra("com.cmcc.hemuyi.timezone");
                // When the camera is cached, the time zone is saved for it. The app-wide time zone
                // and format are changed whenever both extras are present, even if the camera is
                // not cached.
                if (msrc != null && timeZoneName != null) {
                    CameraInfo camera = this.owner.getCachedCameraInfo(msrc);
                    if (camera != null) {
                        camera.setTimeZone(timeZoneName.toString());
                        this.owner.cameraDatabase.saveCamera(camera);
                    }
                    TimeZone timeZone = TimeZone.getTimeZone(TimeZoneUtils2.getTimeZoneId(timeZoneName.toString()));
                    DateUtils2.setTimeZoneAndFormat(timeZone, TimeZoneUtils2.getZoneName(this.owner.activity, TimeZoneUtils2.getTimeZoneId(timeZoneName.toString())), DeviceUtils.getTimeFormat(this.owner.activity));
                }
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.DeviceStatusChange")) {
                int currentStatus = intent.getIntExtra("com.cmcc.hemuyi.DeviceCurrentStatus", -1);
                // A missing status extra (-1) is ignored. The page refreshes only when the cached
                // model code actually changes.
                if (currentStatus != -1) {
                    msrc = intent.getStringExtra("com.cmcc.hemuyi.src");
                    CameraInfo camera = this.owner.getCachedCameraInfo(msrc);
                    if (camera != null && camera.getModelCode() != currentStatus) {
                        camera.setModelCode(currentStatus);
                        this.owner.requestRefresh();
                    }
                }
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.ReceivedNotification")) {
                // Notifications are dropped while a forced download is in progress.
                if (!UpdateManager.isForcedDownloading()) {
                    title = intent.getStringExtra("com.cmcc.hemuyi.NotificationTitle");
                    did = intent.getStringExtra("com.cmcc.hemuyi.NotificationDeviceId");
                    if (title != null && !"".equals(title)) {
                        int type;
                        // Titles map to a type by the localized or English text: motion gives 0,
                        // sound gives 1, and any other title returns without queuing anything.
                        if (title.equalsIgnoreCase(this.owner.activity.getString(R.string.motion_detect))
                                || title.equalsIgnoreCase("Motion detection")) {
                            type = 0;
                        } else if (!title.equalsIgnoreCase(this.owner.activity.getString(R.string.audio_detect))
                                && !title.equalsIgnoreCase("Sound detection")) {
                            return;
                        } else {
                            type = 1;
                        }

                        NotificationItem notificationItem = new NotificationItem(this.owner);
                        notificationItem.type = type;
                        notificationItem.message = title;
                        notificationItem.cameraId = did;

                        // The item is queued before the drawer is refreshed, so the refresh
                        // already shows it.
                        this.owner.pendingNotifications.add(notificationItem);
                        this.owner.refreshNotifications();

                        CameraInfo camera = this.owner.getCachedCameraInfo(did);
                        if (camera != null) {
                            // A type 0 notification sets isSdCardPresent and a type 1 sets
                            // isDoorbell on the cached camera. The page refreshes only when a flag
                            // changes from false.
                            if (type == 0 && !camera.isSdCardPresent()) {
                                camera.setSdCardPresent(true);
                                this.owner.requestRefresh();
                            } else if (type == 1 && !camera.isDoorbell()) {
                                camera.setDoorbell(true);
                                this.owner.requestRefresh();
                            }
                        }
                    }
                }
            } else if ("com.cmcc.hemuyi.InvalidToken".equalsIgnoreCase(action)) {
                this.owner.handlePasswordChanged();
            } else if ("com.cmcc.hemuyi.RefreshCamearList".equalsIgnoreCase(action)) {
                // The page's list is merged with the current cameras from the CameraManager
                // singleton, then redrawn.
                this.owner.mergeCameraList(CameraManager.getInstance().getCameras());
                this.owner.requestRefresh();
            }
        }
    }

    private void onLoginSucceeded() {
    }
}
