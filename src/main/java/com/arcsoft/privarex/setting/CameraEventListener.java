/*
 * Relays peer-connection events for the shown camera to the fragment. The title and error
 * callbacks become handler messages 1 and 2, which MessageHandler turns into refreshState(true)
 * and refreshState(false). onMessage picks out camera messages with value id 1816 and stores the
 * model code they report.
 */
package com.arcsoft.privarex.setting;

import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.p2p.CameraEvent;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.arcsoft.privarex.xmpp.XmppRequest;

class CameraEventListener implements EventCallback {
    final CameraDetailsFragment owner;
    
    CameraEventListener(CameraDetailsFragment owner) {
        this.owner = owner;
    }

    @SuppressWarnings("nls")
	@Override
    public void onEvent(String cameraId, int resultCode, Object param) {

    }

    @Override
    public void onTitle(String cameraId) {
        // Serial numbers are compared case-insensitively, and events for other cameras are
        // ignored.
        if (cameraId.equalsIgnoreCase(owner.camera.getSerialNumber())) {
            owner.handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onError(String cameraId) {
        if (cameraId.equalsIgnoreCase(owner.camera.getSerialNumber())) {
            owner.handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onMessage(CameraEvent event, Object eventData) {
        if (event != CameraEvent.CameraMessage) {
            return;
        }
        if (!(eventData instanceof ScheduleFields)
                || ((ScheduleFields) eventData).getValueId() != 1816) {
            return;
        }

        XmppRequest response = (XmppRequest) eventData;
        if (owner.camera.getSerialNumber().equalsIgnoreCase(response.getFrom())) {
            // The value is read through its string form. -1 leaves the stored model code
            // unchanged; any other number replaces it and re-runs refreshState with the current
            // online status.
            int modelCode = Integer.parseInt(String.valueOf(response.getValue()));
            if (modelCode != -1) {
                owner.camera.setModelCode(modelCode);
                owner.refreshState(P2pManager.isOnline(owner.camera.getSerialNumber()));
            }
        }
    }
}
