/*
 * Reads the progress sizes for an update reply on top of what XmppResponse parses from the same
 * message text, and reports the sender as both device id and source id.
 */
package com.arcsoft.privarex.xmpp;

import org.json.JSONObject;

/**
 * A firmware-update progress reply (request 4097): adds the downloaded and total sizes from its
 * responseParams.
 */
public class XmppResponse2 extends XmppResponse {
	private int size;
	private int totalSize;

	public XmppResponse2(String jid, String msg) {
		super(jid, msg);
		try {
			JSONObject content = new JSONObject(msg).optJSONObject("msgContent");
			JSONObject params = content == null ? null : content.optJSONObject("responseParams");
			if (params != null) {
				size = params.optInt("size");
				totalSize = params.optInt("totalSize");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getDeviceId() {
		return getFrom();
	}

	public String getSrcId() {
		return getFrom();
	}

	public int getSize() {
		return size;
	}

	public int getTotalSize() {
		return totalSize;
	}
}
