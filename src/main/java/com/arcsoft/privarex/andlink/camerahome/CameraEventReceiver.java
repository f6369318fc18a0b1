/*
 * Turns app broadcasts into updates for the home page camera list and the P2P link. onReceive
 * matches the intent action case-insensitively against a fixed chain of action strings. Network
 * and login results go to P2pManager. Rename, preview, add, delete, firmware, status and time zone
 * actions look up a CameraInfo, change it, and then refresh, add or remove the matching row
 * through the owning HomePageFragment. The receiver keeps no state besides the owner reference, so
 * each branch reads the owner's adapter, list view, repository and handler as they are when the
 * broadcast arrives.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.service.LinkServiceUtils;
import com.arcsoft.privarex.update.UpdateManager;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PurchaseUtils;
import com.cmcc.hemuyi.R;

class CameraEventReceiver extends BroadcastReceiver {
    /**
     * Fragment whose fields every branch uses. Only the delete branch checks cameraAdapter and
     * cameraListView for null; cameraRepository and updateHandler are used unchecked.
     */
    final HomePageFragment owner;

    CameraEventReceiver(HomePageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context _content, Intent intent) {
        String action = intent.getAction();
        // An intent with a null or empty action is ignored entirely.
        if (!TextUtils.isEmpty(action)) {
            String srcId;
            String newDeviceName;
            CameraInfo cameraInfo;
            if (action.equalsIgnoreCase("com.cmcc.hemuyi.NetworkStateChanged")) {
                boolean currentNetworkStatus = intent.getBooleanExtra("com.cmcc.hemuyi.NetworkCurrentState", true);
                // A missing state extra defaults to true, so it counts as connected. Both branches
                // pass the flag to P2pManager and differ only in the log line.
                if (!currentNetworkStatus) {
                    Logger.info("HomePageFragment", "network disconnected2!!!");
                    P2pManager.setNetworkStatus(currentNetworkStatus);
                } else {
                    Logger.info("HomePageFragment", "network reconnected2!!!");
                    P2pManager.setNetworkStatus(currentNetworkStatus);
                }
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.SetDeviceName")) {
                // Both extras are read as CharSequence and cast to String. If either is missing
                // the value is null and the rename is skipped.
                srcId = (String) intent.getCharSequenceExtra("com.cmcc.hemuyi.src");
                newDeviceName = (String) intent.getCharSequenceExtra("com.cmcc.hemuyi.devicename");
                if (srcId != null && newDeviceName != null) {
                    // The lookup goes to the CameraManager singleton, not the fragment's
                    // repository; an unknown srcId changes nothing.
                    cameraInfo = CameraManager.getInstance().getCameraInfo(srcId);
                    if (cameraInfo != null) {
                        cameraInfo.setDisplayName(newDeviceName);
                        this.owner.refreshCameraItem(cameraInfo);
                    }
                }
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.GetDevicePreview")) {
                // Only successful preview fetches are handled, and a missing result extra counts
                // as failure.
                if (intent.getBooleanExtra("com.cmcc.hemuyi.OperationResult", false)) {
                    String path = (String) intent.getCharSequenceExtra("com.cmcc.hemuyi.path");
                    srcId = (String) intent.getCharSequenceExtra("com.cmcc.hemuyi.src");
                    boolean fromCache = intent.getBooleanExtra("com.cmcc.hemuyi.thumbnailcache", false);
                    cameraInfo = CameraManager.getInstance().getCameraInfo(srcId);
                    if (cameraInfo != null) {
                        // The cover load is posted to the owner's updateHandler, so it runs after
                        // onReceive returns, on that handler's thread. fromCache is passed through
                        // to the task unchanged.
                        this.owner.updateHandler.post(new CameraCoverLoadTask(this, path, cameraInfo, fromCache));
                    }
                }
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.DeleteCamera")) {
                srcId = intent.getStringExtra("com.cmcc.hemuyi.src");
                String name = intent.getStringExtra("com.cmcc.hemuyi.devicename");
                // Expired-alert info for the srcId is removed before the list is reloaded and the
                // row is removed.
                PurchaseUtils.removeExpiredAlertInfo(this.owner.mActivity, srcId);
                this.owner.reloadAllCameras();
                // Scroll tracking is adjusted only when the adapter and list view exist and the
                // list is not animating. Removing the last camera stops tracking; removing any
                // other starts it. Otherwise the row is removed and tracking is left alone.
                if (!(this.owner.cameraAdapter == null || this.owner.cameraListView == null || this.owner.cameraListView.isAnimating())) {
                    if (this.owner.cameraAdapter.isLastCamera(srcId)) {
                        this.owner.removeCameraItem(srcId);
                        this.owner.cameraListView.stopScrollTracking();
                    } else {
                        this.owner.removeCameraItem(srcId);
                        this.owner.cameraListView.startScrollTracking();
                    }
                } else {
                    this.owner.removeCameraItem(srcId);
                }
                // Runs after the removal, so the empty-state view reflects the shortened list.
                this.owner.updateEmptyState();
                // The toast text is camera_removed_tips formatted with the devicename extra.
                DeviceUtils.showToast(this.owner.mActivity, String.format(this.owner.getString(R.string.camera_removed_tips), new Object[]{name}));
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.AddCamera")) {
                boolean result = intent.getBooleanExtra("com.cmcc.hemuyi.ConfigResult", false);
                Logger.error("HomePageFragment", "Received broadcast to add new device, result=" + result);
                if (result) {
                    srcId = (String) intent.getCharSequenceExtra("com.cmcc.hemuyi.src");
                    newDeviceName = (String) intent.getCharSequenceExtra("com.cmcc.hemuyi.Title");
                    String did = intent.getStringExtra("com.cmcc.hemuyi.did");
                    String comment = intent.getStringExtra("com.cmcc.hemuyi.feature");
                    // When the extras are missing, serviceId defaults to -1 and status defaults to
                    // 0.
                    int serviceId = intent.getIntExtra("com.cmcc.hemuyi.DvrServiceId", -1);
                    String serviceName = intent.getStringExtra("com.cmcc.hemuyi.DvrServiceName");
                    int status = intent.getIntExtra("com.cmcc.hemuyi.DvrStatus", 0);
                    // This normalization runs only when getAccountMode() is not 1. In that case a
                    // srcId without the prefix pattern gets one, so "ABC123" becomes
                    // "xxxxS_ABC123".
                    if (AppConfig.DefaultVideoSize.getAccountMode() != 1) {
                        Logger.error("HomePageFragment", "Received broadcast to add new device, srcId=" + srcId);
                        Logger.error("HomePageFragment", "Received broadcast to add new device, not exist in p2p");
                        // Ids without the four-character prefix get a placeholder one
                        if (!(TextUtils.isEmpty(srcId) || srcId.matches("\\w{4}+S_.*"))) {
                            srcId = "xxxxS_" + srcId;
                        }
                        Logger.error("HomePageFragment", "Received broadcast to add new device, srcId changed:" + srcId);
                    }
                    // A null srcId adds no camera. Duplicates are skipped because a camera already
                    // in the repository is not added again.
                    if (srcId != null && srcId.matches("\\w{4}+S_.*") && this.owner.cameraRepository.getCameraInfo(srcId) == null) {
                        Logger.info("HomePageFragment", "TestStatus not exist!");
                        // The new entry belongs to the current session user. Its fields are filled
                        // from the intent extras before it is stored.
                        cameraInfo = new CameraInfo(UserSession.userName, 1000);
                        cameraInfo.setSrcId(srcId);
                        cameraInfo.setDid(did);
                        cameraInfo.setServiceId(serviceId);
                        cameraInfo.setServiceName(serviceName);
                        cameraInfo.setStatus(status);
                        cameraInfo.setDisplayName(newDeviceName);
                        cameraInfo.parseComment(comment);
                        // The camera starts enabled only when its serial number is a key of
                        // P2pManager.onlinePeerIdMap. A null map or a missing key leaves it
                        // disabled with motion detection set on.
                        if (P2pManager.onlinePeerIdMap == null || !P2pManager.onlinePeerIdMap.containsKey(cameraInfo.getSerialNumber())) {
                            cameraInfo.setEnabled(false);
                            cameraInfo.setMotionDetection(true);
                        } else {
                            cameraInfo.setEnabled(true);
                        }
                        // The order matters here: the camera is stored first, then the update
                        // check runs on its serial number, then previews are refreshed from index
                        // 0 up to the repository count read after the store, and last the row is
                        // added.
                        this.owner.cameraRepository.updateCamera(cameraInfo);
                        UpdateManager.checkCameraUpdate(cameraInfo.getSerialNumber(), this.owner.updateListener);
                        this.owner.updatePreviews(0, this.owner.cameraRepository.getCameraCount());
                        this.owner.addCameraItem(cameraInfo);
                    }
                }
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.logincompleted")) {
                int result = intent.getIntExtra("com.cmcc.hemuyi.resultcode", -1);
                // A missing resultcode reads as -1 and falls into the default branch. -20 routes
                // to onPasswordChanged, and 0 does nothing.
                switch (result) {
                    case -20:
                        this.owner.onPasswordChanged();
                        break;
                    case 0:
                        break;
                    default:
                        if (!intent.getBooleanExtra("com.cmcc.hemuyi.ignoreresult", false)) {
                            Logger.info("HomePageFragment", "p2p login failed, try to relogin: " + result);
                            // Relogin needs either a token or both a user name and a password.
                            // With neither, it logs the user name with the password masked and
                            // gives up.
                            if (TextUtils.isEmpty(UserSession.getToken()) && (TextUtils.isEmpty(UserSession.userName) || TextUtils.isEmpty(UserSession.password))) {
                                Logger.info("HomePageFragment", String.format("start to relogin LogOn failed, invalid args: %s, %s", new Object[]{UserSession.userName, TextUtils.isEmpty(UserSession.password) ? "" : "******"}));
                                break;
                            }
                            // Code -2 logs out before the fresh login. Other failure codes log in
                            // again directly.
                            if (result == -2) {
                                P2pManager.logout(this.owner.mActivity, LinkServiceUtils.getHandler());
                            }
                            P2pManager.login(this.owner.mActivity, LinkServiceUtils.getHandler(), UserSession.getToken(), UserSession.userName, UserSession.password, UserSession.unifiedId);
                            break;
                        } else {
                            Logger.info("HomePageFragment", "ignore p2p login result: " + result);
                            break;
                        }
                }
            } else if (action.equalsIgnoreCase("init.cameralist.completed")) {
            } else {
                if (action.equalsIgnoreCase("com.cmcc.hemuyi.close.activities")) {
                    // The close-activities action finishes the fragment's host activity.
                    this.owner.mActivity.finish();
                } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.UpdateCameraStubStatus")) {
                    srcId = intent.getStringExtra("com.cmcc.hemuyi.src");
                    int status = intent.getIntExtra("com.cmcc.hemuyi.CameraStubStatus", -1);
                    // Only a non-empty srcId with a status of 0 or more reaches setCameraFlag. A
                    // missing status extra reads as -1 and is skipped.
                    if (!TextUtils.isEmpty(srcId) && status >= 0) {
                        this.owner.setCameraFlag(srcId, status);
                    }
                } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.UpdateCameraFirmware")) {
                    srcId = intent.getStringExtra("com.cmcc.hemuyi.src");
                    if (!TextUtils.isEmpty(srcId)) {
                        cameraInfo = this.owner.cameraRepository.getCameraInfo(srcId);
                        if (cameraInfo != null) {
                            // The camera is marked as updating and its row is redrawn; an unknown
                            // srcId is ignored.
                            cameraInfo.startFirmwareUpdate();
                            this.owner.refreshCameraItem(cameraInfo);
                        }
                    }
                } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.DeviceStatusChange")) {
                    int currentState = intent.getIntExtra("com.cmcc.hemuyi.DeviceCurrentStatus", -1);
                    // -1 means the status extra was missing, and the broadcast is then ignored.
                    if (currentState != -1) {
                        srcId = intent.getStringExtra("com.cmcc.hemuyi.src");
                        cameraInfo = this.owner.cameraRepository.getCameraInfo(srcId);
                        if (cameraInfo != null) {
                            // The incoming status value is stored through setModelCode before the
                            // row is redrawn.
                            cameraInfo.setModelCode(currentState);
                            this.owner.refreshCameraItem(cameraInfo);
                        }
                    }
                } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.SetDeviceTimeZone")) {
                    srcId = intent.getStringExtra("com.cmcc.hemuyi.src");
                    // newDeviceName is reused here to hold the time zone string.
                    newDeviceName = intent.getStringExtra("com.cmcc.hemuyi.timezone");
                    if (!(srcId == null || newDeviceName == null)) {
                        CameraInfo camera = this.owner.cameraRepository.getCameraInfo(srcId);
                        if (camera != null) {
                            camera.setTimeZone(newDeviceName);
                            // Unlike the other branches, this one saves the camera through
                            // databaseHelper and does not redraw the list row.
                            this.owner.databaseHelper.saveCamera(camera);
                        }
                    }
                } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.ReceivedNotification")) {
                } else {
                    if ("com.cmcc.hemuyi.InvalidToken".equalsIgnoreCase(action)) {
                        // An invalid token is handled the same way as login result -20.
                        this.owner.onPasswordChanged();
                    } else if ("com.cmcc.hemuyi.RefreshCamearList".equalsIgnoreCase(action)) {
                    }
                }
            }
        }
    }
}
