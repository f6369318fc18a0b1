/*
 * Puts the upgrade details on top of the base request's JSON as msgContent, together with its
 * request code and sub-request. Null strings are left out by putOpt, while the size is always
 * written. A JSON error is only printed, and whatever was built up to that point is still
 * returned.
 */
package com.arcsoft.privarex.xmpp;

import org.json.JSONObject;

/**
 * Tells a camera to upgrade its firmware from the given package (request 4097).
 */
public class FirmwareUpgradeRequest extends XmppRequest {
	private final String fileName;
	private final String version;
	private final String downloadUrl;
	private final String md5;
	private final long packageSize;

	public FirmwareUpgradeRequest(String fileName, String version, String downloadUrl, String md5, long packageSize) {
		super(4097);
		this.fileName = fileName;
		this.version = version;
		this.downloadUrl = downloadUrl;
		this.md5 = md5;
		this.packageSize = packageSize;
	}

	@Override
	public String getRemark() {
		JSONObject json = super.toJson();
		try {
			JSONObject params = new JSONObject();
			params.putOpt("fileName", fileName);
			params.putOpt("version", version);
			params.putOpt("url", downloadUrl);
			params.putOpt("md5", md5);
			params.put("size", packageSize);
			JSONObject cont = new JSONObject();
			// Request code and sub-request come from the base request, so they match what it was
			// constructed with.
			cont.put("request", getValueId());
			cont.put("subRequest", getRepeat());
			cont.put("requestParams", params);
			json.put("msgContent", cont);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
