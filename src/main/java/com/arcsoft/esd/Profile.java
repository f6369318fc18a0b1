package com.arcsoft.esd;

/**
 * Device settings and capabilities carried as one plain data holder between Java and native code;
 * fields are read and written directly.
 */
public class Profile
{
	/**
	 * The boolean flags below tell whether the device supports each feature or has it enabled.
	 */
	public Support				cSupport;																		//设备属性
	public boolean				bMechicalShutter;																//Mechical shutter
	public boolean				bFaceDetection;																	//Face detection
	public boolean				bSoundDetection;																//Sound detection
	public boolean				bMotionDetection;																//Motion detection
	public boolean				bPIRDetection;																	//PIR detection
	public boolean				bTamperDetection;																//Tamper detection
	public boolean				bPhoneNotification;																//Phone notification
	public boolean				bImage;																			//Image
	public boolean				bDefense;																		//Defense
	public boolean				bEmailNotification;																//Email notification
	public boolean				bCameraSound;																	//CameraSound
	public boolean				bStatusLight;																	//StatusLight
	public boolean				bSendAlerts;																	//SendAlerts
	public boolean				bOfflineConfig;																	//Offline设备-配网
	public boolean				bSendOfflineAlerts;																//SendOfflineAlerts
	public boolean				bSendMotionAlerts;																//SendMotionAlerts
	public boolean				bSendSoundAlerts;																//SendSoundAlerts
	public boolean				bBackgroundAudioStreaming;														//BackgroundAudioStreaming
	public boolean				bBatteryMode;																	//BatteryMode

	/**
	 * Object fields may be null when the device reports nothing for that group.
	 */
	public AlarmBuzz			cAlarmBuzz;
	public DeviceLensPTZ		cDeviceLensPTZ;																	//pan tilt zoom
	/**
	 * Each Schedules field holds the time windows for one device behavior, named by its comment.
	 */
	public Schedules			cScheduleMute;																	//Mute
	public Schedules			cScheduleTurnOff;																//Turn off camera
	public Schedules			cScheduleNotSendAlerts;															//Not send alerts
	public Schedules			cPersonSchedules;
	public Schedules			cScheduleNightVisionOn;															//Night vision on
	public Schedules			cScheduleCloudRecord;															//云录像
	public Schedules			cScheduleImageTiming;															//Image timing
	public Schedules			cScheduleNotUpload;																//Not upload
	public Schedules			cScheduleInfraredLight;															//Infrared light
	public SdCard				cSDCard;																		//SD card
	/**
	 * Magic zoom ratio and offsets are stored as raw integers as reported, with no unit conversion
	 * here.
	 */
	public int					iZoomScale;																		//Magic zoom 的比例
	public int					iMagicZoom_XOffset;																//Magic zoom 的Xoffset
	public int					iMagicZoom_YOffset;																//Magic zoom 的Yoffset
	public int					iMagicZoom_Ratio;																//Magic zoom
	public int					iCloudRecord;																	//是否支持云录像

	/**
	 * Online status as an integer code, not a boolean.
	 */
	public int					iStatus;																		//设备在线状态
	public String				sDeviceId;
	public String				sTitle;
	public String				sDescription;
	public String				sDeviceType;
	public String				sWifiNetWork;
	public int 					iWifiQuality;
	public String				sImageTimingLevel;																//Image
	public String				sImageTimingLevels;																//Image
	public String				sVideoQuality;
	public int					iVolumeMute;																	//Camera volume
	public String 				sMacAddress;

	public String 				sTimeZone;
	public String				sWebsocket;
	public int					iChannelNo;
	public String				sRecordTo;
	public String				sGeneralSelfDefine;
	public String				sSelfDefine;

	public int					iNotificationInterval;

	public int					iInfraredLight;
	public int					iNetworkQuality;

	public int					iMotionSensLevel;
	public int					iSoundSensLevel;
	public String 				sDVRPlan;

	/**
	 * Motion detection regions are kept apart from the single person region below.
	 */
	public SETTING_MotionRegions cMotionRegions;																//摄像机动检区域

	public PersonRegion			cPersonRegion;
	public int					iPersonStatus;

	public int					iFisheyeInstallPos;																//摄像机安装方式


	public int					iMotionSensitivity;
	public int					iSoundSensitivity;
	public int					iHDVideo;
	public int					iCameraImageRotate;
	public int					iNightVision;

	public int					iFaceSensitivity;																//人脸敏感度

	/**
	 * Separate thresholds for switching night vision on and off, plus a level setting.
	 */
	public int					iNightVisionSensitivity_Open;													//开启夜视敏感度
	public int					iNightVisionSensitivity_Close;													//关闭夜视敏感度
	public int					iNightVisionSensitivity_Level;													//夜视分级

	public int					iAntiFlicker;



}
