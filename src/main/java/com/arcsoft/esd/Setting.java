/*
 * Gathers integer codes for setting paths, on/off status values and result codes, and exposes
 * native calls that add a camera, read or save a device's settings Profile, set a product key,
 * read a settings timestamp and reboot a device. The save calls take an int array of paths
 * together with a Profile. The only Java logic is a wrapper that fills in a default upload flag
 * before calling the native save. Callers compare the int results with the SETTING_ codes.
 */
package com.arcsoft.esd;

public class Setting {
	/**
	 * The general group mostly runs from 0 to 59, but it also takes 77 to 83 further down, so
	 * codes are not ordered by group.
	 */
	public static final int eu_general							= 0;
	public static final int eu_General_title					= 1;
	public static final int eu_General_description				= 2;
	public static final int eu_General_status					= 3;
	public static final int eu_General_scheduleTurnOff			= 4;
	public static final int eu_General_scheduleNotUpload		= 5;
	public static final int eu_General_DVRPlan					= 6;
	public static final int eu_General_motionDetection			= 7;
	public static final int eu_General_motionSensitivity		= 8;
	public static final int eu_General_soundDetection			= 9;
	public static final int eu_General_soundSensitivity			= 10;
	public static final int eu_General_recordTo					= 11;
	public static final int eu_General_infraredLight			= 12;
	public static final int eu_General_scheduleInfraredLight 	= 13;
	public static final int eu_General_nightVision				= 14;
	public static final int eu_General_scheduleNightVisionOn	= 15;
	public static final int eu_General_statusLight				= 16;
	public static final int eu_General_HDVideo					= 17;
	public static final int eu_General_BackgroundAudioStreaming	= 18;
	public static final int eu_General_timeZone					= 19;
	public static final int eu_General_wifiNetWork				= 20;
	public static final int eu_General_deviceId					= 21;
	public static final int eu_General_macAddress				= 22;
	public static final int eu_General_deviceType				= 23;
	public static final int eu_General_zoomScale				= 24;
	public static final int eu_General_volumeMute				= 25;
	public static final int eu_General_cameraSound				= 26;
	public static final int eu_General_antiFlicker				= 27;
	public static final int eu_General_cameraImageRotate		= 28;
	public static final int eu_General_faceDetection			= 29;
	public static final int eu_General_faceSensitivity			= 30;
	public static final int eu_General_videoQuality				= 31;
	public static final int eu_General_scheduleMute				= 32;
	public static final int eu_General_motionRegions			= 33;
	public static final int eu_General_cloudRecord				= 34;
	public static final int eu_General_scheduleCoudRecord		= 35;
	public static final int eu_General_notificationInterval		= 36;
	public static final int eu_General_magicZoom				= 37;
	public static final int eu_General_mechicalShutter			= 38;
	public static final int eu_General_batteryMode				= 39;
	public static final int eu_General_pirDetection				= 40;
	public static final int eu_General_wifiQuality				= 41;
	public static final int eu_General_networkQuality			= 42;
	public static final int eu_General_nightVisionSensitivity	= 43;
	public static final int eu_General_offlineConfig			= 44;
	public static final int eu_General_phoneNotification		= 45;
	public static final int eu_General_emailNotification		= 46;
	public static final int eu_General_tamperDetection			= 47;
	public static final int eu_General_motionSensLevel			= 48;
	public static final int eu_General_soundSensLevel			= 49;
	public static final int eu_General_temperature				= 50;
	public static final int eu_General_deviceLensPTZ			= 51;
	public static final int eu_General_websocket				= 52;
	public static final int eu_General_sdCard					= 53;
	public static final int eu_General_image					= 54;
	public static final int eu_General_imageTimingLevels		= 55;
	public static final int eu_General_imageTimingLevel			= 56;
	public static final int eu_General_scheduleImageTiming		= 57;
	public static final int eu_General_defense					= 58;
	public static final int eu_General_fishEyeInstallPos		= 59;
	/**
	 * These two jump past the alerts and self-define ranges to 79 and 80.
	 */
	public static final int eu_General_fullDuplexTalk		      = 79;
	public static final int eu_General_andlink		      = 80;


	/**
	 * Alert codes use 60 to 65. All path codes here are distinct, and 66 to 69 are the only unused
	 * values below 84, so a new code must take one of those or 84 and up to avoid a clash.
	 */
	public static final int eu_alerts							= 60;
	public static final int eu_Alerts_sendAlerts				= 61;
	public static final int eu_Alerts_sendMotionAlerts			= 62;
	public static final int eu_Alerts_sendSoundAlerts			= 63;
	public static final int eu_Alerts_sendOfflineAlerts			= 64;
	public static final int eu_Alerts_scheduleNotSendAlerts		= 65;
	
	/**
	 * Self-define, schedule and value-entry codes run from 70 to 76, with the ValueInfo Add,
	 * Delete and Modify codes next to ValueInfo itself.
	 */
	public static final int eu_selfDefine						= 70;
	public static final int eu_Schedules_status					= 71;
	public static final int eu_Schedules_valueList				= 72;
	public static final int eu_ValueInfo						= 73;
	public static final int eu_ValueInfo_Add					= 74;
	public static final int eu_ValueInfo_Delete					= 75;
	public static final int eu_ValueInfo_Modify					= 76;
	public static final int eu_General_alarmBuzz				= 77;
	public static final int eu_General_selfDefine		      = 78;

	public static final int eu_General_personStatus		      = 81;
	public static final int eu_General_personRegion		      = 82;
	public static final int eu_General_personSchedules		      = 83;

	/**
	 * Status values are a separate numbering that restarts at 0 and overlaps the path codes, so a
	 * status and a path code cannot be told apart by value alone.
	 */
	public static final int eu_Status_Off 						= 0;
	public static final int eu_Status_On						= 1;
	public static final int eu_Status_Auto 						= 2;
	public static final int eu_Status_OffBySchedule				= 3;
	public static final int eu_Status_OffByManual 				= 4;
	public static final int eu_Status_OffUpdate 				= 5;
	public static final int eu_Status_OffByLBS					= 6;
	

	/**
	 * Result codes: 0 means success, 8 to 10 are unassigned, and 11 is the general other-error
	 * code.
	 */
	public static final int SETTING_SUCCESS = 0;           
	public static final int SETTING_ERR_NOTINIT = 1;      
	public static final int SETTING_ERR_INVALIDARG = 2;   
	public static final int SETTING_ERR_CURLFAILED = 3;   
	public static final int SETTING_ERR_HTTPNORETURN = 4; 
	public static final int SETTING_ERR_CURLTIMEOUT = 5;	
	public static final int SETTING_ERR_NOTCONNECT  = 6; 
	public static final int SETTING_ERR_PROFILETAG = 7;  
	public static final int SETTING_ERR_OTHERERROR = 11;	
	
	/**
	 * Every argument is positional and many sit side by side as Strings, so swapping two of them
	 * still compiles. platformIds and paths are int arrays sent along with the Profile.
	 */
	public static native Ret_CameraAdd CameraAdd(String sUserAccount, String sToken, String sTitle, String sMacAddress, String sTypeNum, String sUserName, String sPassWord, String sTimeZone,int iTimeZoneHour,String sLang,String sLanguage,int iIsvif, String sDeviceType, int iETHCamDevice, String sOleadid, String sProductKey, String sAndlinkDeviceName, String sAndlinkPhone, String sQrcode, String mbindDeviceToken, String bindDeviceType, String sPid, int[] platformIds, int[] paths, String sQueryDeviceToken, Profile profile,String sCustomerType, String sCustomerRole);
	/**
	 * Reads one device's current Profile; the query token and iTimeout go straight to native code.
	 */
	public static native Profile GetCurrentSetting(String sDeviceID,String sToken,String sQueryDeviceToken,int iTimeout);
	public static native Profile[] GetAllCurrentSetting(String sDeviceID,String sToken);
	/**
	 * Convenience overload that forwards every argument and fixes bUploadSetting to false, which
	 * is autoboxed to Boolean.FALSE for the native overload below.
	 */
	public static int SaveSettingByPaths(String sDeviceID,String sToken,int[] paths, Profile pProfile,String sDisplayLang,String sQueryDeviceToken,int iTimeout)
	{
		return SaveSettingByPaths(sDeviceID, sToken, paths, pProfile, false, sDisplayLang, sQueryDeviceToken, iTimeout);
	}
	/**
	 * bUploadSetting is a boxed Boolean, so a direct caller can pass null here, which the wrapper
	 * above never does.
	 */
	public static native int SaveSettingByPaths(String sDeviceID,String sToken,int[] paths, Profile pProfile,Boolean bUploadSetting,String sDisplayLang,String sQueryDeviceToken,int iTimeout);
	public static native int SetProductKey(String sDeviceID,String sProductKey);
	public static native String GetSettingTimestamp(String sDeviceID,String sToken);
	public static native int RebootDevice(String sDeviceID,String sToken);
	/**
	 * Takes no display language, query token or timeout, unlike SaveSettingByPaths.
	 */
	public static native int SceneSaveSettingByPahts(String sDeviceID,String sToken,int[] paths, Profile pProfile);
}
