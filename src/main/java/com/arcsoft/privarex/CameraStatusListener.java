/*
 * Watches peer events for this tile's camera and turns each one into UI work posted to the tile's
 * handler. Serial numbers are compared without regard to case. An online notice restarts preview
 * only while the tile is shown. An offline notice stops the stream and redraws the tile. A camera
 * message with value id 0x718 from this camera stores the reported model code and posts a status
 * change carrying it.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.p2p.CameraEvent;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.arcsoft.privarex.xmpp.XmppRequest;


class CameraStatusListener implements EventCallback {
	 final MultiPlayerSubView view;

	    CameraStatusListener(MultiPlayerSubView view) {
	        this.view = view;
	    }

	public void onTitle(String serialNumber) {
		if (view.camera.getSerialNumber().equalsIgnoreCase(serialNumber)) {
			if (view.shown) {
				view.handler.post(new OnlineNotifyRunnable(this));
			} else {
				Logger.debug("MultiPlayerSubView", "received online message but page is not shown.");
			}
		}
	}

	public void onError(String serialNumber) {
		if (view.camera.getSerialNumber().equalsIgnoreCase(serialNumber)) {
			Logger.debug("MultiPlayerSubView", "received offline message.");
			view.handler.post(new OfflineNotifyRunnable(this));
			return;
		}
	}

	public void onEvent(String id, int code, Object data) {

	}

	public void onMessage(CameraEvent event, Object message) {
		if (event == CameraEvent.CameraMessage && (message instanceof ScheduleFields)
				&& ((ScheduleFields) message).getValueId() == 0x718) {
			XmppRequest request = (XmppRequest) message;
			if (view.camera.getSerialNumber().equalsIgnoreCase(request.getFrom())) {
				// The value is read through its string form; a value that is not a decimal integer
				// makes parseInt throw NumberFormatException.
				int modelCode = Integer.parseInt(String.valueOf(request.getValue()));
				if (modelCode != view.camera.getModelCode()) {
					view.camera.setModelCode(modelCode);
				}
				// Posted even when the code is unchanged, so every report refreshes the tile.
				view.handler.post(new StatusChangeRunnable(this, modelCode));
			}
		}
	}

}
