/*
 * Keeps the response, request and subrequest codes of an XmppResponse. parseResponse reads a
 * reply's response and responseRequest keys. parseHeader reads a sent request's request keys and
 * takes the response code from the caller.
 */
package com.arcsoft.privarex.xmpp;

import com.arcsoft.privarex.Logger;

import org.json.JSONObject;

class ResponseHeader {
    final XmppResponse owner;
    private int response;
    private int request;
    private int subRequest;

    ResponseHeader(XmppResponse o) {
        owner = o;
        response = -1879048193;
        request = -1;
        subRequest = -1;
    }

    public void parseResponse(JSONObject content) {
        if (content != null) {
            response = content.optInt("response", -1879048193);
            request = content.optInt("responseRequest", -1);
            subRequest = content.optInt("responseSubRequest", -1);
        }
        Logger.info("XmppResponse", String.format("%s", request));
    }

    public void parseHeader(int code, JSONObject content) {
        // With null content even the given code is dropped, and the defaults stay.
        if (content != null) {
            response = code;
            request = content.optInt("request", -1);
            subRequest = content.optInt("subRequest", -1);
        }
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
}
