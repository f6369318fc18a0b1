/*
 * Base message carrying session, sequence, timestamp and category. status is the wait time in
 * milliseconds, which the sender reads through getScheduleType and which setValueId writes.
 * getRepeatType returns the session. A plain message keeps status 0, so sending it does not wait
 * for a reply.
 */
package com.arcsoft.privarex.xmpp;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class XmppMessage implements ScheduleFields {
	public int session;
	public int sequence;
	public long timeStamp;
	public String category;
	private int status = 0;
	private static final Random SESSION_RANDOM = new Random();
	
	public XmppMessage() {
		long time = System.currentTimeMillis();
		// The session is drawn from a shared generator; replies are matched to this request by session.
		session = SESSION_RANDOM.nextInt(Integer.MAX_VALUE);
		sequence = 0;
		timeStamp = time;
		category = "camera";
	}

	@Override
	public int getValueId() {
		return -1;
	}

	@Override
	public int getRepeat() {
		return -1;
	}

	@Override
	public int getRepeatType() {
		// The sender compares this session with a reply's getBottom.
		return session;
	}

	@Override
	public int getScheduleType() {
		return status;
	}

	@Override
	public void setValueId(int status) {
		this.status = status;
	}

	/**
	 * Serializes the fields declared in this class by reflection.
	 */
	public String getRemark() {
		return XmppHelper.toJson(this);
	}
	
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("msgSession", session);
			json.put("msgSequence", sequence);
			json.put("msgCategory", category);
			json.put("msgTimeStamp", timeStamp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
