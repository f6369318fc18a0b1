/*
 * Records which settings a device supports, with one field per setting. Plain flags default to
 * false. Richer entries use the nested SupportAttr, which adds a supportKey string to the flag.
 * Many field names match the eu_General_ and eu_Alerts_ codes in Setting.
 */
package com.arcsoft.esd;

public class Support {

	public boolean title = false;
	public boolean description = false;
	public boolean timeZone = false;
	public boolean m_scheduleTurnOff = false;
	public boolean m_scheduleNotUpload = false;
	/**
	 * SupportAttr fields start as null, not as an object with support set to false, so readers
	 * must check for null before reading support.
	 */
	public SupportAttr m_motionRegions;
	public boolean DVRPlan = false;
	public SupportAttr m_magicZoom;
	public boolean andlink =false;
	
	/**
	 * Pairs a support flag with a supportKey string; support defaults to false and supportKey to
	 * null.
	 */
	public static class SupportAttr {
		public boolean support=false;
		public String supportKey;
	}
	public SupportAttr motionSensitivity;
	public boolean recordTo = false;
	public boolean m_scheduleInfraredLight = false;
	public boolean infraredLight = false;
	public boolean mechicalShutter = false;
	public boolean batteryMode = false;
	public boolean m_scheduleMute = false;
	public boolean m_scheduleCloudRecord = false;
	public boolean phoneNotification = false;
	public boolean personStatus = false;
	public boolean emailNotification = false;
	public boolean notificationInterval = false;
	public SupportAttr status;
	public boolean macAddress = false;
	public boolean m_scheduleNotSendAlerts = false;
	public boolean faceDetection = false;
	public boolean faceSensitivity = false;
	public boolean imageTimingLevel = false;
	public boolean imageTimingLevels = false;
	public boolean personSchedules = false;
	public boolean tamperDetection = false;
	public boolean alarmBuzz = false;
	public boolean fullDuplexTalk = false;


	/**
	 * These alert flags match the eu_Alerts_ names in Setting.
	 */
	public boolean sendMotionAlerts = false;
	public boolean sendAlerts = false;
	public boolean sendSoundAlerts = false;
	public boolean sendOfflineAlerts = false;

	public boolean soundDetection = false;
	public boolean volumeMute = false;
	public SupportAttr antiFlicker;
	public boolean cloudRecord = false;
	public boolean wifiNetWork = false;
	public boolean backgroundAudioStreaming = false;
	public boolean sdCard = false;
	public boolean deviceId = false;
	public SupportAttr cameraImageRotate;
	public SupportAttr wifiQuality;
	public SupportAttr networkQuality;
	public SupportAttr videoQuality;
	public SupportAttr nightVision;
	public boolean m_nightVisionSensitivity = false;
	public boolean m_scheduleNightVisionOn = false;
	public SupportAttr HDVideo;
	public boolean deviceType = false;
	public boolean zoomScale = false;
	public boolean cameraSound = false;
	public SupportAttr soundSensitivity;
	public boolean deviceLensPTZ = false;
	public boolean motionDetection = false;
	public boolean m_scheduleImageTiming = false;
	public boolean fishEyeInstallPos = false;
	public boolean statusLight = false;
	public boolean image = false;
	public boolean offlineConfig = false;
	public boolean pirDetection = false;

	public boolean personRegion = false;
}
