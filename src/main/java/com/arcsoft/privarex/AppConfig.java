/*
 * Holds the build's configuration as public static fields that any class can read or reassign.
 * These include carrier selectors, compile-time constants, a long list of mutable feature
 * switches, a few runtime values such as the current device id, and the player-screen flags.
 * Several flags are initialised from others at class load, which copies the value once rather than
 * linking the fields. A single shared instance exposes a few values computed on each call from the
 * static fields: the region grid size, the stream resolution and the analytics name.
 */
package com.arcsoft.privarex;

/**
 * Build and feature settings of the phone app for the ChinaMobile carrier.
 */
public class AppConfig {
    // The carrier configuration; the other names refer to the same object.
    public static Operator DefaultVideoSize = Operator.ChinaMobile;
    /**
     * These four names and defaultVideoSize are assigned from DefaultVideoSize once at class load.
     * They are separate fields, so reassigning any one later, DefaultVideoSize included, leaves
     * the others unchanged.
     */
    public static Operator operator = DefaultVideoSize;
    public static Operator region = DefaultVideoSize;
    public static Operator oemType = DefaultVideoSize;
    public static Operator productConfig = DefaultVideoSize;
    public static Operator defaultVideoSize = DefaultVideoSize;

    /**
     * Unlike most fields here these cannot be reassigned at runtime, and channelId always equals
     * CHANNEL_ID.
     */
    public static final int CHANNEL_ID = 0;
    public static final int channelId = CHANNEL_ID;
    /**
     * ENABLE_SHARE and SUPPORT_SHARE are fixed, while shareEnabled and supportShare further down
     * are mutable fields that start true on their own.
     */
    public static final boolean ENABLE_SHARE = true;
    public static final boolean SUPPORT_SHARE = true;
    public static final boolean SEPARATE_DB_BY_SDK = false;
    public static final boolean USE_PRODUCT_KEY = true;

    // Demo/trial build flag; a regular build is no demo.
    public static boolean bt = false;

    // Runtime state.
    public static boolean inBackground = false;
    /**
     * Null until some code stores a device id; readers must allow for null.
     */
    public static String currentDeviceId = null;
    public static boolean receiveNotification = true;
    /**
     * useAndLink, andLinkEnabled, andlinkSupported and useAndLinkEnabled are four independent
     * fields that all start true.
     */
    public static boolean useAndLink = true;

    /**
     * getVideoResolution reads this on every call, so changing it changes the size that method
     * reports.
     */
    public static String defaultTag = "720p";
    public static String relayChannelName = "cmcc";
    /**
     * 30000 ms is 30 seconds.
     */
    public static int loadingTimeoutMillis = 30000;
    /**
     * Starts at 5000, while autoHideDelay further down starts at 6000; they are separate fields.
     */
    public static int controlHideDelay = 5000;

    /**
     * Independent of SupportOtherDevices; setting one does not change the other.
     */
    public static boolean SupportC30Devices = true;
    public static boolean SupportOtherDevices = false;
    public static boolean activatedByDefault = false;
    public static boolean activationRequired = false;
    public static boolean activateMailDisabled = true;
    public static boolean alarmTabEnabled = false;
    public static boolean allZoomSupported = false;
    public static boolean andLinkEnabled = true;
    public static boolean andlinkSupported = true;
    public static boolean broadcastPush = false;
    public static boolean cacheEnabled = true;
    public static boolean checkEmptyInput = true;
    public static boolean customStorageEnabled = false;
    public static boolean customTimeZoneEnabled = false;
    public static boolean deviceTypeEnabled = true;
    public static boolean disableTimelineList = false;
    public static boolean doorbellModelEnabled = true;
    public static boolean doubanEnabled = true;
    public static boolean durationOnThumb = true;
    public static boolean emailAddressVisible = true;
    public static boolean emailEnabled = true;
    public static boolean enablePlayerConfig = false;
    public static boolean enterprise = false;
    public static boolean experienceVideo = true;
    public static boolean favoritesTabEnabled = false;
    public static boolean featureEnabled = true;
    public static boolean firstFrameRenderEnabled = true;
    public static boolean fixedDisplayRect = false;
    /**
     * duplexEnabled copies this value when the class loads; a later assignment here does not reach
     * it.
     */
    public static boolean fullDuplexTalkSupported = true;
    public static boolean hideAutoLogin = false;
    /**
     * isCameraUpdateEnabled and isClientUpdateEnabled are separate switches that both start true.
     */
    public static boolean isCameraUpdateEnabled = true;
    public static boolean isClientUpdateEnabled = true;
    public static boolean keepPasswordWithToken = true;
    public static boolean mobileAccountMode = true;
    public static boolean modelThreeEnabled = true;
    public static boolean multiThreaded = true;
    public static boolean needEmailConfirmation = false;
    /**
     * newsletter and newsletterEnabled are separate fields with the same starting value.
     */
    public static boolean newsletter = true;
    public static boolean newsletterEnabled = true;
    /**
     * notificationAllowed, notificationEnabled and supportNotification all start true but are
     * independent fields.
     */
    public static boolean notificationAllowed = true;
    public static boolean notificationEnabled = true;
    public static boolean notifyDirect = false;
    public static boolean notifyFallback = true;
    public static boolean notifyGuarded = true;
    public static boolean phoneAccount = true;
    public static boolean phoneBindingEnabled = true;
    public static boolean qqEnabled = true;
    public static boolean qqZoneEnabled = true;
    public static boolean removeAccountEnabled = true;
    public static boolean runSettingTaskDirectly = false;
    public static boolean sdCardSupported = true;
    public static boolean sendNotificationBroadcast = true;
    public static boolean separateNotificationByDevice = true;
    /**
     * shareEnabled and supportShare start true and change independently of the final ENABLE_SHARE
     * and SUPPORT_SHARE.
     */
    public static boolean shareEnabled = true;
    public static boolean showAboutLogo = true;
    public static boolean showBindPhoneNotice = true;
    public static boolean showCloudStorage = true;
    public static boolean showFavorites = true;
    public static boolean showFeedback = true;
    public static boolean showFeedbackPolicy = true;
    public static boolean showLocalStorage = true;
    public static boolean showPoweredBy = false;
    public static boolean showPublicCamera = true;
    public static boolean showPurchaseEntry = true;
    /**
     * showRateDialog starts false, while showRateEntry starts true.
     */
    public static boolean showRateDialog = false;
    public static boolean showRateEntry = true;
    public static boolean showStorageHint = true;
    public static boolean showStorageInfo = true;
    public static boolean showStore = true;
    public static boolean showSystemNotice = true;
    public static boolean showTimeZone = true;
    public static boolean showTimeZoneName = false;
    public static boolean showTimeZoneOffset = false;
    public static boolean skipUrlResolve = false;
    public static boolean specialModelEnabled = false;
    public static boolean storageInfoEnabled = true;
    public static boolean storageSelectable = true;
    /**
     * audioTalkEnabled is copied from this at class load; the copy is correct because it is
     * declared later in the class, and later changes here do not reach it.
     */
    public static boolean supportAudioTalk = true;
    // Off: the splash signs the kept account in and the login page signs it in when it is ticked;
    // the phone's main page has no sign-in of its own, so it is not opened before a session.
    public static boolean supportAutoLogin = false;
    public static boolean supportBaseService23 = true;
    public static boolean supportCameraGroup = true;
    /**
     * duplexTalkEnabled is copied from this at class load.
     */
    public static boolean supportDuplexTalk = true;
    public static boolean supportExtraService52 = true;
    public static boolean supportExtraService53 = true;
    public static boolean supportExtraService79 = true;
    public static boolean supportExtraService80 = true;
    public static boolean supportExtraInfo = true;
    /**
     * Named like a constant but mutable, as are KEEP_SERVICE_ON_EXIT and
     * SHOW_UPDATE_SUCCESS_DIALOG further down.
     */
    public static boolean SHOW_SD_CARD_UNINSTALL = true;
    public static boolean puzzleEnabled = true;
    public static boolean supportFriendAccount = false;
    public static boolean supportManualRecord = true;
    public static boolean supportMultiPlayer = true;
    /**
     * supportVoice is copied from supportMute at class load and is not kept in step with it
     * afterwards.
     */
    public static boolean supportMute = true;
    public static boolean supportNotification = true;
    public static boolean supportRemoveCamera = true;
    public static boolean supportScheduleRecord = true;
    /**
     * snapshotEnabled is copied from this at class load.
     */
    public static boolean supportScreenshot = true;
    public static boolean supportShare = true;
    public static boolean supportSpecialModel = true;
    public static boolean supportThirdPartyDevice = false;
    /**
     * supportWebSocket and supportWebsocket differ only in case and are two fields;
     * webSocketSupported also starts true, while useWebsocket starts false.
     */
    public static boolean supportWebSocket = true;
    public static boolean supportWebsocket = true;
    public static boolean suppressBroadcast = false;
    public static boolean suppressSettingAlerts = false;
    public static boolean suspendEnabled = true;
    public static boolean tutorialEnabled = true;
    public static boolean useAlternateTalkStyle = true;
    public static boolean useAndLinkEnabled = true;
    public static boolean useDateGroupLayout = true;
    public static boolean useDecileView = false;
    public static boolean useDvrPurchasePage = true;
    public static boolean useHemuDateGroup = true;
    /**
     * hemuPurchaseEnabled and useHemuDvrPlan are both copied from this at class load.
     */
    public static boolean useHemuDvrPurchase = true;
    public static boolean useSuiteTutorial = false;
    public static boolean useTimelineEventListV2 = true;
    public static boolean useV2Download = true;
    public static boolean useWebsocket = false;
    public static boolean useXgp = true;
    public static boolean verboseLogging = false;
    public static boolean vipEnabled = false;
    public static boolean webSocketSupported = true;
    public static boolean weiboEnabled = true;
    public static boolean weixinEnabled = true;
    public static boolean weixinTimelineEnabled = true;

    // Add-camera / add-device wizard.
    public static boolean fastHelpEnabled = true;
    public static boolean hideWifiEnabled = true;
    public static boolean sensorEnabled = true;
    public static boolean smartConfigEnabled = true;
    public static boolean typeSpecificPassword = true;
    public static boolean useScanQrcodeConnecting = true;

    // Camera settings screens (the items this carrier's build shows).
    public static boolean waitForSettingResult = true;
    // The sensitivity page's own flag: its bars send each change as it comes (a snap sends a second),
    // so they apply at once and roll back on failure.
    public static boolean waitForResponse = false;
    public static boolean usePurchaseApi = true;
    /**
     * useProgressDialog starts false and ShowSettingProgress starts true; they are separate
     * fields.
     */
    public static boolean useProgressDialog = false;
    public static boolean ShowSettingProgress = true;
    public static boolean skipRestartWarning = false;
    public static boolean skipAudioListener = false;
    public static boolean allowRemoveWhileUpdating = false;
    public static boolean hasAutoTurnOnOff = false;
    public static boolean hasCloudRecording = true;
    public static boolean hasDvrService = true;
    public static boolean hasLocalStorage = true;
    public static boolean hasClipImage = true;
    public static boolean hasMotionDetection = true;
    public static boolean hasMotionSensitivity = true;
    public static boolean hasMotionRegions = true;
    public static boolean motionReverseEnabled = true;
    public static boolean hasSoundDetection = true;
    public static boolean hasSoundSensitivity = true;
    public static boolean hasNotificationInterval = false;
    public static boolean phoneNotificationSupported = true;
    public static boolean notificationSettingsEnabled = false;
    public static boolean hasVideoFormat = true;
    /**
     * videoQualityEnabled, supportVideoQuality and supportQualitySwitch all copy this value once
     * at class load.
     */
    public static boolean hasVideoQuality = true;
    public static boolean hasStatusLight = true;
    public static boolean hasNightMode = true;
    public static boolean hasRotateImage = true;
    public static boolean hasRotateImageDialog = true;
    /**
     * magicZoomEnabled copies this value at class load.
     */
    public static boolean hasMagicZoom = false;
    /**
     * mobileWarningEnabled copies this value at class load.
     */
    public static boolean hasMobileNetworkWarning = true;
    public static boolean hasWifiNetwork = true;
    public static boolean hasFamily = true;
    public static boolean hasSharePublic = true;
    public static boolean hasRemoveRecordedVideo = true;
    public static boolean hasRebootCamera = true;
    public static boolean hasLogSwitch = true;
    public static boolean showDisabledAsSelected = false;
    public static boolean selectableWhenDisabled = false;
    public static boolean ShowDisabledTips = true;
    public static boolean ShowModelType = true;
    public static boolean antiFlickerEnabled = true;
    public static boolean copyMacAddressEnabled = true;
    public static boolean showDeviceId = true;
    public static boolean allowDuplicateNames = false;
    public static boolean dvrSectionsEditable = false;
    public static boolean landscapeEnabled = false;
    public static boolean supportsDeviceSettings = true;
    public static boolean isUsVersion = false;
    /**
     * These three are final, so unlike the flags above they cannot change at runtime.
     */
    public static final boolean USE_NOTIFICATION_STOP_TITLE = false;
    public static final boolean INVITE_BY_SHARE = true;
    public static final boolean SHOW_ADDRESS_LIST = true;

    // The device profile of this build, read through one object.
    public static final AppConfig instance = new AppConfig();
    /**
     * deviceConfig is the same object as instance. The methods below read only static fields, so
     * any instance gives the same answers.
     */
    public static final AppConfig deviceConfig = instance;

    /** Rows, then columns, of the motion-region grid. */
    public int[] getRegionGridSize() {
        // A new array is built on every call, so a caller may change it without affecting other
        // callers.
        return new int[] { 9, 16 };
    }

    /** Width and height of the default video stream ("720p"). */
    public int[] getVideoResolution() {
        // "1080p" gives 1920 by 1080, and any other tag, including the starting "720p" and null,
        // gives 1280 by 720. The literal comes first in the comparison, so a null tag does not
        // throw.
        return "1080p".equals(defaultTag) ? new int[] { 1920, 1080 } : new int[] { 1280, 720 };
    }

    public boolean usePushBuffers() {
        // Always false.
        return false;
    }

    public String getAnalyticsPlatform() {
        // Follows useXgp on each call: true gives "Xg", false an empty name.
        return useXgp ? "Xg" : "";
    }

    // Player screen switches (player bar, timeline, talk, PTZ). orientationEnabled is read only by the talk
    // button (PlayerBarController.updateLayout): off, the tap holds the orientation and opens the talk panel.
    public static boolean audioTalkEnabled = supportAudioTalk, supportVoice = supportMute, duplexTalkEnabled = supportDuplexTalk,
            duplexEnabled = fullDuplexTalkSupported, magicZoomEnabled = hasMagicZoom, videoQualityEnabled = hasVideoQuality,
            supportVideoQuality = hasVideoQuality, supportQualitySwitch = hasVideoQuality, hemuPurchaseEnabled = useHemuDvrPurchase,
            useHemuDvrPlan = useHemuDvrPurchase, mobileWarningEnabled = hasMobileNetworkWarning, snapshotEnabled = supportScreenshot,
            supportEvents = true, eventsEnabled = true, supportEventSave = true, eventSaveEnabled = true, supportBack15s = true,
            back15sEnabled = true, supportPtz = true, ptzEnabled = true, volumeEnabled = true, supportFullscreen = true,
            supportShop = false, supportDial = false, supportBitrateSwitch = false, hdBitrateSupported = false, bitrateEnabled = false,
            supportCurrentTimeClick = false, lockEnabled = false, qualityLocked = false, talkEnabled = true, audioTalkDisabled = false,
            audioTalkDirectStart = false, andlinkStyle = true, suiteLayout = true, suiteBottomBarEnabled = true, showCenterSuite = true,
            showFullscreenButton = true, showCameraMessage = false, cameraMessageEnabled = false, showBanner = true, enableBanner = true,
            bannerDisabled = false, hideExpiredBanner = false, useCloudTimeline = true, useNewPlayerLayout = true,
            useNewVisualStyle = true, useSettingMenu = true, showSettingsInFullscreen = false, showPlayerToolbar = true,
            orientationEnabled = false, allowRotation = true, recordManagerEnabled = true, enableSchedule = true,
            enableCloudService = true, purchaseServiceEnabled = false, usePurchaseChannel = false, directRestartSupported = false,
            cmccFeatureEnabled = true, dvrExpiryEnabled = true, bindPhonePromptEnabled = true, bindPhoneMandatory = false,
            needOpenAccessoryActivity = false, showManyAlertEnabled = true, showCachedThumbnail = true, timelineIntroEnabled = true,
            reusePlayer = false, limitZoomRatio = true, alignSurfaceTo4 = true, autoPlayOnScroll = false, autoScrollSupported = true,
            nasVideoEnabled = false, notifyAfterSettings = false, openSettingsDirectly = false, showDateSelector = true,
            showFullDate = false, showTimelineThumbnail = true, skipLongPressIcon = false, syncEnabled = true, useAlternateUi = false,
            backgroundFlag = false, foregroundFlag = false;
    /**
     * Plain mutable ints; defaultChannelId starts at 0 like CHANNEL_ID but, unlike it, can be
     * reassigned.
     */
    public static int autoHideDelay = 6000, flowSaverTimeout = 300000, mobileWarningDelayMs = 3000, defaultChannelId = 0;
    public static long clipLeadTime = 15000L;
    public static String EDIT_BANNER_URL = "";
    public static boolean supportReAddCamera = true;
    public static boolean useNewUpdateUi = true;
    public static boolean wifiSettingSupported = true;
    public static boolean changeWifiEntryEnabled = true;
    public static boolean andlinkMessageEnabled = true;
    public static boolean automationEnabled = true;
    public static boolean KEEP_SERVICE_ON_EXIT = true;
    public static boolean multiScreenMode = false;
    public static boolean SHOW_UPDATE_SUCCESS_DIALOG = true;
    public static boolean doubleClickFullScreenEnabled = true;
    public static boolean PlayNearestSection = true, SingleClipForNoStatus = false, SingleClipTimeline = false,
            hideFirstImageOnStop = true, showBufferingProgress = true;
    public static boolean showEventTab = false;
    /** Camera previews only over the relay (no P2P snapshot); ms between two previews of one camera. */
    public static boolean fullRelayOnly = false;
    public static long thumbnailInterval = 10000;
    /** Ask the cloud for the events of one type instead of filtering the timeline here. */
    public static boolean serverEventFilter = false;
    /** Tablet grid: polling of the camera list, an "add camera" cell after the cameras, the plan's days on a cell. */
    public static boolean notificationHelperEnabled = true, backgroundTaskEnabled = true, extraAddSlot = true,
            addCameraEnabled = true, dvrDaysIconEnabled = true;
}
