/*
 * Reads the response, request and subrequest codes of a Wi-Fi reply, using the same defaults as
 * ResponseHeader, and hands responseParams to a WifiApList.
 */
package com.arcsoft.privarex.xmpp;

import com.arcsoft.privarex.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

class WifiResponseContent {
	final WifiListResponse owner;
	
	public WifiResponseContent(WifiListResponse o) {
		owner = o;
		tag = "MessageContent";
		response = -1879048193;
		request = -1;
		subRequest = -1;
		params = new WifiApList(o);
	}
	
	private final String tag;
	private int response;
	private int request;
	private int subRequest;
	private WifiApList params;

	public void parse(JSONObject json) {
		if (json != null) {
			response = json.optInt("response", -1879048193);
			request = json.optInt("responseRequest", -1);
			subRequest = json.optInt("responseSubRequest", -1);
			// For request 1792 or subrequest 16, the params are read as an array of access points;
			// any other code passes them on as an object instead.
			if (request == 1792 || subRequest == 16) {
				params.parseAps(json.optJSONArray("responseParams"));
			} else {
				params.setJson(json.optJSONObject("responseParams"));
			}
		}
		Logger.info(tag, String.format("%s, %s", response, request));
	}
	
	public int getResponse() {
		return response;
	}
	
	public int getRequest() {
		return request;
	}
	
	public int getSubRequest() {
		return subRequest;
	}

	public ArrayList<WifiAp> getWifiList() {
		return params.getAps();
	}
}
