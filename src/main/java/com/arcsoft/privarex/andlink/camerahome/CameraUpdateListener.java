/*
 * Receives firmware download callbacks for cameras keyed by address. On progress it redraws that
 * camera's list item. Completion, error and failure are handed to the fragment's messageHandler as
 * small runnables. Those runnables call back into handleUpdateResult or setUpdateCompleted, which
 * look the camera up again in the fragment's repository and pick which dialog, if any, to show.
 * onStart does nothing and onInstallTimeout only logs.
 */
package com.arcsoft.privarex.andlink.camerahome;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.update.UpdateManager;
import com.arcsoft.privarex.utils.DownloadCallback;

class CameraUpdateListener implements DownloadCallback {
    final HomePageFragment owner;

    CameraUpdateListener(HomePageFragment parent) {
        owner = parent;
    }

    @Override
    public void onStart(String address) {
    }

    @Override
    public void onProgress(String address, int percentage) {
        owner.refreshCameraItem(owner.cameraRepository.getCameraInfo(address));
    }

    @Override
    public void onFailed(String address) {
        Logger.info("TestUpdate", "downloading timeout");
        // postAtFrontOfQueue places the task ahead of messages already waiting on the handler, so
        // the result is handled on the handler's thread before that pending work.
        owner.messageHandler.postAtFrontOfQueue(new CameraUpdateTimeoutTask(this, address));
    }

    public void onInstallTimeout(String address) {
        Logger.info("TestUpdate", "installing timeout");
    }

    @Override
    public void onError(String address, int error) {
        Logger.info("TestUpdate", "onFailed");
        owner.messageHandler.postAtFrontOfQueue(new CameraUpdateFailedTask(this, address, error));
    }

    @Override
    public void onCompleted(String address) {
        Logger.info("TestUpdate", "onCompleted");
        owner.messageHandler.postAtFrontOfQueue(new CameraUpdateCompletedTask(this, address));
    }

    /**
     * Every path starts by marking the camera as waiting for update and redrawing it, and an
     * unknown device id does nothing. Example with isError true and code -1 from the timeout task:
     * -1 is not one of the two special codes. If snapshots are supported, the mandatory-upgrade
     * dialog shows. Otherwise, the failed dialog shows only if playback is supported.
     */
    final void handleUpdateResult(String deviceId, boolean isError, int errorCode) {
        CameraInfo camera = owner.cameraRepository.getCameraInfo(deviceId);
        if (camera != null) {
            camera.markWaitingUpdate();
            owner.refreshCameraItem(camera);
            // These two codes go straight to the result dialog, whatever isError is and whatever
            // the camera supports.
            if (errorCode == -1073741566 || errorCode == -1073741564) {
                UpdateManager.showResultDialog(owner.mActivity, camera.getAddress(), errorCode);
            } else if (!isError || !camera.isSnapshotSupported()) {
                if (isError && camera.isPlaybackSupported()) {
                    owner.showUpdateFailedDialog(camera);
                }
            } else {
                owner.showMandatoryUpgradeFailedDialog(camera);
            }
        }
    }

    /**
     * When reportRequired is true the update is activated again by serial number; its status is
     * only logged.
     */
    void setUpdateCompleted(String deviceId, boolean reportRequired) {
        CameraInfo cameraByAddress = owner.cameraRepository.getCameraInfo(deviceId);
        if (cameraByAddress != null) {
            if (reportRequired) {
                UpdateManager.activeUpdate(cameraByAddress.getSerialNumber(), status -> Logger.debug("TestUpdate", "activeUpdate status=" + status));
            }
            // The success dialog depends on a build-time flag. The activation request above is
            // sent either way.
            if (AppConfig.SHOW_UPDATE_SUCCESS_DIALOG) {
                owner.showUpdateSuccessDialog(cameraByAddress);
            }
        } else {
            Logger.debug("TestUpdate", "setUpdateCompleted but can not find camera in main");
        }
    }
}
