/*
 * Holds an XmppRequest's request and subrequest codes, each -1 until set, and its RequestParams.
 * parse fills all three from an incoming msgContent.
 */
package com.arcsoft.privarex.xmpp;

import org.json.JSONObject;

class RequestData {
	final XmppRequest owner;
	
	RequestData(XmppRequest o) {
		owner = o;
		request = -1;
		subRequest = -1;
		params = new RequestParams(o);
	}
	
	int request;
	int subRequest;
	RequestParams params;
	
	public int getRequest() {
		return request;
	}
	
	public int getSubRequest() {
		return subRequest;
	}
	
	public void parse(JSONObject json) {
		if (json != null) {
			request = json.optInt("request", -1);
			subRequest = json.optInt("subRequest", -1);
			// This is called even when requestParams is absent, because RequestParams.parse
			// ignores null.
			params.parse(json.optJSONObject("requestParams"));
		}
	}
}
