/*
 * Holds the response, request and subrequest codes read from a camera reply's msgContent, plus PTZ
 * values that are parsed only for selected codes. The defaults match ResponseHeader's, so absent
 * keys leave the same values.
 */
package com.arcsoft.privarex.xmpp;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CacheRow;

import org.json.JSONObject;

class CameraResponseContent {
	final CameraResponse owner;
	
	public CameraResponseContent(CameraResponse o) {
		owner = o;
		tag = "MessageContent";
		response = -1879048193;
		request = -1;
		subRequest = -1;
		params = new PtzParams(o);
	}
	
	private final String tag;
	private int response;
	private int request;
	private int subRequest;
	private PtzParams params;
	
	public void parse(JSONObject json) {
		if (json != null) {
			response = json.optInt("response", -1879048193);
			request = json.optInt("responseRequest", -1);
			subRequest = json.optInt("responseSubRequest", -1);
			// For any other codes PtzParams is never parsed, so getParams returns null.
			if (request == 1792 || subRequest == 81) {
				params.parse(json.optJSONObject("responseParams"));
			}
		}
		// This logs even when json is null, and then shows the defaults.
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

	public CacheRow getParams() {
		return params.getParams();
	}
}
