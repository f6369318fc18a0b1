/*
 * Classifies one raw camera message by its msgContent object, builds the matching reply or request
 * object and posts it through P2pManager.notifyEvent; nothing is posted when parsing or building
 * fails.
 */
package com.arcsoft.privarex.xmpp;

import com.arcsoft.privarex.p2p.CameraEvent;
import com.arcsoft.privarex.p2p.P2pManager;

import org.json.JSONObject;

/**
 * Turns a camera message into a reply (XmppResponse, XmppResponse2 for update progress, WifiListResponse for the Wi-Fi list,
 * CameraResponse for the current PTZ position) or an
 * incoming request (XmppRequest) and hands it to the peer listeners as a CameraMessage event.
 */
public class XmppMessageDispatcher {
	private final String from;
	private final String message;

	public XmppMessageDispatcher(String from, String message) {
		this.from = from;
		this.message = message;
	}

	public void dispatch() {
		Object data;
		try {
			JSONObject content = new JSONObject(message).optJSONObject("msgContent");
			// A message is a reply only when msgContent exists and has a response key; anything
			// else, including a message with no msgContent, becomes an XmppRequest.
			if (content != null && content.has("response")) {
				// With -1 as the default, a missing code falls through to the plain XmppResponse;
				// 4097 is checked first, so it wins whatever the sub-request.
				if (content.optInt("responseRequest", -1) == 4097) {
					data = new XmppResponse2(from, message);
				} else if (content.optInt("responseRequest", -1) == 1792 && content.optInt("responseSubRequest", -1) == 16) {
					data = new WifiListResponse(from, message);
				} else if (content.optInt("responseRequest", -1) == 1792 && content.optInt("responseSubRequest", -1) == 81) {
					data = new CameraResponse(from, message);
				} else {
					data = new XmppResponse(from, message);
				}
			} else {
				data = new XmppRequest(from, message);
			}
		} catch (Exception e) {
			// Bad JSON or a constructor that throws ends here: the trace is printed and no event
			// is sent.
			e.printStackTrace();
			return;
		}
		P2pManager.notifyEvent(CameraEvent.CameraMessage, data);
	}
}
