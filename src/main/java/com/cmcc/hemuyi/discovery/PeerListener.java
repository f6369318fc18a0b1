/*
 * Turns peer and camera events into a decision about which camera is being added. onTitle handles
 * peers coming online and, once a camera is identified, posts success code 0 to the fragment's
 * handler. onMessage records the camera id from add events, or posts code 1 for an add error. It
 * writes srcId and cameraName straight into the fragment, where ResultHandler later reads them.
 */
package com.cmcc.hemuyi.discovery;

import android.os.Message;
import android.text.TextUtils;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.p2p.CameraEvent;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.arcsoft.privarex.xmpp.XmppRequest;

import org.json.JSONObject;

class PeerListener implements EventCallback {
	final AddCameraThirdPartConnectingFragment fragment;
	
	PeerListener(AddCameraThirdPartConnectingFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onTitle(String strId) {
		Logger.info("AddCameraThirdPartConnectingFragment", "onPeerConnected srcId: " + strId);

		// Events that arrive after stopConnecting are ignored.
		if(this.fragment.stopped)
			return;

        // matches needs the whole id: four word characters, then "S_", then anything, so "ABCDS_9"
        // passes and "ABCS_9" does not.
        if(strId.matches("\\w{4}+S_.*")) {
			if (!TextUtils.isEmpty(this.fragment.srcId)) {
				// With a known id, only that id counts, compared ignoring case; other peers are
				// ignored.
				if (this.fragment.srcId.equalsIgnoreCase(strId)) {
					Logger.debug("AddCameraThirdPartConnectingFragment", String.format("Find new camera online message, id=[%s]", this.fragment.srcId));

					CameraInfo camera = CameraManager.getInstance().getCameraInfo(this.fragment.srcId);
					if (camera != null) {
						this.fragment.cameraName = camera.getAddress();
					}
					// Success needs the camera's address as its name; with no address the timeout
					// is left to decide.
					if (!TextUtils.isEmpty(this.fragment.cameraName)) {
						this.fragment.handler.removeMessages(2);
						this.fragment.handler.sendEmptyMessage(0);
					}
				}
			} else {
				if (this.fragment.cameraList != null) {
					// No id yet: any peer whose serial is not in the startup snapshot is taken as
					// the new camera.
					boolean newCamera = true;
					for (CameraInfo item : this.fragment.cameraList) {
						if (item.getSerialNumber().equalsIgnoreCase(strId)) {
							Logger.debug("AddCameraThirdPartConnectingFragment", "already exist in list!");
							newCamera = false;
							break;
						}
					}

					if (newCamera) {
						this.fragment.srcId = strId;
						Logger.debug("AddCameraThirdPartConnectingFragment", String.format("Received new camera online message, id=[%s]", this.fragment.srcId));
						String hostSerialNumber = this.fragment.getController().getSerialNumber();
						// After adopting the id, success is posted at once only if a name exists
						// or the id contains the host's serial number; otherwise a later onTitle
						// for this id goes through the known-id branch.
						if (!TextUtils.isEmpty(this.fragment.cameraName) || (hostSerialNumber != null && this.fragment.srcId.contains(hostSerialNumber))) {
							Logger.debug("AddCameraThirdPartConnectingFragment", "success, removeMessages RESULT_TIMEOUT");
							this.fragment.handler.removeMessages(2);
							Message msg = new Message();
							msg.what = 0;
							this.fragment.handler.sendMessage(msg);
						}
					}
				}
			}
		}
	}

	@Override
	public void onError(String title) {
	}

	@Override
	public void onMessage(CameraEvent enumEvent, Object data) {
		if(this.fragment.stopped)
			return;
		
		if(enumEvent == CameraEvent.AddNewCamera){
			// The first add event fixes srcId; later ones are logged and skipped while that camera
			// is still pending.
			if(TextUtils.isEmpty(this.fragment.srcId)){
				this.fragment.srcId = String.valueOf(data);
				Logger.debug("AddCameraThirdPartConnectingFragment", String.format("Received new camera xmpp message, id=[%s]", this.fragment.srcId));
			} else {
				Logger.debug("AddCameraThirdPartConnectingFragment", String.format("Still in procss of add %s, skip to process %s", this.fragment.srcId, data));
			}
		} else if(enumEvent == CameraEvent.AddNewCameraError){
			if(TextUtils.isEmpty(this.fragment.srcId)){
			    Logger.error("AddCameraThirdPartConnectingFragment", "AddNewCameraError");
			    JSONObject value = (JSONObject)data;
			    String errorcode = value.optString("errorcode");
			    int iError = Integer.valueOf(errorcode);
			    // For this error code the device id is adopted and waiting goes on; any other code
			    // ends the attempt as already registered.
			    if(iError == 1112){
			        this.fragment.srcId = value.optString("deviceid");
			        Logger.debug("AddCameraThirdPartConnectingFragment", String.format("Received new camera error xmpp message, id=[%s]", this.fragment.srcId));
			    } else {
                    // Code 1 makes ResultHandler stop connecting, restart the controller
                    // connection and show the already-registered dialog.
                    this.fragment.handler.sendEmptyMessage(1);
			    }
			} else {
			    Logger.debug("AddCameraThirdPartConnectingFragment", String.format("Still in procss of add %s, skip to process error %s", this.fragment.srcId, data));
			}
		} else if (enumEvent == CameraEvent.CameraMessage) {
			if (data instanceof ScheduleFields) {
				if(((ScheduleFields) data).getValueId() == 1820) {
          		    XmppRequest xmppRequest = ((XmppRequest) data);
          		    if (xmppRequest != null) {
          		        Logger.error("AddCameraThirdPartConnectingFragment", "AddNewCameraError: value=" + Integer.parseInt(String.valueOf(xmppRequest.getValue())));
          		    }
				}
			}
		}
	}

	@Override
	public void onEvent(String eventId, int eventType, Object data) {
	}
}
