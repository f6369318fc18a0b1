/*
 * Request message whose RequestData carries request and subrequest codes plus parameters.
 * Constructors that take codes set status to 60000, the sender's wait in milliseconds, and then
 * one parameter group. The (from, msg) constructor parses an incoming request instead and leaves
 * status 0. getRemark writes the envelope with request, subRequest and requestParams.
 */
package com.arcsoft.privarex.xmpp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class XmppRequest extends XmppMessage {
	
	/**
	 * This is initialized before any constructor body runs, so RequestParams can read the codes
	 * through owner.body.
	 */
	RequestData body = new RequestData(this);
	private String from;
	
	public XmppRequest(int request) {
		super();
		
		super.setValueId(60000);
		body.request = request;
	}
	
	public XmppRequest(int request, int subRequest) {
		super();
		
		super.setValueId(60000);
		body.request = request;
		body.subRequest = subRequest;
	}
	
	/**
	 * If msg is not valid JSON, the codes stay -1 and the failure is only printed.
	 */
	public XmppRequest(String from, String msg) {
		super();
		
		this.from = from;
        try {
            final JSONObject json = new JSONObject(msg);
            body.parse(json.optJSONObject("msgContent"));
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	public XmppRequest(int request, int subRequest, Object value) {
		this(request, subRequest);
		body.params.setValue(value);
	}
	
	public XmppRequest(int request, int subRequest, WifiAp wifi) {
		this(request, subRequest);
		body.params.wifi = wifi;
	}
	
	public XmppRequest(int request, DeviceSetting device) {
		this(request);
		body.params.device = device;
	}
	
	/**
	 * Overloads are chosen by static type: an ArrayList of ScheduleInfo comes here, a List of
	 * MotionRegionInfo goes to the next constructor, and other objects go to the Object overload.
	 */
	public XmppRequest(int request, int subRequest, ArrayList<ScheduleInfo> schedules) {
		this(request, subRequest);
		body.params.schedules = schedules;
	}
	
	public XmppRequest(int request, int subRequest, List<MotionRegionInfo> regions) {
		this(request, subRequest);
		body.params.motionRegions = regions;
	}
	
	public XmppRequest(int request, int subRequest, int xOffset, int yOffset, int ratio) {
		this(request, subRequest);
		body.params.xOffset = xOffset;
		body.params.yOffset = yOffset;
		body.params.ratio = ratio;
	}
	
	public XmppRequest(int request, int subRequest, int vlimit, int hlimit) {
		this(request, subRequest);
		body.params.pan = vlimit;
		body.params.tilt = hlimit;
	}
	
	/**
	 * Overrides the base -1 so that the sender matches replies by request code, while setValueId
	 * still sets the wait time.
	 */
	@Override
	public int getValueId() {
		return body.getRequest();
	}
	
	@Override
	public int getRepeat() {
		return body.getSubRequest();
	}
	
	public String getFrom() {
		return from;
	}
	
	public Object getValue() {
		return body.params.value;
	}
	
	/**
	 * Tags match case-insensitively. PTZ tags give boxed ints, personID gives a string, and any
	 * other tag gives null.
	 */
	public Object getParam(String tag) {
		Object param = null;
		if ("ratio".equalsIgnoreCase(tag)) {
			param = body.params.ratio;
		} else if ("xOffset".equalsIgnoreCase(tag)) {
			param = body.params.xOffset;
		} else if ("yOffset".equalsIgnoreCase(tag)) {
			param = body.params.yOffset;
		} else if ("pan".equalsIgnoreCase(tag)) {
			param = body.params.pan;
		} else if ("tilt".equalsIgnoreCase(tag)) {
			param = body.params.tilt;
		} else if ("personID".equalsIgnoreCase(tag)) {
			param = body.params.personId;
		}
		
		return param;
	}
	
	public String getRemark() {
		JSONObject json = super.toJson();
		try {
			JSONObject cont = new JSONObject();
			cont.put("request", body.request);
			cont.put("subRequest", body.subRequest);
			// When toJson returns null, put removes the key, so requestParams is left out.
			cont.put("requestParams", body.params.toJson());
			json.put("msgContent", cont);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
