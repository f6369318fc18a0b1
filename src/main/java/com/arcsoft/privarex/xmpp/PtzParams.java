/*
 * Converts responseParams into a CacheRow, with pan stored as flags and tilt as status, each 0
 * when absent; a null input leaves params null.
 */
package com.arcsoft.privarex.xmpp;

import com.arcsoft.privarex.data.CacheRow;

import org.json.JSONObject;

class PtzParams {
	final CameraResponse owner;
	PtzParams(CameraResponse o) {
		owner = o;
	}
	
	private CacheRow params;
	public CacheRow getParams() {
		return params;
	}
	
	public void parse(JSONObject content) {
		if (content != null) {
			params = new CacheRow();
			// Name and extra share one timestamp string.
			String left = new String("" + System.currentTimeMillis());
			params.setName(left);
			params.setExtra(left);
			params.setFlags(content.optInt("pan"));
			params.setStatus(content.optInt("tilt"));
		}
	}
}
