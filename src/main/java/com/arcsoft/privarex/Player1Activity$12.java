/*
 * Routes camera events into the player activity, filtering each one by comparing its source with
 * this camera's serial number or did. onEvent stores the playback position from 1819 events.
 * onTitle and onError post handler messages 16 and 15, but only in live mode. onMessage either
 * starts a worker-thread check of the device list on delete, stops the player on a worker thread
 * for DvrUpgrade or DvrExpired, or hands camera messages to handler or UI-thread runnables.
 */
package com.arcsoft.privarex;

import android.text.TextUtils;

import android.view.View;
import com.arcsoft.privarex.p2p.CameraEvent;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.arcsoft.privarex.xmpp.XmppRequest;

class Player1Activity$12 implements EventCallback {
    final Player1Activity activity;

    Player1Activity$12(Player1Activity player1Activity) {
        this.activity = player1Activity;
    }

    @Override
    public void onEvent(String str, int i, Object obj) {
        if (this.activity.cameraInfo.getSerialNumber().equalsIgnoreCase(str) && i == 1819) {
            // String.valueOf then parseLong, so a non-numeric value throws from inside the
            // callback.
            this.activity.playbackPosition = Long.parseLong(String.valueOf(obj));
        }
    }

    @Override
    public void onTitle(String str) {
        if (this.activity.cameraInfo.getSerialNumber().equalsIgnoreCase(str) && this.activity.liveMode) {
            this.activity.handler.sendEmptyMessage(16);
        }
    }

    @Override
    public void onError(String str) {
        // str is null-checked here, while the other callbacks call equalsIgnoreCase on the serial
        // number, which returns false for a null argument.
        if (str != null && str.equalsIgnoreCase(this.activity.cameraInfo.getSerialNumber()) && this.activity.liveMode) {
            this.activity.handler.sendEmptyMessage(15);
            if (AppConfig.hideFirstImageOnStop && this.activity.firstShowImage.getVisibility() == View.VISIBLE) {
                this.activity.firstShowImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onMessage(CameraEvent event, Object obj) {
        if (event == CameraEvent.DeleteCamera) {
            // String.valueOf(null) yields "null", which is not empty, so a null payload still goes
            // on with "null" as the id.
            String valueOf = String.valueOf(obj);
            if (!TextUtils.isEmpty(valueOf)) {
                // An empty serial number takes the $12$2 check against the activity's own serial.
                // Otherwise only a message naming this camera starts the $12$1 check, and messages
                // for other cameras are dropped.
                if (TextUtils.isEmpty(this.activity.cameraInfo.getSerialNumber())) {
                    Logger.info("Player1Activity", "Player1Activity.this.did is empty");
                    new Thread(new Player1Activity$12$2(this, valueOf), "GetDeviceListFromPurchase").start();
                } else if (this.activity.cameraInfo.getSerialNumber().equalsIgnoreCase(valueOf)) {
                    new Thread(new Player1Activity$12$1(this, valueOf), "GetDeviceListFromPurchase").start();
                }
            }
        } else if (event == CameraEvent.DvrUpgrade || event == CameraEvent.DvrExpired) {
            String valueOf2 = String.valueOf(obj);
            // This branch matches on getDid(), not on the serial number that the other events use.
            if (!this.activity.cameraInfo.getDid().equalsIgnoreCase(valueOf2)) {
                return;
            }
            new Thread(new Player1Activity$12$3(this)).start();
        } else if (event == CameraEvent.CameraMessage && (obj instanceof ScheduleFields)) {
            if (((ScheduleFields) obj).getValueId() == 1816) {
                this.activity.handler.post(new Player1Activity$12$4(this, (XmppRequest) obj));
            } else if (((ScheduleFields) obj).getValueId() == 4100) {
                XmppRequest xmppRequest = (XmppRequest) obj;
                if (this.activity.cameraInfo.getSerialNumber().equalsIgnoreCase(xmppRequest.getFrom())) {
                    try {
                        // The ratio parameter goes through String.valueOf and parseInt. On a
                        // NumberFormatException only the stack trace is printed, and the UI
                        // refresh is skipped.
                        this.activity.cameraInfo.setMagicZoomRatio(Integer.parseInt(String.valueOf(xmppRequest.getParam("ratio"))));
                        this.activity.runOnUiThread(new Player1Activity$12$5(this));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
