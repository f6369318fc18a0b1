/*
 * Tracks, for each camera device, its latest event and whether the user has already seen it. A
 * lazily created shared instance holds mEventMap (device id to latest event), which callers fill
 * through the getters. Seen state lives in a private SharedPreferences file as the last viewed
 * event id, stored under "DEV_ID" plus the device id. isNewMsg compares an event's id with that
 * stored id, and hasNewMsg applies it across the map. saveAllMsg and setCameraEventRead store the
 * current ids so those events stop counting as new, and a static table maps event type codes to
 * display text.
 */
package com.cmcc.hemuyi.iot.mananger;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.arcsoft.privarex.IPCamApplication;
import com.cmcc.hemuyi.iot.bean.CameraEventInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 摄像头警告管理
 * 所有的报警类型在这里定义
 */
public class CameraLastEventManager {
	public String TAG = "CameraLastEventManager";
	
	private ArrayList<CameraEventInfo> mEventList = new ArrayList<CameraEventInfo>();
	private HashMap<String, CameraEventInfo> mEventMap = new HashMap<String, CameraEventInfo>();
	public static CameraLastEventManager instance;
	/**
	 * Creates the instance on first call and returns the same object afterwards, so every caller
	 * shares one mEventMap and mEventList.
	 */
	public static CameraLastEventManager getInstance(){
		if(instance == null){
			instance = new CameraLastEventManager();
		}
		return instance;
	}
	
	
	/**
	 * Event type code to display text; any code not put here makes getEventMsg and
	 * ugetLastEventMsg return null.
	 */
	private static HashMap<Integer, String> eventMsgMap = new HashMap<Integer, String>();
	
	static{
		eventMsgMap.put(1, "摄像头检测到动作");
		eventMsgMap.put(2, "摄像头检测到声音");
		eventMsgMap.put(7, "摄像头手动关闭");	
		eventMsgMap.put(8, "摄像头计划关闭");
		eventMsgMap.put(9, "摄像头计划关闭列表");
		eventMsgMap.put(120, "用户删除摄像头录制视频");
		eventMsgMap.put(121, "摄像头录制更新");
		eventMsgMap.put(14, "摄像头正常声音");		
		eventMsgMap.put(2001, "人体检测触发录制");
		eventMsgMap.put(2002, "门磁打开触发录制");
		eventMsgMap.put(2003, "传感器触发录制");
	}
	

	
	public static final String FILE_NAME = "camera_warn.xml";
	public static final String DEV_ID = "DEV_ID";
	/**
	 * Opens the preferences file through the application context on every call rather than caching
	 * it.
	 */
	public static SharedPreferences getPreferences() {
		SharedPreferences settings = IPCamApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return settings;
	}
	

	public ArrayList<CameraEventInfo> getmEventList() {
		return mEventList;
	}


	public HashMap<String, CameraEventInfo> getmEventMap() {
		return mEventMap;
	}

	public void saveLastWarnMsg(CameraEventInfo cam){
		if(cam == null){
			return ;
		}
		// The key joins the prefix and the device id, e.g. device "abc" is stored under
		// "DEV_IDabc"; commit writes synchronously before returning.
		getPreferences().edit().putString(DEV_ID + cam.getDeviceId(), cam.getEventId()).commit();
		return;
	}


	//true:没看见，显示红点		  false:看见了，不显示红点
	public boolean isNewMsg(CameraEventInfo cam){
		boolean res = false;
		if(cam == null ){
			return res;
		}
		// A device that was never saved reads back as the empty default, which the check below
		// treats as new.
		String lastid = getPreferences().getString(DEV_ID + cam.getDeviceId(), "") ;	
		String neweswt = cam.getEventId();
		
		// An empty stored id or an empty incoming id both count as unseen, so a device without an
		// event id always shows the red dot.
		if(TextUtils.isEmpty(lastid) 
				|| TextUtils.isEmpty(neweswt)){
			res = true;		
		}else if(!cam.getEventId().equals(lastid)){
			res = true;	//没看见 显示红点
		}
		return res;
	}
	
	//所有的摄像头告警列表中 是否有最新的消息:
public boolean hasNewMsg(){
	// Returns at the first unseen event; an empty map gives false.
	if(mEventMap != null){
		for(String key: mEventMap.keySet()){
			if(isNewMsg(mEventMap.get(key))){
				return true;
			}
		}
	}

	return false;
}
	
	public String getEventMsg(int eType){
		return eventMsgMap.get(eType);
	}
	
	
	
	/**
	 * 获取最近的告警消息
	 */
	public String ugetLastEventMsg(String deviceId){
		CameraEventInfo cameraEventInfo = mEventMap.get(deviceId);
		// A device with no cached event gives an empty string, while a cached event with an
		// unlisted type gives null.
		if(cameraEventInfo == null){
			return "";
		}else{
			return eventMsgMap.get(Integer.valueOf(cameraEventInfo.getEventType()));
		}
	}
	
	public CameraEventInfo getLastCameraEventInfo(String deviceId){
			return mEventMap.get(deviceId);
	}

	
	//缓冲所有的读取
	public void saveAllMsg(){
		if(mEventMap != null){
			for(String key: mEventMap.keySet()){			
				saveLastWarnMsg(mEventMap.get(key));
			}
		}
	}
	
	//设置某个相机告警列表已读
	public void setCameraEventRead(String deviceId){
		// If the device has no cached event, saveLastWarnMsg receives null and nothing is stored.
		saveLastWarnMsg(getLastCameraEventInfo(deviceId));
	}
		
}
