/*
 * Runs the home page's UI updates and timed work on a Handler, keyed by msg.what. Message 1 closes
 * the progress dialog, 2 ends a refresh, 3 and 5 redraw the camera list, 6 refreshes discovery and
 * schedules itself again, and 14 starts a batch camera update check. Messages 2 and 6 keep a
 * 15-second discovery poll going while the fragment is not paused and valid andlink devices exist.
 * Once the weakly held activity has been collected, all messages are dropped.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.arcsoft.privarex.update.UpdateManager;
import com.arcsoft.privarex.utils.DeviceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@SuppressLint({"HandlerLeak"})
class MessageHandler extends Handler {
    // Held weakly, so queued messages do not keep the activity reachable.
    private WeakReference<Activity> activityRef;
    final HomePageFragment owner;

    MessageHandler(HomePageFragment owner, Activity activity) {
        this.owner = owner;
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        if (this.activityRef.get() != null) {
            switch (msg.what) {
                case 1:
                    DeviceUtils.dismissProgressDialog();
                    Logger.debug("HomePageFragment", "---init data completed");
                    return;
                case 2:
                    this.owner.refreshLayout.setRefreshing(false);
                    if (!this.owner.paused) {
                        AndLinkDeviceManager.getInstance();
                        // Any pending poll is cleared before a new one is scheduled 15000 ms out,
                        // so repeated refreshes do not stack polls.
                        if (AndLinkDeviceManager.getValidDevices().size() > 0 && this.owner.messageHandler != null) {
                            this.owner.messageHandler.removeMessages(6);
                            this.owner.messageHandler.sendEmptyMessageDelayed(6, 15000);
                        }
                    }
                    Logger.debug("HomePageFragment", "---refresh completed");
                    return;
                case 3:
                    this.owner.updateEmptyState();
                    // The list is redrawn only at scroll state 0 with no refresh running;
                    // otherwise the message is dropped, not retried.
                    if (this.owner.cameraAdapter != null && this.owner.cameraListView.getScrollState() == 0 && !this.owner.refreshLayout.isRefreshing()) {
                        this.owner.cameraAdapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                case 5:
                    if (this.owner.cameraAdapter != null && this.owner.cameraListView.getScrollState() == 0) {
                        // arg1 carries the adapter position to redraw.
                        this.owner.cameraAdapter.notifyItemChanged(msg.arg1);
                        return;
                    }
                    return;
                case 6:
                    this.owner.refreshDiscovery();
                    if (!this.owner.paused) {
                        AndLinkDeviceManager.getInstance();
                        // The poll schedules itself again only while not paused, devices exist and
                        // no refresh is running. When a running refresh ends, message 2 restarts
                        // the poll.
                        if (AndLinkDeviceManager.getValidDevices().size() > 0 && this.owner.messageHandler != null && !this.owner.refreshLayout.isRefreshing()) {
                            this.owner.messageHandler.sendEmptyMessageDelayed(6, 15000);
                            return;
                        }
                        return;
                    }
                    return;
                case 14:
                    // obj holds the device id list, and arg1 and arg2 act as flags where any
                    // positive value means true.
                    ArrayList<String> deviceIds = (ArrayList) msg.obj;
                    boolean isAutoUpdate = msg.arg1 > 0;
                    boolean isDeviceSpec = msg.arg2 > 0;
                    UpdateManager.checkCamerasUpdate(deviceIds, this.owner.updateListener, isAutoUpdate, isDeviceSpec);
                    return;
                default:
                    return;
            }
        }
    }
}
