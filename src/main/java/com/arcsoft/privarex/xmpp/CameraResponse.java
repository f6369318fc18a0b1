/*
 * Wraps a camera reply. The XmppResponse base parses the envelope, then msgContent is parsed again
 * into a CameraResponseContent. The three getters return that content's response, request and
 * subrequest codes in place of the base header's.
 */
package com.arcsoft.privarex.xmpp;

import com.arcsoft.privarex.data.CacheRow;

import org.json.JSONObject;

public class CameraResponse extends XmppResponse {

	private CameraResponseContent content;
	
	public CameraResponse(String from, String msg) {
		super(from, msg);
        try {
            final JSONObject json = new JSONObject(msg);
            content = new CameraResponseContent(this);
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

	public CacheRow getContent() {
		return content.getParams();
	}
}
