/*
 * Plays one camera's video on a SurfaceView, either as a live stream or as recorded timeline
 * clips, and manages the overlays, zoom and dialogs around it. onCreate looks up the CameraInfo
 * named in the intent and chooses live or timeline mode from the event start time. It also
 * registers the broadcast receiver and listeners, and initViews builds the PlayerBarController.
 * onResume either stops the player and runs checkDvrStatus, which may call startLiveStream, or
 * restarts a paused timeline player. startLiveStream and startTimelineStream create a
 * VideoPlayerTask whose callback supplies the player, and the PlayerListener callbacks then drive
 * the shared rendering, buffering and liveMode flags and the progress and message views. Zoom and
 * pan keep float margins and scaled sizes in fields that layoutSurface, applyZoom, moveSurface and
 * clampSurfacePosition all read and write. onPause and onDestroy stop the player, cancel tasks and
 * checkers, and remove handler messages and listeners.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.Player1Activity$1;
import com.arcsoft.privarex.Player1Activity$12;
import com.arcsoft.privarex.Player1Activity$16;
import com.arcsoft.privarex.Player1Activity$17;
import com.arcsoft.privarex.Player1Activity$18;
import com.arcsoft.privarex.Player1Activity$19;
import com.arcsoft.privarex.Player1Activity$22;
import com.arcsoft.privarex.Player1Activity$23;
import com.arcsoft.privarex.Player1Activity$25;
import com.arcsoft.privarex.Player1Activity$33;
import com.arcsoft.privarex.Player1Activity$34;
import com.arcsoft.privarex.Player1Activity$36;
import com.arcsoft.privarex.Player1Activity$4;
import com.arcsoft.privarex.Player1Activity$5;
import com.arcsoft.privarex.Player1Activity$7;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.privarex.andlink.widget.AudioTalkBgView;
import com.arcsoft.privarex.analytics.ConnectionStep;
import com.arcsoft.privarex.analytics.EventReporter;
import com.arcsoft.privarex.analytics.EventType;
import com.arcsoft.privarex.analytics.ShowTimeMetric;
import com.arcsoft.privarex.analytics.StatisticUtils;
import com.arcsoft.privarex.analytics.StatsReporter;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.closeli.data.AccountBean;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.ServerConfig;
import com.arcsoft.closeli.data.TimelineItem;
import com.arcsoft.privarex.image.AudioTalker;
import com.arcsoft.privarex.callback2.NetworkUtils;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.player.SetPreviewTotalNumTask;
import com.arcsoft.privarex.purchase.DVRPlanActivity;
import com.arcsoft.privarex.purchase.DvrPlanChecker;
import com.arcsoft.privarex.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.privarex.service.LinkServiceUtils;
import com.arcsoft.privarex.setting.CameraSettingNotificationActivity;
import com.arcsoft.privarex.setting.CameraSettingSoundActivity;
import com.arcsoft.privarex.session.UpnsManager;
import com.arcsoft.privarex.update.CheckCameraCallback;
import com.arcsoft.privarex.update.UpdateManager;
import com.arcsoft.privarex.utils.BaseActivity2;
import com.arcsoft.privarex.utils.DateUtils2;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogHelper;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.privarex.utils.TimeZoneUtils2;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.privarex.utils.WakeLockHolder;
import com.arcsoft.privarex.widget.GuideAlignment;
import com.arcsoft.privarex.widget.GuideShape;
import com.arcsoft.privarex.widget.GuideView;
import com.arcsoft.privarex.widget.GuideViewBuilder;
import com.arcsoft.privarex.widget.PlayerTouchListener;
import com.arcsoft.esd.ActivityInfo;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.Ret_GetActivityList;
import com.privarex.materialdialog.DialogAction;
import com.privarex.materialdialog.DialogCallback;
import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogBuilder;
import com.cmcc.hemuyi.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Implementing SurfaceHolder.Callback lets the surface lifecycle attach and detach the player's
 * output. Implementing PlayerListener lets the player report readiness, first frame, buffering
 * changes, errors and end of playback back to this page.
 */
public class Player1Activity extends BaseActivity2 implements SurfaceHolder.Callback, PlayerListener {
    /**
     * Null whenever no stream is open; stopVideoPlayer sets it back to null, and most uses cast it
     * to VideoPlayer to reach isFixedDisplay, restart, pause and the P2P calls.
     */
    public PlayerView videoPlayer;

    /**
     * The task that produces a player. Every start path cancels the previous task before creating
     * a new one, and onPause cancels it, so a late player cannot arrive for a stream that is no
     * longer wanted.
     */
    VideoPlayerTask videoPlayerTask;
    SurfaceView surfaceView;

    PlayerBarController playerController;
    /**
     * firstShowImage shows the cached thumbnail until the first frame, and hideImageDelayed hides
     * it 200 ms after rendering starts. magicZoomMask shows a cropped snapshot of the visible
     * region while onPlayerEvent switches mode.
     */
    ImageView firstShowImage, magicZoomMask;
    ProgressBar progressBar;
    TextView messageText;

    RelativeLayout freezeLayout;
    CameraInfo cameraInfo;
    boolean destroyed = false;
    ViewGroup videoContainer;
    /**
     * Timeline position saved by showConnectionLost before the player is stopped;
     * handleStreamFailure later looks up the record at this time.
     */
    long timelineStartTime = 0;
    /**
     * Cleared to 0 each time stopVideoPlayer closes a player.
     */
    long playbackPosition = 0;
    /**
     * Start time of the event to show, or -1 for none; onCreate sets it from the intent, the
     * stream start methods reset it to -1, and showNoVideoAtTime stores the requested record
     * position.
     */
    long eventStartTime = 0;

    GestureDetector gestureDetector;
    float pinchScale;

    /**
     * Stays -1 until the first zoom with limitZoomRatio set; applyZoom then fills it from
     * getMaxTextureSize and queries EGL again only while it is not positive.
     */
    private float maxZoom = -1;
    /**
     * Used instead of the SurfaceView's own params when the player isFixedDisplay; zoom and pan
     * edit these margins and sizes and pass them to setViewport rather than to a layout pass.
     */
    ViewGroup.MarginLayoutParams fullscreenParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private HideShowImageTimer audioTalkTips;
    private WakeLockHolder wakeLockHolder;
    /**
     * Always [long side, short side] in pixels whatever the orientation, so fit and centring math
     * can treat index 0 as landscape width.
     */
    int[] screenSize = new int[2];

    // playback
    AudioTalker playbackListener;

    // states
    boolean rendering = false;
    /**
     * rendering is true once a frame has been drawn and until the player is stopped or paused;
     * buffering is true between a flag-on and flag-off from onPlayerFlag. updateLoadingState uses
     * both to decide on the spinner.
     */
    boolean buffering = false;
    private TextView audioTalkMessageText;
    /**
     * While true, dismissProgress leaves the progress dialog on screen.
     */
    boolean keepProgress = false;
    /**
     * Set true in onResume and onNewIntent and false in onPause; checkDvrStatus starts a live
     * stream only while it is true, so nothing starts once the page has gone to the background.
     */
    boolean showOnResume = true;
    boolean paused = false;
    boolean skipPurchaseCheck = false;
    private boolean fromEventPage = false;
    private boolean dvrPlanShown = false;

    /**
     * Cleared by startHideImageTimer on the first stream start. Until then checkDvrStatus keeps
     * the spinner hidden, because the cached thumbnail may be showing.
     */
    boolean firstStart = true;
    float downX = 0;
    float downY = 0;
    float lastX = 0;
    float lastY = 0;
    int touchMode = 0;

    /**
     * Zoom and pan margins kept as floats. applyZoom adds to them, moveSurface reloads them from
     * the current params, and clampSurfacePosition bounds them before they are truncated into
     * layout params.
     */
    float marginLeftF = 0, marginTopF = 0, marginRightF = 0, marginBottomF = 0;

    /**
     * Video frame [width, height] from the config. onPlayerReady hands it to the player and the
     * controller, and every fit, overlay and rescale calculation divides by it.
     */
    private final int[] videoSize = AppConfig.DefaultVideoSize.getVideoSize();
    /**
     * Working [width, height] written by computeFitSize, computeFullscreenSize and the zoom
     * methods; layoutSurface may round it down to a multiple of 4 before applying it.
     */
    private final int[] fitSize = new int[2];

    // timeline
    boolean liveMode = true;
    /**
     * When set, restartVideoPlayer selects this clip instead of resuming the player;
     * onPlayerClosed clears it.
     */
    TimelineItem pendingClip = null;

    // dialogs
    AlertDialog dialog, bindPhoneDialog;
    DvrPlanChecker purchaseChecker;
    DeviceInfo deviceInfo;
    VideoStatsUpdater magicZoomHelper;

    /**
     * Current zoom as scaledWidth / fitWidth, where 1 means unzoomed. layoutSurface reapplies any
     * other value through applyReserveZoom after recomputing the fit size.
     */
    float surfaceScale = 1;
    /**
     * Whether mobile data was in use when the page was created; checkMobileDataWarning skips the
     * dialog in that case.
     */
    private boolean mobileDataAtStart = false;
    AlertDialog mobileDataDialog = null;
    /**
     * Set by onConfigurationChanged. The next layoutSurface with a frame resets the holder's fixed
     * size and viewport to the player's own size and then clears it.
     */
    private boolean configChanged = false;
    Ret_GetActivityList activityList = null;

    Dialog timelineIntroDialog = null;
    boolean timelineIntroShown = false;
    private boolean duplexGuideShown = false;
    boolean sdTipsDisabled = false;
    private SdTipsController sdTipsController = null;
    GuideView duplexGuideView;
    /**
     * True only when the last checkDvrStatus started a live stream itself.
     */
    boolean previewStarted = false;

    /**
     * Each listener below is created once per activity. touchListener and controllerCallback go to
     * the controller in initViews, and networkCallback, actionReceiver and appStateListener are
     * registered in onCreate and removed in onDestroy.
     */
    private PlayerTouchListener touchListener = new Player1Activity$1(this);
    EventCallback networkCallback = new Player1Activity$12(this);
    private CheckCameraCallback cameraCheckCallback = new Player1Activity$22(this);
    private BroadcastReceiver actionReceiver = new Player1Activity$33(this);
    Handler handler = new Player1Activity$34(this);
    private PlayerController controllerCallback = new Player1Activity$36(this);
    /**
     * Added to the container's tree observer in onResume and onConfigurationChanged, and removed
     * in onPause.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new Player1Activity$4(this);
    /**
     * Registered with ApplicationManager in onCreate and removed in onDestroy.
     */
    private ApplicationListener appStateListener = new Player1Activity$23(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.error("Player1Activity", "Player1Activity oncreate");

        super.onCreate(savedInstanceState);

        StatisticUtils.recordStep(EventType.LivePreview, ConnectionStep.Step2);

        final Intent intent = getIntent();
        String srcID = intent.getStringExtra("com.cmcc.hemuyi.src");
        Logger.error("Player1Activity", "Player1Activity oncreate srcId : " + srcID);
        // Every later step assumes a non-null CameraInfo, so a serial with no known camera ends
        // the page at once.
        cameraInfo = CameraManager.getInstance().getCameraInfo(srcID);

        if (cameraInfo == null) {
            Logger.debug("Player1Activity", String.format("Activity finished because no cameara info found for %s", srcID));
            finish();
            return;
        }
        // Window pixel format chosen to match the surface type that initViews sets: push buffers
        // for the hardware surface, normal otherwise.
        if (AppConfig.DefaultVideoSize.useHardwareSurface()) {
            getWindow().getAttributes().format = 17;
        } else {
            getWindow().getAttributes().format = 1;
        }
        // Phones are locked to sensor landscape. Tablets are locked to portrait unless rotation is
        // allowed by the config.
        if (!DeviceUtils.isTablet(this)) {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (!AppConfig.allowRotation) {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.player1);
        this.wakeLockHolder = new WakeLockHolder(this);

        // -1 marks the sort index as unset, so the first onPlayerEvent only records the mode
        // instead of running the mode switch.
        cameraInfo.setSortIndex(-1);
        // A camera with no status ignores any event time and always opens live.
        if (cameraInfo.hasNoStatus()) {
            eventStartTime = -1;
        } else {
            eventStartTime = intent.getLongExtra("com.cmcc.hemuyi.EventStartTime", -1);
        }
        long now = System.currentTimeMillis();
        long max = now - 30000;
        // Live when there is no event time or the event is under 30 s old. With now = 1,000,000
        // ms, max = 970,000: an event at 980,000 opens live, one at 960,000 opens the timeline.
        liveMode = eventStartTime < 0 || eventStartTime > max;
        Logger.debug("Player1Activity", String.format("start timeline, start=[%s], max=[%s], live=[%s]", eventStartTime, max, liveMode));

        // Peer listener paired with removePeerListener in onDestroy.
        P2pManager.addPeerListener(this.networkCallback);

        // Date formatting uses the camera's time zone, found from its model name, together with
        // the phone's 12/24-hour setting, so timeline times match the camera's clock.
        DateUtils2.setTimeZoneAndFormat(TimeZone.getTimeZone(TimeZoneUtils2.findZoneId(cameraInfo.getModelName())),
                TimeZoneUtils2.getZoneName(this, TimeZoneUtils2.findZoneId(cameraInfo.getModelName())), android.text.format.DateFormat.is24HourFormat(this));

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cmcc.hemuyi.NetworkStateChanged");
        filter.addAction("com.cmcc.hemuyi.DeleteCamera");
        filter.addAction("com.cmcc.hemuyi.DeviceStatusChange");
        filter.addAction("com.cmcc.hemuyi.close.activities");
        filter.addAction("com.cmcc.hemuyi.SetDeviceName");
        filter.addAction("com.cmcc.hemuyi.SetDeviceTimeZone");
        filter.addAction("com.cmcc.hemuyi.UpdateCameraFirmware");
        filter.addAction("com.cmcc.hemuyi.ClientAvailable");

        // From API 33 a runtime receiver must say whether it is exported; it is registered as not
        // exported, so only this app's broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, filter);
        }

        ApplicationManager.getInstance().addListener(appStateListener);

        // Metrics are sorted so screenSize holds the long side first. A 1080x2340 portrait display
        // gives [2340, 1080].
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (metrics.heightPixels > metrics.widthPixels) {
            screenSize[0] = metrics.heightPixels;
            screenSize[1] = metrics.widthPixels;
        } else {
            screenSize[0] = metrics.widthPixels;
            screenSize[1] = metrics.heightPixels;
        }
        // initViews must run first, because adjustOverlayHeights reads the controller's
        // audioTalkActive and the freeze layout it creates.
        this.initViews();
        adjustOverlayHeights();

        playerController.updateTimeFormat();
        playerController.setVideoSize(screenSize);
        getIntent().getIntExtra("com.cmcc.hemuyi.starttime", -1);

        // A single confirmed tap hides the controller bar; a double tap toggles the zoom.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                playerController.hide();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                ViewGroup.MarginLayoutParams lp;
                // A fixed-display player zooms through fullscreenParams, while other players zoom
                // through the SurfaceView's own params.
                if (((VideoPlayer) videoPlayer).isFixedDisplay()) {
                    lp = fullscreenParams;
                } else {
                    lp = (ViewGroup.MarginLayoutParams) surfaceView.getLayoutParams();
                }
                // A double tap toggles between 4x zoom and the fit size: scale 0 resets it.
                boolean zoomed;
                // The zoomed state is detected when either dimension sits exactly at 4x the fit
                // size. From fitWidth 1000 and lp.width 4000, applyZoom(0) clamps the factor to
                // 0.25, giving 1000, which is the fit width again. From 1500, applyZoom(4) gives
                // 6000, which clamps to 4000.
                if (fitHeight * 4 == lp.height || fitWidth * 4 == lp.width) {
                    zoomed = applyZoom(0.0f);
                } else {
                    zoomed = applyZoom(4.0f);
                }
                // applyZoom returns true on both of its return paths, so the zoom level is shown
                // for 2 s after each double tap.
                if (zoomed) {
                    playerController.showZoomLevel(surfaceScale);
                    playerController.hideZoomLevelDelayed(2000);
                }
                return super.onDoubleTap(e);
            }
        });

        showManyAlertIfNeeded();
    }

    private void initViews() {
        this.firstShowImage = (ImageView) findViewById(R.id.player1_first_show_image);
        // The controller receives this page's touch listener and controller callback, and shares
        // its handler so that both post to the same queue.
        playerController = new PlayerBarController(this, cameraInfo, this.touchListener, this.controllerCallback);
        playerController.setExternalHandler(handler);
        videoContainer = (ViewGroup) findViewById(R.id.player1_videoviewcontainer);
        surfaceView = (SurfaceView) findViewById(R.id.player1_videoview1);
        SurfaceHolder vh = surfaceView.getHolder();
        // The holder callback is what makes surfaceCreated and surfaceDestroyed attach and detach
        // the player's output.
        vh.addCallback(this);
        vh.setSizeFromLayout();

        vh.setFormat(DeviceUtils.getPixelFormat());
        if (AppConfig.DefaultVideoSize.useHardwareSurface()) {
            vh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        } else {
            vh.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        }
        magicZoomMask = (ImageView) findViewById(R.id.player1_magic_zoom_mask);

        freezeLayout = (RelativeLayout) findViewById(R.id.player1_ll_freezed);

        messageText = (TextView) findViewById(R.id.player1bar_text_msg);
        messageText.setVisibility(View.GONE);
        audioTalkMessageText = (TextView) findViewById(R.id.player1bar_audiotalk_text_msg);
        audioTalkMessageText.setVisibility(View.GONE);

        progressBar = (ProgressBar) findViewById(R.id.player1bar_progressbar);

        boolean activated = cameraInfo.isActivated();
        // Online means owner for an activated camera and P2P-online for any other; checkDvrStatus
        // and startLiveStream use the same rule.
        boolean online = activated ? cameraInfo.isOwner() : P2pManager.isOnline(cameraInfo.getSerialNumber());
        boolean sharingSchedule = cameraInfo.isShared();
        // The cached thumbnail replaces the spinner only when the config allows it, the camera is
        // online and shared, and a thumbnail exists.
        if (AppConfig.showCachedThumbnail && online && sharingSchedule && cameraInfo.getThumbnail() != null) {
            this.firstShowImage.setImageBitmap(cameraInfo.getThumbnail());
            this.firstShowImage.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.GONE);
        } else {
            this.firstShowImage.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);
        }

        this.mobileDataAtStart = NetworkUtils.isMobileData(this.getApplicationContext());

        // The activity-id lookup runs only for the Operator value compared here, with carrier
        // access and the feature flag. The stored id is keyed per serial, and -1 means none has
        // been saved yet, which starts the background check.
        if (AppConfig.DefaultVideoSize == Operator.ChinaMobile && cameraInfo.isCarrierAllowed() && AppConfig.cmccFeatureEnabled) {
            PrefsHelper ui = PrefsHelper.open(this.getApplicationContext(), "GeneralInfo");
            int defaultActId = -1;
            int actId = ui.getInt("com.cmcc.hemuyi.CMCCActivityMacId" + cameraInfo.getSerialNumber(), defaultActId);
            if (actId == defaultActId) {
                checkCmccActivityId();
            }
        }
    }

    /**
     * Sizes the freeze, tips and audio-talk overlays to the video area so they cover the picture
     * rather than the whole page.
     */
    private void adjustOverlayHeights() {
        ViewGroup.LayoutParams freezeParams = this.freezeLayout.getLayoutParams();
        View tipsView = videoContainer.findViewById(R.id.player1_ll_tips);
        ViewGroup.LayoutParams tipParams = tipsView.getLayoutParams();
        View audioTalkTipsView = videoContainer.findViewById(R.id.player1_ll_audiotalk_tips);
        ViewGroup.LayoutParams btParams = audioTalkTipsView.getLayoutParams();

        // With audio talk active the video fills the screen, so the overlays fill the parent too.
        if (playerController.audioTalkActive) {
            freezeParams.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            tipParams.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            btParams.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            float ratio = 1f * videoSize[0] / videoSize[1];
            float factor = Math.min(ratio, 1 / ratio);
            // Otherwise the height is the short screen side times the smaller aspect ratio. For
            // 1920x1080 video and a 1080 short side: ratio 1.778, factor 0.5625, h = 607, the
            // height of 16:9 video fitted to a 1080-wide column.
            int h = (int) (factor * this.screenSize[1]);
            freezeParams.height = h;
            tipParams.height = h;
            btParams.height = h;
        }

        this.freezeLayout.setLayoutParams(freezeParams);
        tipsView.setLayoutParams(tipParams);
        audioTalkTipsView.setLayoutParams(btParams);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.info("Player1Activity", "Player1Activity onNewIntent");

        super.onNewIntent(intent);

        // Remembered so that the next back press closes clip playback instead of leaving the page.
        fromEventPage = intent.getBooleanExtra("com.cmcc.hemuyi.FromEventPage", false);
        long start = intent.getLongExtra("com.cmcc.hemuyi.EventStartTime", playerController.getCurrentTime());
        String name = intent.getStringExtra("com.cmcc.hemuyi.EVENTID");
        // The record is looked up by start time, defaulting to the current controller time, and by
        // event name. A null result leaves playback unchanged.
        TimelineItem item = this.playerController.selectRecordAtWithName(start, name);
        if (item != null) {
            EventReporter.startPage("clips_played_from_events_screen");
            showOnResume = true;
            playerController.selectRecord(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clearing these global flags tells other components the player is in the foreground
        // again; onPause sets backgroundFlag back to true.
        AppConfig.foregroundFlag = false;
        paused = false;
        showOnResume = true;

        // The camera-check callback is set on every resume and removed in onDestroy.
        UpdateManager.setListener(cameraCheckCallback);

        AppConfig.backgroundFlag = false;

        Logger.info("Player1Activity", "Player1Activity onResume");

        playerController.updateTimeFormat();

        Configuration cfg = this.getResources().getConfiguration();
        // audioTalkActive follows orientation here, true in landscape, and the surface layout
        // below depends on it.
        playerController.audioTalkActive = cfg.orientation == Configuration.ORIENTATION_LANDSCAPE;
        layoutSurface();
        videoContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // Connected: a wake lock held for 20 s. Live mode stops any player and lets checkDvrStatus
        // decide whether to start again; timeline mode resumes the paused player unless the
        // timeline overlay is open.
        if (NetworkUtils.isConnected()) {
            wakeLockHolder.acquireTimed(20000);
            if (liveMode) {
                this.stopVideoPlayer();
                checkDvrStatus(false);
            } else if (!playerController.isTimelineShowing()) {
                this.restartVideoPlayer();
            }
        } else {
            showConnectionLost();
        }

        // A player without a frame, or no player at all, shows the play control as stopped.
        if (videoPlayer == null || !videoPlayer.hasFrame()) {
            playerController.setPlaying(false);
        }

        // A pending event time is shown on the bar with the spinner until its clip renders.
        if (eventStartTime > 0) {
            playerController.showStartTime(eventStartTime);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
        playerController.setLiveState(liveMode, true);
        playerController.restoreState();
        playerController.updateQualityButton(cameraInfo.getHdVideo());
        playerController.showBottomBar(false);
        playerController.showSuiteBottomBar(false);

        handler.removeMessages(19);
        handler.sendEmptyMessage(20);

        // The DVR tip is visible unless the stored preference has turned it off; the default is
        // true.
        PrefsHelper ui = PrefsHelper.open(this.getApplicationContext(), "GeneralInfo");
        boolean supportDvrPlan = ui.getBoolean("SupportDVRPlan", true);
        playerController.setTipVisible(supportDvrPlan);
        Logger.info("Player1Activity", "Player1Activity onResume bExpired : " + cameraInfo.hasNoStatus());

        // The bind-phone prompt shows when enabled and either no DVR plan dialog was shown or
        // binding is mandatory; showBindPhonePrompt itself returns when a mobile number is already
        // bound.
        if (AppConfig.bindPhonePromptEnabled && (!dvrPlanShown || AppConfig.bindPhoneMandatory)) {
            showBindPhonePrompt();
        }

        // Analytics page start, sent only for the statistics type compared here; onPause sends the
        // matching pause.
        if (AppConfig.DefaultVideoSize.getStaticsType().equals("Umeng")) {
            EventReporter.onAppStart(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStart() {
        Logger.info("Player1Activity", "Player1Activity onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Logger.info("Player1Activity", "Player1Activity onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Logger.error("Player1Activity", "TimeTest Player1Activity onDestroy start: " + System.currentTimeMillis());
        // Cleared first so that moveSurface, which checks it, returns early for touch events
        // arriving during teardown.
        this.surfaceView = null;

        if (this.wakeLockHolder != null) {
            this.wakeLockHolder.release();
        }

        // Closes the player and reports play durations before the controller and dialogs go away.
        stopVideoPlayer();

        this.dismissProgress();
        if (playerController != null) {
            playerController.destroy();
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (purchaseChecker != null) {
            purchaseChecker.cancel();
            purchaseChecker = null;
        }
        if (this.magicZoomHelper != null) {
            this.magicZoomHelper.stop();
            this.magicZoomHelper = null;
        }

        // If onCreate finished early because the camera was missing, the receiver was never
        // registered, and unregisterReceiver throws; the catch covers that case.
        try {
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null token removes every pending message and posted runnable, including the 500 ms and
        // 200 ms delayed UI runnables, so none runs after destroy.
        handler.removeCallbacksAndMessages(null);

        UpdateManager.removeListener(cameraCheckCallback);

        P2pManager.removePeerListener(this.networkCallback);

        ApplicationManager.getInstance().removeListener(appStateListener);
        super.onDestroy();

        Logger.error("Player1Activity", "TimeTest Player1Activity onDestroy end: " + System.currentTimeMillis());
    }

    @Override
    protected void onPause() {
        // showOnResume false stops checkDvrStatus from starting a live stream while the page is in
        // the background.
        this.paused = true;
        this.showOnResume = false;
        // Paired with the addOnGlobalLayoutListener in onResume, so the listener is registered
        // only while the page is resumed.
        UiCompatUtils.removeLayoutListener(videoContainer, layoutListener);

        Logger.error("Player1Activity", "TimeTest Player1Activity onPause start: " + System.currentTimeMillis());
        playerController.clearPendingMessages();

        AppConfig.backgroundFlag = true;
        // Live streams are closed outright. Timeline playback is only paused, so
        // restartVideoPlayer can continue it at the same position.
        if (liveMode) {
            this.stopVideoPlayer();
        } else {
            this.pauseVideoPlayer();
        }
        // Cancelling the task stops a player from being delivered after the page has paused.
        if (videoPlayerTask != null) {
            videoPlayerTask.cancel();
            videoPlayerTask = null;
        }
        if (purchaseChecker != null) {
            purchaseChecker.cancel();
            purchaseChecker = null;
        }
        if (playbackListener != null) {
            playbackListener.stop();
        }
        if (bindPhoneDialog != null) {
            bindPhoneDialog.dismiss();
            bindPhoneDialog = null;
        }
        // Drops the delayed message that startLiveStream and restartVideoPlayer schedule when the
        // mobile-network warning applies.
        handler.removeMessages(10017);
        super.onPause();
        Logger.error("Player1Activity", "TimeTest Player1Activity onPause end: " + System.currentTimeMillis());

        if (AppConfig.DefaultVideoSize.getStaticsType().equals("Umeng")) {
            EventReporter.onPause(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is used by openDvrPlan and showActivityDialog. An event-info result
        // selects a clip the same way onNewIntent does; the service result action, compared
        // without case, refreshes the banner.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK && data != null) {
                final String action = data.getAction();
                if ("com.cmcc.hemuyi.ResultActionEventInfo".equals(action)) {
                    Logger.info("Player1Activity", "Player1Activity onActivityResult start to play timeline");

                    long start = data.getLongExtra("com.cmcc.hemuyi.EventStartTime", playerController.getCurrentTime());
                    String name = data.getStringExtra("com.cmcc.hemuyi.EVENTID");
                    TimelineItem item = this.playerController.selectRecordAtWithName(start, name);
                    if (item != null) {
                        EventReporter.startPage("clips_played_from_events_screen");
                        showOnResume = true;
                        playerController.selectRecord(item);
                    }
                } else if ("com.cmcc.hemuyi.ResultActionPrivarexService".equalsIgnoreCase(action)) {
                    playerController.updateBannerState();
                }
            }
        }
    }

    /**
     * Closes the current player, reports its duration and stats, and resets the stream state. It
     * can be called with no player, and for non-activated cameras it still runs the preview-count
     * task.
     */
    final void stopVideoPlayer() {
        Logger.info("Player1Activity", "Stop video player: start");

        if (playerController != null) {
            playerController.resumeVideo();
        }

        // An empty serial stands in when there is no camera; only the broadcast and the preview
        // task below read it.
        String srcId = cameraInfo != null ? cameraInfo.getSerialNumber() : "";
        if (audioTalkTips != null) {
            audioTalkTips.cancelWaiting();
            audioTalkTips = null;
        }
        handler.removeMessages(10013);

        if (videoPlayer != null) {
            this.wakeLockHolder.release();
            // isPlaying picks which duration is reported. Each report resets its start to -1, so
            // stopping twice reports only once.
            if (videoPlayer.isPlaying()) {
                reportLiveDuration();
            } else {
                reportTimelineDuration();
            }
            Logger.info("Player1Activity", "Stop video player: invoke thread to stop player, player = " + videoPlayer);
            try {
                // A stream that never rendered is recorded as a failed render for the current
                // mode.
                if (!rendering) {
                    if (liveMode) {
                        StatsReporter.recordResult(ShowTimeMetric.RenderLiveStream, false);
                    } else {
                        StatsReporter.recordResult(ShowTimeMetric.RenderTimeline, false);
                    }
                }
                // A non-activated camera that did render broadcasts stub status 0 together with
                // its serial.
                if (cameraInfo != null && !cameraInfo.isActivated()) {
                    if (rendering) {
                        Intent intent = new Intent("com.cmcc.hemuyi.UpdateCameraStubStatus");
                        intent.putExtra("com.cmcc.hemuyi.src", srcId);
                        intent.putExtra("com.cmcc.hemuyi.CameraStubStatus", 0);
                        sendBroadcast(intent);
                    }
                }
                rendering = false;
                buffering = false;

                // Muted and detached from the surface before it is closed, so nothing is heard or
                // drawn during shutdown.
                videoPlayer.setVolume(0);
                videoPlayer.setSurface(null);
                Logger.debug("Player1Activity", "set surface null");

                ((VideoPlayer) videoPlayer).closeWithCallback(playbackListener);

                // Reached only if closing did not throw; after an exception videoPlayer keeps its
                // old value.
                videoPlayer = null;
                playbackListener = null;
                playbackPosition = 0;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs whether or not closing succeeded; the same task also runs in the no-player
                // branch, so every stop of a non-activated camera triggers it.
                if (this.cameraInfo != null && !this.cameraInfo.isActivated()) {
                    new SetPreviewTotalNumTask(null, LinkServiceUtils.getHandler(), srcId, P2pManager.getWrapper()).start4();
                }
                Logger.info("Player1Activity", "Stop video player: thread to stop player end, player = " + videoPlayer);
            }
        } else {
            Logger.info("Player1Activity", "Stop video player: player == null");
            if (this.cameraInfo != null && !this.cameraInfo.isActivated()) {
                new SetPreviewTotalNumTask(null, LinkServiceUtils.getHandler(), srcId, P2pManager.getWrapper()).start4();
            }
        }

        Logger.info("Player1Activity", "Stop video player: end");
    }

    /**
     * Pauses timeline playback so that it can be resumed. A player that has no frame yet cannot be
     * paused and is closed instead.
     */
    final void pauseVideoPlayer() {
        Logger.info("Player1Activity", "Pause video player: start");
        handler.removeMessages(10013);

        if (videoPlayer != null) {
            this.wakeLockHolder.release();
            if (videoPlayer.isPlaying()) {
                reportLiveDuration();
            } else {
                reportTimelineDuration();
            }
            Logger.info("Player1Activity", "Pause video player: invoke thread to stop player, player = " + videoPlayer);
            try {
                rendering = false;
                buffering = false;

                boolean isPrepared = videoPlayer.hasFrame();
                if (isPrepared) {
                    ((VideoPlayer) videoPlayer).pause();
                } else {
                    Logger.info("Player1Activity", "Stop video player because the player is not prepared");
                    // After this stop videoPlayer is null, so a later restartVideoPlayer only logs
                    // and the stream must be started again.
                    stopVideoPlayer();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Logger.info("Player1Activity", "Pause video player: thread to stop player end, player = " + videoPlayer);
            }
        } else {
            Logger.info("Player1Activity", "Pause video player: player == null");
        }
        // The spinner is hidden even when there was no player.
        progressBar.setVisibility(View.GONE);
        Logger.info("Player1Activity", "Pause video player: end");
    }

    final void restartVideoPlayer() {
        // A clip waiting to play takes precedence over resuming the player.
        if (this.pendingClip != null) {
            this.playerController.selectRecord(this.pendingClip);
            return;
        }

        Logger.info("Player1Activity", "Restart video player: start");

        // The flow-saver message is pushed back to a full flowSaverTimeout from now on every
        // restart.
        if (AppConfig.flowSaverTimeout > 0) {
            handler.removeMessages(10013);
            handler.sendEmptyMessageDelayed(10013, AppConfig.flowSaverTimeout);
        }

        // The mobile-network warning is scheduled after mobileWarningDelayMs only while the
        // over-time state is not already set.
        boolean warning = this.shouldWarnMobileNetwork();
        if (warning && !this.mobileOverTime) {
            handler.sendEmptyMessageDelayed(10017, AppConfig.mobileWarningDelayMs);
        }
        // Once the over-time warning has fired, playback stays frozen: the freeze layout and bar
        // are shown, and the player is stopped (live) or paused (timeline) instead of restarted.
        if (mobileOverTime) {
            playerController.setBottomBarVisible(true);
            freezeLayout.setVisibility(View.VISIBLE);
            if (videoPlayer != null) {
                if (liveMode) {
                    this.stopVideoPlayer();
                } else {
                    this.pauseVideoPlayer();
                }
            }

            if (playerController != null) {
                this.playerController.setPlaying(false);
            }
            progressBar.setVisibility(View.GONE);
            return;
        }

        // Only a player that already has a frame is resumed; rendering is set before restart so
        // that buffering callbacks during the restart are handled.
        if (videoPlayer != null && videoPlayer.hasFrame()) {
            wakeLockHolder.acquire();

            try {
                rendering = true;
                ((VideoPlayer) videoPlayer).restart();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (buffering == false) {
                progressBar.setVisibility(View.GONE);
            }
            messageText.setVisibility(View.GONE);
            playerController.setBottomBarVisible(false);
            freezeLayout.setVisibility(View.GONE);

            playerController.setPlaying(true);
        } else {
            Logger.info("Player1Activity", "Restart video player: player == null");
        }

        Logger.info("Player1Activity", "Restart video player: end");
    }

    /*
     * Pops up a dialog that warns the user before streaming over mobile data.
     */
    final void checkMobileDataWarning() {
        // No dialog, and the stream proceeds, when the page started on mobile data, the phone is
        // not on mobile data now, or the user has ticked the box to stop warning.
        boolean checked = PrefsHelper.open(this.getApplicationContext(), "GeneralInfo").getBoolean("com.cmcc.hemuyi.warnninguse3gnetwork", false);
        if (this.mobileDataAtStart || !NetworkUtils.isMobileData(this.getApplicationContext()) || checked) {
            this.handleStreamFailure();
        } else {
            this.showMobileDataDialog();
        }
    }

    final void showConnectionLost() {
        this.dismissProgress();
        if (this.messageText != null) {
            this.messageText.setVisibility(View.VISIBLE);
            this.messageText.setText(this.getResources().getString(R.string.lost_connection));
        }

        // The timeline position must be read before stopVideoPlayer, which closes the player it
        // comes from.
        if (!liveMode) {
            timelineStartTime = this.playerController.getCurrentPlayTime();
        }
        this.stopVideoPlayer();

        this.playerController.hideTimelineOverlay();
        this.playerController.hideTipMessage();
        this.playerController.setBottomBarVisible(false);
        this.freezeLayout.setVisibility(View.GONE);

        handler.removeMessages(10013);
        handler.removeMessages(10017);
        // updateLoadingState with false hides the spinner and disables the talk buttons.
        updateLoadingState(false);
    }

    /**
     * In timeline mode a missing record at the saved time shows the no-video message. In live mode
     * startLiveStream takes the serial from cameraInfo itself, so a null source id is enough.
     */
    final void handleStreamFailure() {
        if (!liveMode) {
            TimelineItem tmp = this.playerController.findRecordAt(timelineStartTime);
            if (tmp == null) {
                showNoVideoMessage(getString(R.string.no_video_available));
                return;
            }
        } else {
            this.startLiveStream((String) null);
        }

        // The loading state follows the camera's P2P-online status afterwards.
        updateLoadingState(P2pManager.isOnline(this.cameraInfo.getSerialNumber()));
    }

    private void showMobileDataDialog() {
        // Any previous mobile-data dialog is dismissed, so at most one is held in the field.
        if (mobileDataDialog != null && mobileDataDialog.isShowing()) {
            mobileDataDialog.dismiss();
            mobileDataDialog = null;
        }

        Context context = getApplicationContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.warnning_change_to_3g_network_dialog, null);

        final CheckBox canceWarnInFeatureCB = (CheckBox) view.findViewById(R.id.warnning_change_to_3g_network_dialog_cb);
        mobileDataDialog = UiCompatUtils.createAlertDialogBuilder(this).setView(view)
                .setTitle(getString(R.string.change_wifi_to_3g_dialog_title)).setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "don't warn again" choice is stored only when ticked; OK then
                        // continues with handleStreamFailure. The dialog cannot be cancelled, so
                        // OK is its only exit.
                        boolean checked = canceWarnInFeatureCB.isChecked();
                        if (checked) {
                            PrefsHelper.open(getApplicationContext(), "GeneralInfo").put("com.cmcc.hemuyi.warnninguse3gnetwork", true).commit();
                        }

                        handleStreamFailure();
                    }
                }).create();

        mobileDataDialog.setCancelable(false);
        mobileDataDialog.show();
    }

    private boolean shouldWarnMobileNetwork() {
        // The stored string lists camera serials, with an empty default. A warning applies only
        // when the feature is on, this serial is not in the string, and the phone is connected
        // over mobile data.
        String cached = PrefsHelper.open(getApplicationContext(), "GeneralInfo").getString("com.cmcc.hemuyi.warnningusemobilenetworkcamera", "");
        return AppConfig.mobileWarningEnabled && (!cached.contains(this.cameraInfo.getSerialNumber())) && NetworkUtils.isConnected() && NetworkUtils.isMobileData(this.getApplicationContext());
    }

    /*
     * Pops up a dialog which warns the user that the video has been playing over the mobile network for a long time, stopping the
     * playback until the user chooses to continue.
     */
    boolean mobileOverTime = false;
    boolean mobileTipShown = false;

    /**
     * Returns at once when no warning applies. Otherwise it marks over-time, sends the flow-saver
     * message immediately, cancels the pending delayed warning, and replaces any open mobile
     * dialog.
     */
    final void showMobileOverTimeDialog() {
        boolean warning = this.shouldWarnMobileNetwork();
        if (!warning) {
            return;
        }

        mobileOverTime = true;
        handler.sendEmptyMessage(10013);
        handler.removeMessages(10017);

        if (mobileDataDialog != null && mobileDataDialog.isShowing()) {
            mobileDataDialog.dismiss();
            mobileDataDialog = null;
        }

        Context context = getApplicationContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.warning_playing_video_with_mobile_network_over_time, null);

        View yesBt = view.findViewById(R.id.btn_continue);
        View noBt = view.findViewById(R.id.btn_cancel);

        // Continue and cancel are handled by separate listener classes bound to this activity; the
        // dialog is not cancelable, so one of them must be pressed.
        yesBt.setOnClickListener(new Player1Activity$2(this));
        noBt.setOnClickListener(new Player1Activity$3(this));

        mobileDataDialog = UiCompatUtils.createAlertDialogBuilder(this).setView(view).setCancelable(false).create();
        mobileDataDialog.show();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (videoPlayer != null) {
            // The player is attached only to a valid surface; the next surfaceCreated tries again
            // otherwise.
            if (surfaceView.getHolder().getSurface().isValid()) {
                Logger.error("Player1Activity", "Surface isValid");
                videoPlayer.setSurface(surfaceView.getHolder());
            } else {
                Logger.error("Player1Activity", "Surface not isValid");
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (videoPlayer != null) {
            // Detaching here keeps the player from drawing into a surface that is being destroyed.
            videoPlayer.setSurface(null);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.error("Player1Activity", "SurfaceView Changed: " + holder + " scW=" + width + " scH=" + height);
        try {
            if (videoPlayer != null) {
                ((VideoPlayer) videoPlayer).setSurfaceSize(holder, width, height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlayerReady(PlayerControl player) {
        ((PlayerView) player).setPixels(this.videoSize);
        if (playerController != null) {
            playerController.setVideoSize(this.videoSize);
        }
        adjustOverlayHeights();
        this.layoutSurface();
    }

    @Override
    public void onPlayerClosed(PlayerControl player) {
        this.wakeLockHolder.acquire();

        // A clip waiting to play is dropped when the player closes.
        this.pendingClip = null;
        releasePlayerFrame();
    }

    @Override
    public void onPlayerFlag(PlayerControl player, boolean on) {
        // The SD-tips controller is created lazily on the first flag while rendering, with its
        // timer reset only at creation; later flags only pass on the new visibility.
        if (this.rendering && !this.sdTipsDisabled) {
            if (sdTipsController == null) {
                sdTipsController = new SdTipsController(this, cameraInfo, handler);
                sdTipsController.resetTimer();
                sdTipsController.onVisibilityChanged(on);
            } else {
                sdTipsController.onVisibilityChanged(on);
            }
        }

        if (this.rendering) {
            // Flag on means buffering: the spinner shows if the network is up, and talk buttons
            // are turned off unless full-duplex talk is enabled and supported. Flag off hides the
            // spinner and re-enables talk according to rendering.
            if (on) {
                buffering = true;
                if (NetworkUtils.isConnected()) {
                    progressBar.setVisibility(View.VISIBLE);
                    messageText.setVisibility(View.GONE);
                }

                if (!AppConfig.duplexEnabled || !cameraInfo.hasFullDuplexTalk()) {
                    playerController.updateTalkButtons(false);
                }
            } else {
                buffering = false;
                progressBar.setVisibility(View.GONE);
                messageText.setVisibility(View.GONE);
                playerController.updateTalkButtons(rendering);
            }

        }
    }

    @Override
    public void onPlayerStopped(PlayerControl player) {
        // Only timeline playback reacts. Without clip mode or the timeline overlay it falls back
        // to live; otherwise the clip is marked finished, the flow-saver message cancelled and the
        // wake lock released.
        if (!liveMode) {
            if (!playerController.isClipMode() && !playerController.isTimelineShowing()) {
                startLiveStream(cameraInfo.getSerialNumber());
            } else {
                playerController.onClipFinished();
                handler.removeMessages(10013);
                wakeLockHolder.release();
            }
        }
    }

    @Override
    public void onStateChanged(PlayerControl player, int state) {
    }

    /**
     * Initialises the default EGL display, reads EGL_MAX_PBUFFER_WIDTH from every config, and
     * returns the largest; with no configs the result is 0. The display is terminated before
     * returning, so each call costs a full EGL round trip, which is why applyZoom caches the
     * result.
     */
    public int getMaxTextureSize() {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        // Initialise
        int[] version = new int[2];
        egl.eglInitialize(dpy, version);

        // Query total number of configurations
        int[] totalConfigurations = new int[1];
        egl.eglGetConfigs(dpy, null, 0, totalConfigurations);

        // Query actual list configurations
        EGLConfig[] configurationsList = new EGLConfig[totalConfigurations[0]];
        egl.eglGetConfigs(dpy, configurationsList, totalConfigurations[0], totalConfigurations);

        int[] textureSize = new int[1];
        int maximumTextureSize = 0;

        // Iterate through all the configurations to locate the maximum size
        for (int i = 0; i < totalConfigurations[0]; i++) {
            egl.eglGetConfigAttrib(dpy, configurationsList[i], EGL10.EGL_MAX_PBUFFER_WIDTH, textureSize);

            // Keep track of the maximum texture size
            if (maximumTextureSize < textureSize[0]) {
                maximumTextureSize = textureSize[0];
            }
            Logger.info("GLHelper", Integer.toString(textureSize[0]));
        }

        // Release
        egl.eglTerminate(dpy);
        Logger.info("GLHelper", "Maximum GL texture size: " + Integer.toString(maximumTextureSize));
        return maximumTextureSize;
    }

    /**
     * Distance between the first two pointers; the event must carry at least two.
     */
    float pointerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public void onBackPressed() {
        // Each press handles only the first matching state, in this order: duplex guide, talk tip,
        // timeline manager mode, tablet audio talk, clip opened from the events page, open panel,
        // paused controller. Only when none applies does the page close.
        if (this.duplexGuideView != null && this.duplexGuideView.isShowing() && this.duplexGuideShown) {
            this.duplexGuideView.dismiss();
        } else if (this.playerController.isTalkTipVisible()) {
            this.playerController.queryCameraState();
            this.playerController.resumeVideo();
        } else if (this.playerController.isTimelineShowing()) {
            this.playerController.leaveManagerMode();
        } else if (this.playerController.audioTalkActive && DeviceUtils.isTablet(this.getApplicationContext())) {
            this.playerController.setAudioEnabled(false);
        } else if (this.fromEventPage) {
            IPCamApplication.getInstance().trackEvent("1_Events_BackFromVideo");
            this.playerController.closeClipPlayback();
            this.fromEventPage = false;
        } else if (this.playerController.isPanelShowing()) {
            this.playerController.hidePanel();
        } else if (this.playerController.paused) {
            this.playerController.hidePtzControls();
        } else {
            super.onBackPressed();
        }
    }

    // Zooms the surface around the centre of the view, limiting the scale to 0.25..4.
    boolean applyZoom(float scaleFactor) {
        Logger.debug("TestLayout", "1");
        // Factor clamped to 0.25..4. The size clamp below then bounds the result to 1x..4x the fit
        // size whatever the factor was.
        scaleFactor = scaleFactor - 4.0F > 1e-05 ? 4.0F : scaleFactor;
        scaleFactor = 0.25 - scaleFactor > 1e-05 ? 0.25F : scaleFactor;

        ViewGroup.MarginLayoutParams lp = null;
        if (((VideoPlayer) this.videoPlayer).isFixedDisplay()) {
            lp = this.fullscreenParams;
        } else {
            lp = (ViewGroup.MarginLayoutParams) surfaceView.getLayoutParams();
        }
        scaledWidth = lp.width * scaleFactor;
        scaledHeight = lp.height * scaleFactor;

        // Example with fitWidth 1000 and lp.width 2000: a factor of 3 gives 6000, clamped to 4000;
        // a factor of 0.25 gives 500, raised to 1000.
        if (scaledWidth >= fitWidth * 4) {
            scaledWidth = fitWidth * 4;
        } else if (scaledWidth <= fitWidth) {
            scaledWidth = fitWidth;
        }

        if (scaledHeight > fitHeight * 4) {
            scaledHeight = fitHeight * 4;
        } else if (scaledHeight < fitHeight) {
            scaledHeight = fitHeight;
        }

        // With limitZoomRatio, the longer side is kept within the EGL maximum with the aspect
        // kept. For 6400x3600 against 4096: ratioW 1.5625 is the larger ratio, so the result is
        // 4096x2304.
        if (AppConfig.limitZoomRatio && !((VideoPlayer) this.videoPlayer).isFixedDisplay()) {
            if (this.maxZoom <= 0) {
                this.maxZoom = getMaxTextureSize();
            }
            if (this.maxZoom > 0 && (scaledHeight > this.maxZoom || scaledWidth > this.maxZoom)) {
                float ratioH = scaledHeight / this.maxZoom;
                float ratioW = scaledWidth / this.maxZoom;
                if (ratioH > ratioW) {
                    scaledHeight /= ratioH;
                    scaledWidth /= ratioH;
                } else {
                    scaledHeight /= ratioW;
                    scaledWidth /= ratioW;
                }
            }
        }
        fitSize[0] = (int) scaledWidth;
        fitSize[1] = (int) scaledHeight;

        // No size change means no layout change; it still counts as success.
        if (lp.width == scaledWidth && lp.height == scaledHeight) {
            return true;
        }

        // The point under the view centre, in surface coordinates (cx1 = centre minus leftMargin),
        // is moved by its share of the size change so it stays under the centre. From width 1000,
        // margin 0, scaling to 2000: cx1 500, factX1 = 500/1000 * -1000 = -500.
        final int midX = (int) (0.5 * fitWidth);
        final int midY = (int) (0.5 * fitHeight);
        float cx1 = lp.leftMargin * -1 + midX;
        float cy1 = lp.topMargin * -1 + midY;
        float factX1 = cx1 * 1.0f / lp.width * (lp.width - scaledWidth);
        float factY1 = cy1 * 1.0f / lp.height * (lp.height - scaledHeight);
        float cx2 = lp.rightMargin * -1 + midX;
        float cy2 = lp.bottomMargin * -1 + midY;
        float factX2 = cx2 * 1.0f / lp.width * (lp.width - scaledWidth);
        float factY2 = cy2 * 1.0f / lp.height * (lp.height - scaledHeight);
        marginLeftF += factX1;
        marginTopF += factY1;
        marginRightF += factX2;
        marginBottomF += factY2;

        // Clamping runs before truncation to int so that the stored float margins and the applied
        // params agree.
        this.clampSurfacePosition();
        // With the size clamp above this always ends between 1 and 4 (for example 2000 / 1000 =
        // 2), which layoutSurface later uses to restore the zoom.
        surfaceScale = scaledWidth / fitWidth;
        lp.width = (int) scaledWidth;
        lp.height = (int) scaledHeight;
        lp.leftMargin = (int) marginLeftF;
        lp.topMargin = (int) marginTopF;
        lp.rightMargin = (int) marginRightF;
        lp.bottomMargin = (int) marginBottomF;

        // A fixed-display player is moved through its viewport; any other player is moved by
        // re-laying out the SurfaceView.
        if (((VideoPlayer) this.videoPlayer).isFixedDisplay()) {
            this.videoPlayer.setViewport(lp.leftMargin, lp.topMargin, lp.width, lp.height);
        } else {
            this.applySurfaceLayout(lp, "zoomSurfaceView");
        }
        playerController.updateZoomTag(surfaceView, fitWidth, fitHeight);
        return true;
    }

    void applySurfaceLayout(ViewGroup.MarginLayoutParams lp, String from) {
        this.surfaceView.setLayoutParams(lp);
        Logger.debug("TestLayout", String.format("w=[%s], h=[%s], l=[%s], r=[%s], t=[%s], b=[%s], from %s",
                lp.width, lp.height, lp.leftMargin, lp.rightMargin, lp.topMargin, lp.bottomMargin, from));
    }

    // Applies the zoom again with the scale limited to 1..4 and switches the surface to zoomed mode.
    private void applyReserveZoom(float scaleFactor) {
        Logger.debug("TestLayout", "2");
        // Unlike applyZoom, the factor never drops below 1 and no EGL size limit is applied,
        // because this only reapplies a surfaceScale that was already accepted.
        scaleFactor = scaleFactor - 4.0F > 1e-05 ? 4.0F : scaleFactor;
        scaleFactor = 1.0 - scaleFactor > 1e-05 ? 1.00f : scaleFactor;

        ViewGroup.MarginLayoutParams lp = null;
        if (((VideoPlayer) this.videoPlayer).isFixedDisplay()) {
            lp = this.fullscreenParams;
        } else {
            lp = (ViewGroup.MarginLayoutParams) surfaceView.getLayoutParams();
        }
        scaledWidth = lp.width * scaleFactor;
        scaledHeight = lp.height * scaleFactor;

        if (scaledWidth >= fitWidth * 4) {
            scaledWidth = fitWidth * 4;
        } else if (scaledWidth <= fitWidth) {
            scaledWidth = fitWidth;
        }

        if (scaledHeight > fitHeight * 4) {
            scaledHeight = fitHeight * 4;
        } else if (scaledHeight < fitHeight) {
            scaledHeight = fitHeight;
        }

        fitSize[0] = (int) scaledWidth;
        fitSize[1] = (int) scaledHeight;
        if (lp.width == scaledWidth && lp.height == scaledHeight) {
            return;
        }

        final int midX = (int) (0.5 * fitWidth);
        final int midY = (int) (0.5 * fitHeight);
        float cx1 = lp.leftMargin * -1 + midX;
        float cy1 = lp.topMargin * -1 + midY;
        float factX1 = cx1 * 1.0f / lp.width * (lp.width - scaledWidth);
        float factY1 = cy1 * 1.0f / lp.height * (lp.height - scaledHeight);
        float cx2 = lp.rightMargin * -1 + midX;
        float cy2 = lp.bottomMargin * -1 + midY;
        float factX2 = cx2 * 1.0f / lp.width * (lp.width - scaledWidth);
        float factY2 = cy2 * 1.0f / lp.height * (lp.height - scaledHeight);
        marginLeftF += factX1;
        marginTopF += factY1;
        marginRightF += factX2;
        marginBottomF += factY2;

        this.clampSurfacePosition();
        surfaceScale = scaledWidth / fitWidth;
        lp.width = (int) scaledWidth;
        lp.height = (int) scaledHeight;
        lp.leftMargin = (int) marginLeftF;
        lp.topMargin = (int) marginTopF;
        lp.rightMargin = (int) marginRightF;
        lp.bottomMargin = (int) marginBottomF;

        if (((VideoPlayer) this.videoPlayer).isFixedDisplay()) {
            this.videoPlayer.setViewport(lp.leftMargin, lp.topMargin, lp.width, lp.height);
        } else {
            this.applySurfaceLayout(lp, "ReserveSurfaceView");
        }
        // Mode 1 makes later layoutSurface calls reuse the stored scaled size and margins instead
        // of recomputing the fit.
        this.surfaceMode = 1;
        playerController.updateZoomTag(surfaceView, fitWidth, fitHeight);
    }

    /**
     * Bounds the float margins so the zoomed surface always covers the fit area. When a margin is
     * clamped, the opposite margin is set to match, so width and margins stay consistent.
     */
    public void clampSurfacePosition() {
        // Audio talk with video wider than the screen (fitWidth*screenH > fitHeight*screenW): the
        // picture is centred vertically, so the top margin is limited between the band offset
        // (screenH - fitHeight) / 2 and that offset plus fitHeight - scaledHeight.
        if (playerController.audioTalkActive && fitWidth * screenSize[1] > fitHeight * screenSize[0]) {
            if (marginTopF > (screenSize[1] - fitHeight) / 2) {
                marginTopF = (screenSize[1] - fitHeight) / 2;
                marginBottomF = fitHeight - scaledHeight + (screenSize[1] - fitHeight) / 2;
            }
            if (marginTopF < fitHeight - scaledHeight + (screenSize[1] - fitHeight) / 2) {
                marginTopF = fitHeight - scaledHeight + (screenSize[1] - fitHeight) / 2;
                marginBottomF = (screenSize[1] - fitHeight) / 2;
            }
            if (marginLeftF > 0) {
                marginLeftF = 0;
                marginRightF = fitWidth - scaledWidth;
            }
            if (marginLeftF < fitWidth - scaledWidth) {
                marginLeftF = fitWidth - scaledWidth;
                marginRightF = 0;
            }
        } else if (playerController.audioTalkActive && fitWidth * screenSize[1] < fitHeight * screenSize[0]) {
            if (marginLeftF > (screenSize[0] - fitWidth) / 2) {
                marginLeftF = (screenSize[0] - fitWidth) / 2;
                marginRightF = fitWidth - scaledWidth + (screenSize[0] - fitWidth) / 2;
            }
            if (marginLeftF < fitWidth - scaledWidth + (screenSize[0] - fitWidth) / 2) {
                marginLeftF = fitWidth - scaledWidth + (screenSize[0] - fitWidth) / 2;
                marginRightF = (screenSize[0] - fitWidth) / 2;
            }
            if (marginTopF > 0) {
                marginTopF = 0;
                marginBottomF = fitHeight - scaledHeight;
            }
            if (marginTopF < fitHeight - scaledHeight) {
                marginTopF = fitHeight - scaledHeight;
                marginBottomF = 0;
            }

        } else {
            // Otherwise each left and top margin stays within fit - scaled .. 0. For fit 1000 and
            // scaled 2000 that is -1000..0.
            if (marginLeftF > 0) {
                marginLeftF = 0;
                marginRightF = fitWidth - scaledWidth;
            }
            if (marginLeftF < fitWidth - scaledWidth) {
                marginLeftF = fitWidth - scaledWidth;
                marginRightF = 0;
            }
            if (marginTopF > 0) {
                marginTopF = 0;
                marginBottomF = fitHeight - scaledHeight;
            }
            if (marginTopF < fitHeight - scaledHeight) {
                marginTopF = fitHeight - scaledHeight;
                marginBottomF = 0;
            }
        }
    }

    /**
     * Pans by a drag delta: left and top grow by x and y while right and bottom shrink by the same
     * amount, and the result is then clamped.
     */
    void moveSurface(float x, float y) {
        Logger.debug("TestLayout", "3");
        if (videoPlayer == null || surfaceView == null) {
            Logger.debug("Player1Activity", "moveSurfaceView mVideoPlayer is " + videoPlayer + ", sv_player is " + surfaceView);
            return;
        }

        ViewGroup.MarginLayoutParams lp = null;
        if (((VideoPlayer) this.videoPlayer).isFixedDisplay()) {
            lp = this.fullscreenParams;
        } else {
            lp = (ViewGroup.MarginLayoutParams) surfaceView.getLayoutParams();
        }
        marginLeftF = lp.leftMargin + x;
        marginTopF = lp.topMargin + y;
        marginRightF = lp.rightMargin - x;
        marginBottomF = lp.bottomMargin - y;

        // limit the movement direction
        this.clampSurfacePosition();

        lp.leftMargin = (int) marginLeftF;
        lp.topMargin = (int) marginTopF;
        lp.rightMargin = (int) marginRightF;
        lp.bottomMargin = (int) marginBottomF;

        if (((VideoPlayer) this.videoPlayer).isFixedDisplay()) {
            this.videoPlayer.setViewport(lp.leftMargin, lp.topMargin, lp.width, lp.height);
        } else {
            this.applySurfaceLayout(lp, "moveSurfaceView");
        }
        playerController.updateZoomTag(surfaceView, fitWidth, fitHeight);
    }

    @Override
    public void onStateError(PlayerControl player, int what, int extra) {
        // Only error kind 0 in live mode is handled. A non-activated camera is always stopped
        // first, then branches on extra: one code shows the in-use dialog, two codes re-run
        // checkDvrStatus(true), which does not start a stream, and any other code schedules
        // message 22 after 5 s.
        if (what == 0 && this.liveMode) {
            if (!this.cameraInfo.isActivated()) {
                this.stopVideoPlayer();
                if (extra == 12897) {
                    this.progressBar.setVisibility(View.GONE);
                    showErrorDialog(this, getString(R.string.in_use));
                } else if (extra == 12898) {
                    Logger.info("Player1Activity", "should via full relay error");
                    if (!this.destroyed) {
                        this.checkDvrStatus(true);
                    }
                } else if (extra == -29) {
                    Logger.info("Player1Activity", "should via stub error");
                    if (!this.destroyed) {
                        this.checkDvrStatus(true);
                    }
                } else {
                    this.handler.sendEmptyMessageDelayed(22, 5000);
                }
            } else if (extra != -22) {
                return;
            }

            // Shared tail for both cases: the flow-saver message is cancelled and the bar shows
            // stopped.
            handler.removeMessages(10013);
            if (playerController != null) {
                this.playerController.setPlaying(false);
            }
            if (this.cameraInfo.isActivated() && extra == -22) {
                Logger.info("Player1Activity", "full relay match max client");
                this.handler.sendEmptyMessageDelayed(22, 5000);
            }
        }
    }

    @Override
    public void onPlayerMuted(PlayerControl player, boolean rendered) {
        if (isFinishing()) {
            Logger.debug("Player1Activity", "skip process player rendering because activity is finishing.");
        } else if (rendered) {
            hideImageDelayed();
            if (audioTalkTips != null) {
                audioTalkTips.cancelWaiting();
                audioTalkTips = null;
            }
            if (liveMode) {
                reportLiveRenderDuration();
                // markTimelineStart sets livePlayStart, the value reportLiveDuration later checks.
                markTimelineStart();
            } else {
                reportTimelineRenderDuration();
                markTimelineOpen();
            }
            if (!liveMode) {
                StatisticUtils.recordStep(EventType.TimeLinePreview, ConnectionStep.Step2);
                StatsReporter.recordResult(ShowTimeMetric.RenderTimeline, true);
            } else {
                StatisticUtils.recordStep(EventType.LivePreview, ConnectionStep.Step4);
                Map<String, String> params = new HashMap<>();
                // The render metric is tagged with the transport: activated cameras use full
                // relay, others P2P.
                if (cameraInfo.isActivated()) {
                    params.put("streaming", "fullrelay");
                } else {
                    params.put("streaming", "p2p");
                }
                StatsReporter.report(ShowTimeMetric.RenderLiveStream, params, true);
            }
            if (videoPlayer != null && ((VideoPlayer) videoPlayer).isFixedDisplay()) {
                layoutSurface();
            }
            rendering = true;
            buffering = false;
            progressBar.setVisibility(View.GONE);
            this.messageText.setVisibility(View.GONE);
            Logger.info("Player1Activity", "StopFlowSaver from player");
            // The flow-saver message is rescheduled to a full timeout from the first frame.
            if (AppConfig.flowSaverTimeout > 0) {
                handler.removeMessages(10013);
                handler.sendEmptyMessageDelayed(10013, AppConfig.flowSaverTimeout);
            }
            if (playerController != null) {
                playerController.setPlaying(true);
                playerController.onRenderStarted();
            }
        }
    }

    /**
     * The first mode after creation, with sort index -1, is only recorded. A different mode pauses
     * playback, shows a snapshot of the visible zoomed region as a mask, and hands the rest of the
     * switch to a runnable 50 ms later. The same mode does nothing.
     */
    public void onPlayerEvent(int mode) {
        if (cameraInfo != null && cameraInfo.getSortIndex() == -1) {
            cameraInfo.setSortIndex(mode);
        } else if (cameraInfo == null || mode != cameraInfo.getSortIndex()) {
            if (cameraInfo != null) {
                cameraInfo.setSortIndex(mode);
            }
            pauseVideoPlayer();
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) surfaceView.getLayoutParams();
            // The visible region is expressed in thousandths of the surface. With lp.width 2000,
            // fitWidth 1000 and leftMargin -500: leftPermille 250, zoomPermille 2000.
            int leftPermille = Math.abs(layoutParams.leftMargin * 1000 / layoutParams.width);
            int topPermille = Math.abs(layoutParams.topMargin * 1000 / layoutParams.height);
            int zoomPermille = layoutParams.width * 1000 / fitWidth;
            Bitmap srcFrame = videoPlayer.captureBitmap();
            Bitmap tempFrame;
            if (srcFrame != null) {
                // Continuing the example with a 1280-wide frame: cropWidth 640 starting at x 320,
                // scaled by 1000 / 640 = 1.5625 back to the fit width.
                int cropWidth = srcFrame.getWidth() * 1000 / zoomPermille;
                int cropHeight = srcFrame.getHeight() * 1000 / zoomPermille;
                float scaleX = (float) fitWidth / cropWidth;
                float scaleY = (float) fitHeight / cropHeight;
                Matrix matrix = new Matrix();
                matrix.postScale(scaleX, scaleY);
                tempFrame = null;
                try {
                    srcFrame = Bitmap.createBitmap(srcFrame, leftPermille * srcFrame.getWidth() / 1000,
                            topPermille * srcFrame.getHeight() / 1000, cropWidth, cropHeight);
                    tempFrame = Bitmap.createBitmap(srcFrame, 0, 0, srcFrame.getWidth(), srcFrame.getHeight(), matrix, true);
                    // The intermediate crop is recycled once scaled; after a failure the source is
                    // recycled and no mask is shown.
                    srcFrame.recycle();
                } catch (Exception e) {
                    srcFrame.recycle();
                    Logger.error("Player1Activity", "fail to crate tempFrame before magic zoom shown!!!");
                }
            } else {
                Logger.error("Player1Activity", "fail to get curFrame before magic zoom shown!!!");
                tempFrame = null;
            }
            if (tempFrame != null && magicZoomMask != null) {
                magicZoomMask.setImageBitmap(tempFrame);
                magicZoomMask.setVisibility(View.VISIBLE);
            }
            handler.postDelayed(new Player1Activity$5(this, layoutParams, mode), 50);
        }
    }

    private void startHideImageTimer() {
        // firstStart makes the tips timer start only on the first stream start of this activity.
        if (firstStart) {
            firstStart = false;
            audioTalkTips = new HideShowImageTimer(this);
            audioTalkTips.startWaiting();
        }
    }

    private void releasePlayerFrame() {
        if (videoPlayer != null) {
            videoPlayer.isPlaying();
        }
    }

    int surfaceMode = 0;
    int fitWidth = 0;
    int fitHeight = 0;
    float scaledWidth = 0;
    float scaledHeight = 0;
    boolean zooming = false;

    /**
     * Sizes and positions the surface. Mode 0 recomputes the fit from the screen and video sizes
     * and then restores any zoom; mode 1 reapplies the stored zoomed size and margins. Every
     * exception is caught and logged.
     */
    private void layoutSurface() {
        Logger.debug("TestLayout", "1");
        try {
            if (surfaceMode == 0) {
                this.resetMargins();

                if (this.playerController.audioTalkActive) {
                    computeFullscreenSize();
                } else {
                    computeFitSize();
                }

                int r1 = 0;
                int r2 = 0;
                // Rounds each side down to a multiple of 4 and splits the remainder into margins.
                // For 1922x1081: r1 = 2 and r2 = 1 give 1920x1080 with left and right margins of 1
                // and top and bottom of 0.
                if (AppConfig.alignSurfaceTo4) {
                    r1 = fitSize[0] % 4;
                    r2 = fitSize[1] % 4;
                    if (r1 != 0) {
                        fitSize[0] -= r1;
                    }

                    if (r2 != 0) {
                        fitSize[1] -= r2;
                    }
                }

                ViewGroup.MarginLayoutParams lp = null;
                if (this.videoPlayer != null && ((VideoPlayer) this.videoPlayer).isFixedDisplay()) {
                    lp = this.fullscreenParams;
                } else {
                    lp = (ViewGroup.MarginLayoutParams) surfaceView.getLayoutParams();
                }
                if (lp.width != fitSize[0] || lp.height != fitSize[1]) {
                    lp.width = fitSize[0];
                    lp.height = fitSize[1];
                }

                // The comparisons test aspect ratios without division. In audio talk, video wider
                // than the screen is centred vertically by (screenH - fitH) / 2, and narrower
                // video is centred horizontally by (screenW - fitW) / 2.
                if (!playerController.audioTalkActive || fitSize[0] * this.screenSize[1] <= fitSize[1] * this.screenSize[0]) {
                    lp.topMargin = lp.bottomMargin = r2 / 2;
                } else {
                    lp.topMargin = lp.bottomMargin = (screenSize[1] - fitSize[1]) / 2;
                }

                if (!playerController.audioTalkActive || fitSize[0] * this.screenSize[1] >= fitSize[1] * this.screenSize[0]) {
                    lp.rightMargin = lp.leftMargin = r1 / 2;
                } else {
                    lp.rightMargin = lp.leftMargin = (screenSize[0] - fitSize[0]) / 2;
                }

                // A fixed-display player keeps the SurfaceView out of this layout; its picture is
                // placed through setViewport further down.
                if (this.videoPlayer == null || !((VideoPlayer) this.videoPlayer).isFixedDisplay()) {
                    this.applySurfaceLayout(lp, "fitForCurrentSetting1");
                }
                playerController.resizeOverlay(lp);

                // The params are now at the unzoomed fit size, so scaling them by surfaceScale
                // restores the previous zoom factor for the new fit.
                if (Math.abs(this.surfaceScale - 1) > 1e-5 && surfaceMode == 0) {
                    this.applyReserveZoom(this.surfaceScale);
                }

                showTimelineIntroduce();
            } else {
                ViewGroup.MarginLayoutParams lp = null;
                if (this.videoPlayer != null && ((VideoPlayer) this.videoPlayer).isFixedDisplay()) {
                    lp = this.fullscreenParams;
                } else {
                    lp = (ViewGroup.MarginLayoutParams) surfaceView.getLayoutParams();
                }
                lp.width = (int) scaledWidth;
                lp.height = (int) scaledHeight;
                lp.leftMargin = (int) marginLeftF;
                lp.topMargin = (int) marginTopF;
                lp.rightMargin = (int) marginRightF;
                lp.bottomMargin = (int) marginBottomF;
                if (this.videoPlayer == null || !((VideoPlayer) this.videoPlayer).isFixedDisplay()) {
                    this.applySurfaceLayout(lp, "fitForCurrentSetting2");
                }
                playerController.resizeOverlay(lp);
            }

            // With a fixed display the SurfaceView itself stays at the fit size, and zoom lives
            // only in fullscreenParams.
            if (this.videoPlayer != null && ((VideoPlayer) this.videoPlayer).isFixedDisplay()) {
                ViewGroup.MarginLayoutParams svParams = (ViewGroup.MarginLayoutParams) this.surfaceView.getLayoutParams();
                svParams.width = fitWidth;
                svParams.height = fitHeight;

                this.surfaceView.setLayoutParams(svParams);
            }

            if (this.videoPlayer != null && this.videoPlayer.hasFrame()) {
                ViewGroup.MarginLayoutParams lp = null;
                if (((VideoPlayer) this.videoPlayer).isFixedDisplay()) {
                    lp = this.fullscreenParams;
                } else {
                    lp = (ViewGroup.MarginLayoutParams) surfaceView.getLayoutParams();
                }
                int width = lp.width;
                int height = lp.height;

                Logger.error("Player1Activity", "player size: width = " + width + "  height = " + height);
                if (((VideoPlayer) this.videoPlayer).isFixedDisplay()) {
                    this.videoPlayer.setViewport(this.fullscreenParams.leftMargin, this.fullscreenParams.topMargin, this.fullscreenParams.width, this.fullscreenParams.height);
                } else if (configChanged) {
                    this.surfaceView.getHolder().setFixedSize(videoPlayer.getWidth(), videoPlayer.getHeight());

                    videoPlayer.setViewport(0, 0, videoPlayer.getWidth(), videoPlayer.getHeight());
                    this.configChanged = false;
                } else {
                    this.videoPlayer.setViewport(0, 0, width, height);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Letterbox fit for audio-talk mode. It returns false, leaving fitWidth and fitHeight
     * unchanged, when any dimension is 0.
     */
    private boolean computeFullscreenSize() {
        int videoWidth = videoSize[0];
        int videoHeight = videoSize[1];
        boolean result = true;

        int screenWidth = 0;
        int screenHeight = 0;

        // A container that is landscape and wider than the stored screen width replaces
        // screenSize.
        if (this.videoContainer.getWidth() > this.videoContainer.getHeight() && this.videoContainer.getWidth() > this.screenSize[0]) {
            screenSize[0] = this.videoContainer.getWidth();
            screenSize[1] = this.videoContainer.getHeight();
        }

        // Smart plugs have no talk button.
        if (!cameraInfo.isNotSmartPlug()) {
            playerController.hideTalkButton();
        }

        screenWidth = this.screenSize[0];
        screenHeight = this.screenSize[1];

        if (videoWidth > 0 && videoHeight > 0 && screenWidth > 0 && screenHeight > 0) {
            float widthScale = 1f * screenWidth / videoWidth;
            float heightScale = 1f * screenHeight / videoHeight;
            // When the height scale is the larger one, width limits the fit. For 1920x1080 video
            // on 2340x1080: widthScale 1.219, heightScale 1.0, so the fit is 1920x1080.
            if (heightScale > widthScale) {
                fitSize[0] = screenWidth;
                fitSize[1] = videoHeight * screenWidth / videoWidth;
            } else {
                fitSize[0] = videoWidth * screenHeight / videoHeight;
                fitSize[1] = screenHeight;
            }

            fitWidth = fitSize[0];
            fitHeight = fitSize[1];
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Fit for non-talk mode, where the video width is bounded by the short screen side. It returns
     * false when a computed or source dimension is not positive.
     */
    private boolean computeFitSize() {
        boolean result = true;
        int videoWidth = videoSize[0];
        int videoHeight = videoSize[1];

        int fitW = 0;
        int fitH = 0;

        if (1.0f * videoWidth / videoHeight >= 1) {
            fitW = screenSize[1];
            fitH = screenSize[1] * videoSize[1] / videoSize[0];
        } else {
            fitH = screenSize[1] * videoSize[0] / videoSize[1];
            fitW = videoSize[0] * fitH / videoSize[1];
        }

        if (fitW > 0 && fitH > 0 && videoWidth > 0 && videoHeight > 0) {
            Logger.error("Player1Activity", "fit W = " + fitW + " fit H = " + fitH);

            float scaleWidth = (float) fitW / videoWidth;
            float scaleHeight = (float) fitH / videoHeight;
            if (scaleHeight > scaleWidth) {
                fitSize[0] = fitW;
                fitSize[1] = (int) (videoHeight * scaleWidth);
            } else {
                fitSize[1] = fitH;
                fitSize[0] = (int) (videoWidth * scaleHeight);

                // Integer rounding can leave the width a few pixels short. For 1920x1080 video
                // with a 1080 short side: fitH 607, 1920 * 607/1080 gives 1079, and the spread of
                // 1 snaps it to 1080.
                int spread = fitW - fitSize[0];
                if (spread > 0 && spread <= 3) {
                    fitSize[0] = fitW;
                }
            }

            fitWidth = fitSize[0];
            fitHeight = fitSize[1];
        } else {
            result = false;
        }
        return result;
    }

    private void showErrorDialog(Context context, String message) {
        // Skipped once the page is finishing or destroyed. It replaces any dialog held in the
        // shared field; OK clears progress and shows the offline loading state.
        if (this.isFinishing() || destroyed) {
            return;
        }

        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }

            dialog = UiCompatUtils.createAlertDialogBuilder(context).setTitle(this.getResources().getString(R.string.info_title)).setMessage(message)
                    .setPositiveButton(this.getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissProgress();
                            Player1Activity.this.updateLoadingState(false);
                            dialog.dismiss();
                        }
                    }).create();

            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the message and spinner from camera status, starts the live stream when allowed,
     * and restarts the DVR plan check. cameraTimeout=true comes from error handling and skips the
     * stream start.
     */
    void checkDvrStatus(boolean cameraTimeout) {
        try {
            Logger.info("Player1Activity", "start to check dvr");
            boolean online = false;
            boolean activated = cameraInfo.isActivated();
            if (activated) {
                online = cameraInfo.isOwner();
            } else {
                online = P2pManager.isOnline(cameraInfo.getSerialNumber());
            }

            // With the timeline active, status messages are suppressed.
            if (playerController.isTimelineActive()) {
                playerController.hideTipMessage();
                playerController.resumeVideo();
                playerController.hideTimelineOverlay();
                if (this.progressBar != null) {
                    this.progressBar.setVisibility(View.GONE);
                }
            } else if (!cameraInfo.isShared()) {
                if (messageText != null) {
                    this.messageText.setVisibility(View.VISIBLE);
                    if (online) {
                        this.messageText.setText(this.getResources().getString(R.string.camera_turned_off));
                    } else {
                        this.messageText.setText(this.getResources().getString(R.string.camera_list_tips_disconnect));
                    }
                    if (online) {
                        playerController.toggleTimelineVisibility();
                    } else {
                        playerController.hideTimelineOverlay();
                    }
                    playerController.hideTipMessage();
                    playerController.resumeVideo();
                }
                if (this.progressBar != null) {
                    this.progressBar.setVisibility(View.GONE);
                }
            } else {
                // Online, or non-activated and not yet logged in to P2P: the spinner shows, except
                // on the first start when the thumbnail may be up. Any other case shows the
                // disconnected message.
                if (online) {
                    if (firstStart) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    messageText.setVisibility(View.GONE);
                    playerController.setBottomBarVisible(false);
                    freezeLayout.setVisibility(View.GONE);
                    playerController.hideTimelineOverlay();
                } else if (!activated && !P2pManager.isLoggedIn()) {
                    if (firstStart) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    messageText.setVisibility(View.GONE);
                    playerController.setBottomBarVisible(false);
                    freezeLayout.setVisibility(View.GONE);
                    playerController.hideTimelineOverlay();
                } else {
                    if (messageText != null) {
                        playerController.hideTimelineOverlay();
                        playerController.hideTipMessage();
                        playerController.resumeVideo();
                        messageText.setVisibility(View.VISIBLE);
                        messageText.setText(this.getResources().getString(R.string.camera_list_tips_disconnect));
                    }
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }

            this.previewStarted = false;
            if (!cameraTimeout) {
                // A stream starts only when it is not a timeout check, the timeline is inactive,
                // the camera is online and shared, and the page is resumed.
                if (!playerController.isTimelineActive() && online && showOnResume && cameraInfo.isShared()) {
                    this.startLiveStream(this.cameraInfo.getSerialNumber());
                    this.previewStarted = true;
                } else {
                    Logger.info("Player1Activity", String.format("skip live preview, update=[%s], online=[%s], show=[%s], shcedule=[%s]",
                            playerController.isTimelineActive(), online, showOnResume, cameraInfo.isShared()));
                }
            }

            if (purchaseChecker != null) {
                purchaseChecker.cancel();
                purchaseChecker = null;
            }

            // The new checker receives cameraTimeout through its callback. It is dropped without
            // starting when purchase checks are skipped for an offline camera.
            purchaseChecker = new DvrPlanChecker(cameraInfo.getDid(), new Player1Activity$7(this, cameraTimeout));
            if (skipPurchaseCheck && !online) {
                purchaseChecker = null;
            } else {
                purchaseChecker.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showDvrExpiryDialog(boolean expired, Date dvrExpireDate) {
        // && binds before ||, so invisibility blocks the dialog only below SDK 11; the feature
        // flags, carrier access and a destroyed page block it on any version.
        if (destroyed || !AppConfig.dvrExpiryEnabled || !AppConfig.cmccFeatureEnabled || !cameraInfo.isCarrierAllowed() || !isVisble() && DeviceUtils.getSdkInt() < 11) {
            return;
        }

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        // expired selects the title and message; the message gets the device name and the expiry
        // date in the default locale's date format.
        dialog = UiCompatUtils.createAlertDialogBuilder(this).setTitle(expired ? getString(R.string.dvr_expired) : getString(R.string.heads_up))
                .setMessage(String.format(getString(expired ? R.string.dvr_cur_expired_msg : R.string.dvr_expired_soon_msg), DeviceUtils.getDeviceName(this), DateFormat.getDateInstance().format(dvrExpireDate)))
                .setPositiveButton(getResources().getString(R.string.dvr_subscribe), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialog = null;
                        openDvrPlan();
                        playerController.updateUbVisibility(false, deviceInfo);
                    }
                }).setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }).create();

        dialog.setCancelable(false);
        dialog.show();
    }

    private void showBindPhonePrompt() {
        AccountBean account = new AccountBean(UserSession.accountInfo, null);
        // Nothing is shown when a mobile number is already bound.
        if (!TextUtils.isEmpty(account.getMobile())) {
            return;
        }

        PrefsHelper ui = PrefsHelper.open(getApplicationContext(), "GeneralInfo");
        ui.put("NoticeBindPhone", false).commit();
        bindPhoneDialog = UiCompatUtils.createAlertDialogBuilder(this).setTitle(R.string.bind_phone).setMessage(R.string.bind_phone_notice)
                .setPositiveButton(R.string.bind_phone_immediate, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bindPhoneDialog = null;
                        Intent intent = new Intent(Player1Activity.this, AccountSecurityActivity.class);
                        startActivity(intent);
                    }
                }).create();

        // The later button exists only when binding is optional; the dialog is not cancelable, so
        // a mandatory prompt can only lead to binding.
        if (!AppConfig.bindPhoneMandatory) {
            bindPhoneDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.bind_phone_later), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    bindPhoneDialog = null;
                }
            });
        }

        bindPhoneDialog.setCancelable(false);
        bindPhoneDialog.show();
    }

    final void showCameraUpdateDialog() {
        // Only for cameras with playback support and a waiting update, and only while updates are
        // not suppressed.
        if (!this.cameraInfo.isPlaybackSupported() || !this.cameraInfo.isUpdateWaiting() || UpdateManager.isSuppressed()) {
            return;
        }
        String hint = UpdateManager.getCameraMatchMessage(getApplicationContext());
        int max = CameraManager.getInstance().getCameraCount();
        // With several cameras or no snapshot support, the user can go to this camera's settings
        // or postpone. Otherwise a single button just closes the dialog.
        if (max > 1 || !this.cameraInfo.isSnapshotSupported()) {
            new MaterialDialogBuilder(this).setTitle(R.string.update_camera).setMessage(hint).setCancelable(false).setNegativeText(R.string.update_later).setPositiveText(R.string.update_this)
                    .setPositiveCallback(new MaterialDialogBuilder.PositiveCallback() {

                        @Override
                        public void onClick(MaterialDialogBuilder dialog) {
                            dialog.cancel();
                            AppConfig.needOpenAccessoryActivity = false;
                            Intent it = new Intent(Player1Activity.this, com.arcsoft.privarex.setting.CameraSettingActivity.class);
                            it.putExtra("com.cmcc.hemuyi.src", cameraInfo.getSerialNumber());
                            startActivity(it);
                        }
                    }).show();
        } else {
            new MaterialDialogBuilder(this).setTitle(R.string.update_camera).setMessage(hint).setCancelable(false).setPositiveText(R.string.update_this).setPositiveCallback(new MaterialDialogBuilder.PositiveCallback() {

                @Override
                public void onClick(MaterialDialogBuilder dialog) {
                    dialog.cancel();
                }
            }).show();
        }
        // Suppressed after showing either dialog, so the guard above returns early on later calls
        // until the flag changes.
        UpdateManager.setSuppressed(true);
    }

    final void openDvrPlan() {
        Intent intent = new Intent(Player1Activity.this, DVRPlanActivity.class);
        // The config picks which purchase page opens. Request code 0 routes its result back to
        // onActivityResult.
        if (AppConfig.useHemuDvrPlan) {
            intent.setClass(this, HemuDVRPlanPurchaseActivity.class);
        }
        intent.putExtra("com.cmcc.hemuyi.src", cameraInfo.getSerialNumber());
        intent.putExtra("com.cmcc.hemuyi.did", cameraInfo.getDid());
        if (deviceInfo != null) {
            Bundle bundle = new Bundle();
            // The current plan is passed along only once deviceInfo has been filled.
            ServerConfig serverConfig = new ServerConfig(deviceInfo.iServiceID, deviceInfo.sStartTime, deviceInfo.sEndTime, deviceInfo.iAutoPayment);
            bundle.putSerializable("com.cmcc.hemuyi.deviceinfo", serverConfig);
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, 0);
    }

    void updateLoadingState(boolean onLine) {
        // Talk buttons need both the network and a rendered frame.
        playerController.updateTalkButtons(onLine && rendering);
        if (onLine) {
            this.messageText.setVisibility(View.GONE);
        }

        if (!playerController.isNoticeShowing() && (audioTalkTips == null || !audioTalkTips.isWaiting())) {
            // The spinner hides when offline, or when rendering or frozen and not buffering.
            // Online with nothing rendered, or rendering but buffering, shows it. A notice or a
            // waiting tips timer always hides it.
            if (!onLine || (rendering || freezeLayout.getVisibility() == View.VISIBLE) && !buffering) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    private MaterialDialog progressDialog;

    void showProgress(String title, String message) {
        // At most one progress dialog exists; back dismisses it and shows the offline loading
        // state.
        dismissProgress();
        progressDialog = new MaterialDialogBuilder(this)
                .setIndeterminate(true, 0)
                .setCancelable(false)
                .show();

        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissProgress();
                    Player1Activity.this.updateLoadingState(false);
                    return true;
                }
                return false;
            }
        });
    }

    final void dismissProgress() {
        try {
            // keepProgress lets a caller hold the dialog across calls to dismissProgress.
            if (progressDialog != null && keepProgress == false) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            Logger.info("Player1Activity", "dismiss progress circle occur unexpected error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The source id is not read; the serial comes from cameraInfo. With no network it returns
     * without touching the UI.
     */
    void startLiveStream(String sourceId) {
        // Cancels any delayed retry scheduled by onStateError, so a start is not followed by a
        // second one.
        handler.removeMessages(22);

        Logger.info("Player1Activity", "getDeviceStream start");
        if (!NetworkUtils.isConnected()) {
            return;
        }

        boolean warning = this.shouldWarnMobileNetwork();
        if (warning && !this.mobileOverTime) {
            handler.sendEmptyMessageDelayed(10017, AppConfig.mobileWarningDelayMs);
        }
        // The over-time freeze is the same as in restartVideoPlayer: no stream starts until that
        // state is cleared.
        if (mobileOverTime) {
            playerController.setBottomBarVisible(true);
            freezeLayout.setVisibility(View.VISIBLE);

            if (videoPlayer != null) {
                if (liveMode) {
                    this.stopVideoPlayer();
                } else {
                    this.pauseVideoPlayer();
                }
            }
            if (playerController != null) {
                this.playerController.setPlaying(false);
            }
            progressBar.setVisibility(View.GONE);
            return;
        }

        liveMode = true;
        eventStartTime = -1;
        playerController.setLiveState(liveMode, true);
        handler.removeMessages(10013);

        boolean activated = this.cameraInfo.isActivated();
        boolean online = activated ? cameraInfo.isOwner() : P2pManager.isOnline(this.cameraInfo.getSerialNumber());

        // An unshared camera gets no stream, only the turned-off message.
        if (!this.cameraInfo.isShared()) {
            if (videoPlayer != null) {
                this.stopVideoPlayer();
            }
            if (messageText != null) {
                this.messageText.setVisibility(View.VISIBLE);
                this.messageText.setText(this.getResources().getString(R.string.camera_turned_off));
                playerController.toggleTimelineVisibility();
                playerController.hideTipMessage();
                playerController.resumeVideo();
            }
            if (this.progressBar != null) {
                this.progressBar.setVisibility(View.GONE);
            }
        } else if (online) {
            // Activated cameras always get a fresh player through a new task, after closing the
            // old player and cancelling any earlier task.
            if (activated) {
                Logger.info("Player1Activity", "getDeviceStream parse url for full relay");
                if (videoPlayer != null) {
                    this.stopVideoPlayer();
                }
                if (videoPlayerTask != null) {
                    Logger.info("Player1Activity", "getDeviceStream cancel old getVideoPlayerTask");
                    videoPlayerTask.cancel();
                    videoPlayerTask = null;
                }
                Logger.info("Player1Activity", "getDeviceStream contruct new getVideoPlayerTask");
                videoPlayerTask = new VideoPlayerTask(DeviceUtils.getDataSource(this.getApplicationContext()), this, new Player1Activity$16(this, this));
                Logger.info("Player1Activity", "getDeviceStream start getVideoPlayerTask");
                videoPlayerTask.start();

                StatsReporter.markStart(ShowTimeMetric.RenderLiveStream);
                startHideImageTimer();
            } else {
                // With player reuse on and P2P still connected, the existing player switches with
                // this timeline array and a seek to 0, avoiding a reconnect; the spinner shows
                // until the next frame.
                if (this.videoPlayer != null && AppConfig.reusePlayer) {
                    VideoPlayer player = (VideoPlayer) videoPlayer;
                    if (player.isP2PConnected()) {
                        player.setTimeline(new long[]{1L, 0L, 0L});
                        player.seekTo(0);
                        this.progressBar.setVisibility(View.VISIBLE);
                        return;
                    }
                }

                if (this.videoPlayer != null) {
                    this.stopVideoPlayer();
                }
                if (videoPlayerTask != null) {
                    Logger.info("Player1Activity", "cancel old getVideoPlayerTask");
                    videoPlayerTask.cancel();
                    videoPlayerTask = null;
                }
                Logger.info("Player1Activity", "construct new getVideoPlayerTask");
                videoPlayerTask = new VideoPlayerTask(DeviceUtils.getDataSource(this.getApplicationContext()), this, new Player1Activity$17(this));
                Logger.info("Player1Activity", "getVideoPlayerTask start");
                videoPlayerTask.start();

                StatsReporter.markStart(ShowTimeMetric.RenderLiveStream);
                startHideImageTimer();
            }
            messageText.setVisibility(View.GONE);
            playerController.setBottomBarVisible(false);

            playerController.showMagicZoom(true);
            freezeLayout.setVisibility(View.GONE);
        } else if (!P2pManager.isLoggedIn()) {
            Logger.debug("Player1Activity", "p2p is not logged in yet, do nothing.");
        } else {
            this.handler.sendEmptyMessage(15);
        }

        Logger.info("Player1Activity", "getDeviceStream end");
    }

    // Device Timeline
    void startTimelineStream(String sourceId, long[] timeline, String instanceId) {
        handler.removeMessages(22);
        Logger.info("Player1Activity", "getTimeLineStream start");

        // Unlike startLiveStream, the warning is scheduled regardless of the over-time state, and
        // over-time does not block timeline playback here.
        if (this.shouldWarnMobileNetwork()) {
            handler.sendEmptyMessageDelayed(10017, AppConfig.mobileWarningDelayMs);
        }

        liveMode = false;
        eventStartTime = -1;
        playerController.setLiveState(liveMode, true);
        handler.removeMessages(10013);

        // Key built from the instance id and serial, kept in timelineKey.
        timelineKey = UserSession.buildPlayUrl(instanceId, this.cameraInfo.getSerialNumber());

        // A connected reusable player just takes the new timeline and seeks to its start.
        if (this.videoPlayer != null && AppConfig.reusePlayer) {
            VideoPlayer player = (VideoPlayer) videoPlayer;
            // already connected
            if (player.isP2PConnected()) {
                player.setTimeline(timeline);
                player.seekTo(0);
                this.progressBar.setVisibility(View.VISIBLE);
                return;
            }
        }

        if (this.videoPlayer != null) {
            this.stopVideoPlayer();
        }
        if (videoPlayerTask != null) {
            Logger.info("Player1Activity", "getTimeLineStream cancel old getVideoPlayerTask");
            videoPlayerTask.cancel();
            videoPlayerTask = null;
        }
        Logger.info("Player1Activity", "getTimeLineStream contruct new getVideoPlayerTask");
        // The timeline array goes to the task's callback, which supplies the new player.
        videoPlayerTask = new VideoPlayerTask(DeviceUtils.getDataSource(this.getApplicationContext()), this, new Player1Activity$18(this, timeline));
        Logger.info("Player1Activity", "getTimeLineStream start getVideoPlayerTask");
        videoPlayerTask.start();

        StatsReporter.markStart(ShowTimeMetric.RenderTimeline);

        EventReporter.startPage("playing_timeline");
        progressBar.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.GONE);
        playerController.hideTimelineOverlay();
        playerController.setPlaying(false);
        playerController.setBottomBarVisible(false);
        playerController.showMagicZoom(false);
        freezeLayout.setVisibility(View.GONE);
        Logger.info("Player1Activity", "getTimeLineStream end");
    }

    /**
     * Resets zoom, switches to timeline mode remembering recordPosition as the event time, and
     * closes any player or pending task; needLoading decides whether the spinner stays.
     */
    void showNoVideoAtTime(boolean needLoading, long recordPosition) {
        this.resetZoomState();

        this.liveMode = false;
        this.eventStartTime = recordPosition;
        this.playerController.setLiveState(liveMode, false);
        handler.removeMessages(10013);

        if (this.videoPlayer != null) {
            this.stopVideoPlayer();
        }

        if (videoPlayerTask != null) {
            Logger.info("Player1Activity", "ShowNoVideoAvailable cancel old getVideoPlayerTask");
            videoPlayerTask.cancel();
            videoPlayerTask = null;
        }

        progressBar.setVisibility(needLoading ? View.VISIBLE : View.GONE);
        messageText.setVisibility(View.GONE);
        playerController.setBottomBarVisible(false);
        this.playerController.hideTimelineOverlay();
        freezeLayout.setVisibility(View.GONE);
    }

    /**
     * Same teardown as showNoVideoAtTime, but it clears the event time and shows msg instead of a
     * spinner.
     */
    void showNoVideoMessage(String msg) {
        Logger.info("Player1Activity", "ShowNoVideoAvailable start");

        this.resetZoomState();

        this.liveMode = false;
        this.eventStartTime = -1;
        this.playerController.setLiveState(liveMode, false);
        handler.removeMessages(10013);

        if (this.videoPlayer != null) {
            this.stopVideoPlayer();
        }

        if (videoPlayerTask != null) {
            Logger.info("Player1Activity", "ShowNoVideoAvailable cancel old getVideoPlayerTask");
            videoPlayerTask.cancel();
            videoPlayerTask = null;
        }

        progressBar.setVisibility(View.GONE);
        messageText.setVisibility(View.VISIBLE);
        messageText.setText(msg);
        playerController.setBottomBarVisible(false);
        this.playerController.hideTimelineOverlay();
        freezeLayout.setVisibility(View.GONE);
        Logger.info("Player1Activity", "ShowNoVideoAvailable end");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        configChanged = true;

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // screenSize is normalised again, long side first, for the new display.
        if (metrics.heightPixels > metrics.widthPixels) {
            screenSize[0] = metrics.heightPixels;
            screenSize[1] = metrics.widthPixels;
        } else {
            screenSize[0] = metrics.widthPixels;
            screenSize[1] = metrics.heightPixels;
        }

        // Turning to landscape closes the timeline intro and duplex guide, and stores them as seen
        // so they do not come back.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && timelineIntroDialog != null) {
            PrefsHelper.open(getApplicationContext(), "GeneralInfo").put("com.cmcc.hemuyi.SupportTimelineIntroduce", false).commit();
            timelineIntroDialog.dismiss();
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && this.duplexGuideView != null && this.duplexGuideShown) {
            PrefsHelper.open(getApplicationContext(), "GeneralInfo").put("com.cmcc.hemuyi.ShowDuplexAudioTalkIntroduce", false).commit();
            if (duplexGuideView.isShowing()) {
                duplexGuideView.dismiss();
            }
        }
        playerController.onConfigurationChanged(newConfig);
        // The bar lays out its params for a window of its own; here its views are this page's, so the page's window takes back its own (focusable: it keeps the keys).
        getWindow().setAttributes(getWindow().getAttributes());
        // Overlays first, then the stored zoom geometry is rescaled to the new fit, then the
        // surface is laid out from it.
        adjustOverlayHeights();

        rescaleSurface();
        layoutSurface();
        videoContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Back to the unzoomed mode 0 with no stored size or margins; surfaceScale is left unchanged.
     */
    private void resetZoomState() {
        this.surfaceMode = 0;
        this.scaledWidth = 0;
        this.scaledHeight = 0;
        this.resetMargins();
    }

    private void resetMargins() {
        marginLeftF = 0;
        marginTopF = 0;
        marginRightF = 0;
        marginBottomF = 0;
    }

    /**
     * Scales the stored fit, zoom and margins by the video aspect ratio so that the zoomed view
     * keeps its relative position when the fit basis changes. For 1920x1080 the factor is 1.778 in
     * audio-talk mode (fitWidth 1080 to 1920) and 0.5625 otherwise.
     */
    private void rescaleSurface() {
        float ratio = videoSize[0] * 1.0f / videoSize[1];
        if (ratio >= 1) {
            if (!playerController.audioTalkActive) {
                ratio = 1f / ratio;
            }

            // Compound assignment truncates the int fit sizes, while the float sizes and margins
            // keep their fractions.
            fitHeight *= ratio;
            fitWidth *= ratio;

            scaledHeight *= ratio;
            scaledWidth *= ratio;

            marginLeftF *= ratio;
            marginTopF *= ratio;
            marginRightF *= ratio;
            marginBottomF *= ratio;

        } else {
            if (playerController.audioTalkActive) {
                ratio = 1f / ratio;
            }

            fitHeight *= ratio;
            fitWidth *= ratio;

            scaledHeight *= ratio;
            scaledWidth *= ratio;

            marginLeftF *= ratio;
            marginTopF *= ratio;
            marginRightF *= ratio;
            marginBottomF *= ratio;

        }
    }

    private void showManyAlertIfNeeded() {
        // Gated by the config flag and by the stored flag that showManyAlertDialog sets. The
        // message count request has its own callback class, which decides whether to show the
        // dialog.
        if (!AppConfig.showManyAlertEnabled) {
            return;
        }

        PrefsHelper ui = PrefsHelper.open(getApplicationContext(), "GeneralInfo");
        boolean show = ui.getBoolean("ShowManyALertNew", false);
        if (show) {
            return;
        }

        UpnsManager.getMessageCount(this.cameraInfo.getSerialNumber(), new Player1Activity$19(this));
    }

    final void showManyAlertDialog() {
        // Skipped while the timeline is active.
        if (isFinishing() || playerController.isTimelineActive()) {
            return;
        }

        PrefsHelper ui = PrefsHelper.open(getApplicationContext(), "GeneralInfo");
        boolean show = ui.getBoolean("ShowManyALertNew", false);
        if (show) {
            return;
        }

        // Stored as shown before the dialog opens, so it appears once even if the page closes
        // while it is open.
        ui.put("ShowManyALertNew", true);
        ui.commit();

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        View view = LayoutInflater.from(this).inflate(R.layout.many_alert_dialog, null);
        TextView msgTv = (TextView) view.findViewById(R.id.notification_manytip);
        String appName = getString(R.string.setting_title);
        String notificationTitle = getString(R.string.setting_notification);
        String msg = getString(R.string.notification_many_tip, appName, notificationTitle);
        msgTv.setText(msg);

        TextView gotItBtn = (TextView) view.findViewById(R.id.alert_got_it);

        gotItBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
            }
        });

        TextView setting = (TextView) view.findViewById(R.id.alert_take_there);
        setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
                // Opens this camera's notification settings, the page the tip names.
                Intent intent = new Intent(Player1Activity.this, CameraSettingNotificationActivity.class);
                intent.putExtra("com.cmcc.hemuyi.src", cameraInfo.getSerialNumber());
                CameraSettingSoundActivity.CameraSoundInfo cameraSoundInfo = new CameraSettingSoundActivity.CameraSoundInfo();
                cameraSoundInfo.setBackgroundState(PrefsHelper.open(getApplicationContext(), "GeneralInfo").get("BackgroundAudio", -1));
                intent.putExtra("com.cmcc.hemuyi.CameraSoundInfo", cameraSoundInfo);
                intent.putExtra("Start_from_player", true);
                startActivity(intent);
            }
        });

        // Cancelable by back but not by touching outside; it replaces any dialog held in the
        // shared field.
        dialog = UiCompatUtils.createAlertDialogBuilder(this).setTitle(getString(R.string.notification_many_alert)).setView(view).create();

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void hideImageDelayed() {
        Logger.debug("Player1Activity", "post delay to hide image");
        // The thumbnail and spinner go after 200 ms.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                firstShowImage.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }, 200);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The controller gets the result first.
        playerController.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void checkCmccActivityId() {
        // The lookup runs on its own thread; its result is handled in the runnable class.
        new Thread(new Player1Activity$25(this)).start();
    }

    final void showActivityDialog() {
        // Only the first activity of the list is considered, and only when its status is 0.
        if (this.isFinishing() || destroyed || activityList == null || activityList.activityList == null || activityList.activityList.length <= 0) {
            return;
        }

        ActivityInfo info = activityList.activityList[0];
        if (info.iStatus != 0) {
            return;
        }

        final String sActivityName = info.sActivityName;
        String sDescription = info.sDescription;
        final String sActivityUrl = info.sActivityUrl;

        final DialogHelper dialogHelper = new DialogHelper(getApplicationContext(), this);
        DialogCallback PositiveCallback = new DialogCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                try {
                    dialog.dismiss();
                    // The offer opens in the purchase page, whose result updates the banner.
                    Intent intent = new Intent(Player1Activity.this, HemuDVRPlanPurchaseActivity.class);
                    intent.putExtra("com.cmcc.hemuyi.CMCCPurchaseActivity", sActivityUrl);
                    intent.putExtra("com.cmcc.hemuyi.src", cameraInfo.getSerialNumber());
                    startActivityForResult(intent, 0);
                    dialogHelper.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The negative button is handled by a separate callback class that receives the dialog
        // helper.
        DialogCallback NegativeCallback = new Player1Activity$27(this, dialogHelper);

        if (dialogHelper != null) {
            dialogHelper.showConfirm(sActivityName, sDescription, PositiveCallback, NegativeCallback, getResources().getString(R.string.purchase_cmcc_activity_btn_ok), null);
        }
    }

    private void showTimelineIntroduce() {
        // Shown at most once per activity, when enabled and for the Operator value compared here,
        // and never for a camera with no status. Each path that skips the dialog still posts the
        // intro-visibility update and duplex guide after 500 ms.
        if (!AppConfig.timelineIntroEnabled || AppConfig.DefaultVideoSize != Operator.ChinaMobile || this.cameraInfo.hasNoStatus() || timelineIntroShown) {
            if (this.cameraInfo.hasNoStatus()) {
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playerController.updateTimelineIntroVisibility();
                        showDuplexTalkGuide();
                    }
                }, 500);
            }
            return;
        }

        if (timelineIntroDialog != null) {
            timelineIntroDialog.dismiss();
            timelineIntroDialog = null;
        }

        timelineIntroShown = true;
        final PrefsHelper ui = PrefsHelper.open(this.getApplicationContext(), "GeneralInfo");
        boolean show = ui.getBoolean("com.cmcc.hemuyi.SupportTimelineIntroduce", true);
        if (!show) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playerController.updateTimelineIntroVisibility();
                    showDuplexTalkGuide();
                }
            }, 500);
            return;
        }

        timelineIntroDialog = new Dialog(this, R.style.FullscreenDialog);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View convertView = inflater.inflate(R.layout.introduce_timeline_dialog, null);
        this.timelineIntroDialog.setContentView(convertView);
        this.timelineIntroDialog.show();

        TextView knowBtn = (TextView) convertView.findViewById(R.id.hemu_dialog_introduce_timeline_tv_i_know);
        knowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ui.put("com.cmcc.hemuyi.SupportTimelineIntroduce", false).commit();
                timelineIntroDialog.dismiss();
            }
        });
        // Dismissal by any route clears the field and runs the same delayed follow-up as the skip
        // paths.
        timelineIntroDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                timelineIntroDialog = null;
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        playerController.updateTimelineIntroVisibility();
                        showDuplexTalkGuide();
                        handler.removeCallbacks(this);
                    }
                }, 500);
            }
        });

        // On tablets the picture is placed below the surface plus an 85 dp title bar. The text
        // goes 90 dp higher, with density truncated to int first: at density 2.75 the offset is 2
        // * 90 = 180 px.
        if (DeviceUtils.isTablet(this.getApplicationContext())) {
            ImageView image = (ImageView) convertView.findViewById(R.id.hemu_dialog_introduce_timeline_image);

            ViewGroup.MarginLayoutParams surfaceLP = (ViewGroup.MarginLayoutParams) surfaceView.getLayoutParams();
            ViewGroup.MarginLayoutParams imageLP = (ViewGroup.MarginLayoutParams) image.getLayoutParams();

            int id = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusbarHeight = 0;
            if (id > 0) {
                statusbarHeight = this.getResources().getDimensionPixelSize(id);
            }
            int titlebarHeight = (int) (85 * DeviceUtils.getDensity(getApplicationContext()));
            Logger.debug("Player1Activity", "status bar height is " + statusbarHeight);
            Logger.debug("Player1Activity", "sv_player height is " + surfaceLP.height);
            Logger.debug("Player1Activity", "title bar height is " + titlebarHeight);

            imageLP.topMargin = surfaceLP.height + titlebarHeight;
            image.setLayoutParams(imageLP);
            Logger.debug("Player1Activity", "image marginTop is : " + imageLP.topMargin);

            TextView text = (TextView) convertView.findViewById(R.id.hemu_dialog_introduce_timeline_tv_describe);
            ViewGroup.MarginLayoutParams textLP = (ViewGroup.MarginLayoutParams) text.getLayoutParams();
            textLP.topMargin = imageLP.topMargin - (int) DeviceUtils.getDensity(getApplicationContext()) * 90;

            text.setLayoutParams(textLP);
        }
    }

    /**
     * Shown once per activity, only for the compared Operator value, on tablets with full-duplex
     * talk enabled, in live mode, and while the stored preference allows it.
     */
    final void showDuplexTalkGuide() {
        if (AppConfig.DefaultVideoSize != Operator.ChinaMobile) {
            return;
        }
        if (!AppConfig.duplexEnabled || !cameraInfo.hasFullDuplexTalk() || !DeviceUtils.isTablet(this.getApplicationContext())) {
            return;
        }
        if (this.duplexGuideShown) {
            return;
        }
        if (!this.liveMode) {
            return;
        }

        final PrefsHelper ui = PrefsHelper.open(this.getApplicationContext(), "GeneralInfo");
        boolean show = ui.getBoolean("com.cmcc.hemuyi.ShowDuplexAudioTalkIntroduce", true);
        if (!show) {
            return;
        }

        this.duplexGuideShown = true;
        ImageView guideImg = new ImageView(this);
        guideImg.setImageResource(R.drawable.duplex_audio_talk_newbie_tips);
        guideImg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        AudioTalkBgView target = playerController.getDuplexTalkView();
        // With no target view the flag is reset, so a later call can try again.
        if (target != null && guideImg.getVisibility() == View.VISIBLE && guideImg.getDrawable() != null) {
            int width = target.getWidth();
            target.getHeight();
            int radius = target.getRadius();

            // The guide sits at the target's top right, shifted left by half its width, with a
            // circular highlight of the target's radius.
            this.duplexGuideView = GuideViewBuilder.newBuilder(this).setTarget(target).setContent(guideImg).setAlignment(GuideAlignment.RIGHT_TOP).setShape(GuideShape.CIRCULAR).setOffset(-width / 2, 0)
                    .setRadius(radius).setColor(this.getResources().getColor(R.color.clr_guide_view_shadow)).build();
            this.duplexGuideView.show();

            guideImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ui.put("com.cmcc.hemuyi.ShowDuplexAudioTalkIntroduce", false).commit();
                    duplexGuideView.dismiss();
                }
            });
        } else {
            this.duplexGuideShown = false;
        }
    }

    /**
     * Render starts are set by the mark methods and reset after each report. A play start of -1
     * means no play timer is running.
     */
    private long liveRenderStart = 0;
    private long timelineRenderStart = 0;
    private long livePlayStart = -1;
    private long timelinePlayStart = -1;
    String timelineKey = "";

    private void markTimelineStart() {
        livePlayStart = System.currentTimeMillis();
        IPCamApplication.getInstance().startTimedEvent("2_Video_PlayTimelineDuration", true);
    }

    final void markLiveRenderStart() {
        liveRenderStart = System.currentTimeMillis();
        IPCamApplication.getInstance().startTimedEvent("2_Video_PlayLiveRenderDuration", true);
    }

    private void markTimelineOpen() {
        timelinePlayStart = System.currentTimeMillis();
        IPCamApplication.getInstance().startTimedEvent("2_Video_PlayTimelineDuration", true);
    }

    final void markTimelineRenderStart() {
        timelineRenderStart = System.currentTimeMillis();
        IPCamApplication.getInstance().startTimedEvent("2_Video_PlayTimelineRenderDuration", true);
    }

    private void reportLiveRenderDuration() {
        long currentTime = System.currentTimeMillis();
        // Rounds up to the next 50 ms bucket, adding one bucket even on exact multiples: 123 ms
        // becomes 150 and 100 ms also becomes 150.
        long tmp = (currentTime - liveRenderStart) / 50L;
        int duration = ((int) tmp + 1) * 50;

        Logger.error("Player1Activity1", "------renderLiveDuration = " + duration);

        IPCamApplication.getInstance().endTimedEvent("2_Video_PlayLiveRenderDuration");
        IPCamApplication.getInstance().trackEventValue("2_Video_PlayLiveRenderDuration", null, duration);
        liveRenderStart = System.currentTimeMillis();
    }

    private void reportTimelineRenderDuration() {
        long currentTime = System.currentTimeMillis();
        long tmp = (currentTime - timelineRenderStart) / 50L;
        int duration = ((int) tmp + 1) * 50;

        Logger.error("Player1Activity1", "------renderTimeLineDuration = " + duration);

        IPCamApplication.getInstance().endTimedEvent("2_Video_PlayTimelineRenderDuration");
        IPCamApplication.getInstance().trackEventValue("2_Video_PlayTimelineRenderDuration", null, duration);
        timelineRenderStart = System.currentTimeMillis();
    }

    private void reportLiveDuration() {
        // Reports whole seconds played, then resets to -1 so a second stop reports nothing.
        if (livePlayStart != -1) {
            IPCamApplication.getInstance().endTimedEvent("2_Video_PlayLiveDuration");
            IPCamApplication.getInstance().trackEventValue("2_Video_PlayLiveDuration", null, (int) (System.currentTimeMillis() - livePlayStart) / 1000);
            Logger.error("Player1Activity1", "------playLiveDuration = " + String.valueOf((int) (System.currentTimeMillis() - livePlayStart) / 1000));
            livePlayStart = -1;
        }
    }

    private void reportTimelineDuration() {
        // Same as reportLiveDuration, for timeline playback.
        if (timelinePlayStart != -1) {
            IPCamApplication.getInstance().endTimedEvent("2_Video_PlayTimelineDuration");
            IPCamApplication.getInstance().trackEventValue("2_Video_PlayTimelineDuration", null, (int) (System.currentTimeMillis() - timelinePlayStart) / 1000);
            Logger.error("Player1Activity1", "------playTimeLineDuration = " + String.valueOf((int) (System.currentTimeMillis() - timelinePlayStart) / 1000));
            timelinePlayStart = -1;
        }
    }
}
