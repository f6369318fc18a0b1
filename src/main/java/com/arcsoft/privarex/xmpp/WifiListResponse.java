/*
 * Wraps a Wi-Fi list reply. The base class parses the envelope, then msgContent is parsed again
 * into a WifiResponseContent. The three getters return that content's codes instead of the base
 * header's, and getWifiList exposes its access point list.
 */
package com.arcsoft.privarex.xmpp;

import java.util.ArrayList;

import org.json.JSONObject;

public class WifiListResponse extends XmppResponse {

	private WifiResponseContent content;

	public WifiListResponse(String from, String msg) {
		super(from, msg);
        try {
            final JSONObject json = new JSONObject(msg);
            content = new WifiResponseContent(this);
            content.parse(json.optJSONObject("msgContent"));
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	public int getLeft() {
		return content.getResponse();
	}

	@Override
	public int getTop() {
		return content.getRequest();
	}

	@Override
	public int getRight() {
		return content.getSubRequest();
	}

	public ArrayList<WifiAp> getWifiList() {
		return content.getWifiList();
	}
}
