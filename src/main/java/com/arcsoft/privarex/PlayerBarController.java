/*
 * Drives the control bar, timeline, overlays and dialogs that sit around a camera player screen,
 * and turns taps on them into calls on the host PlayerController (parentCallback) or requests to
 * the device through XmppHelper or PurchaseManager. The constructor reads every view from the
 * activity's decor view, registers itself with the TimelineDataManager instance for this camera's
 * serial number, and adds two window-level overlays. Timeline callbacks, device replies and
 * delayed hides are all routed as numbered messages into uiHandler, so view changes run on the
 * thread that built the controller. Shared flags such as audioTalkActive (true while the screen is
 * in landscape), cameraSettings (the clip being played) and timelineActive decide which of several
 * layouts and button sets are shown. onConfigurationChanged rebuilds the layout after each
 * rotation, and destroy must run last to take the overlays out of the window and stop pending
 * work.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.PlayerBarController$100;
import com.arcsoft.privarex.PlayerBarController$101;
import com.arcsoft.privarex.PlayerBarController$102;
import com.arcsoft.privarex.PlayerBarController$103;
import com.arcsoft.privarex.PlayerBarController$104;
import com.arcsoft.privarex.PlayerBarController$105;
import com.arcsoft.privarex.PlayerBarController$106;
import com.arcsoft.privarex.PlayerBarController$107;
import com.arcsoft.privarex.PlayerBarController$108;
import com.arcsoft.privarex.PlayerBarController$109;
import com.arcsoft.privarex.PlayerBarController$110;
import com.arcsoft.privarex.PlayerBarController$111;
import com.arcsoft.privarex.PlayerBarController$112;
import com.arcsoft.privarex.PlayerBarController$115;
import com.arcsoft.privarex.PlayerBarController$116;
import com.arcsoft.privarex.PlayerBarController$13;
import com.arcsoft.privarex.PlayerBarController$2;
import com.arcsoft.privarex.PlayerBarController$23;
import com.arcsoft.privarex.PlayerBarController$24;
import com.arcsoft.privarex.PlayerBarController$25;
import com.arcsoft.privarex.PlayerBarController$26;
import com.arcsoft.privarex.PlayerBarController$27;
import com.arcsoft.privarex.PlayerBarController$28;
import com.arcsoft.privarex.PlayerBarController$29;
import com.arcsoft.privarex.PlayerBarController$30;
import com.arcsoft.privarex.PlayerBarController$31;
import com.arcsoft.privarex.PlayerBarController$32;
import com.arcsoft.privarex.PlayerBarController$33;
import com.arcsoft.privarex.PlayerBarController$34;
import com.arcsoft.privarex.PlayerBarController$35;
import com.arcsoft.privarex.PlayerBarController$36;
import com.arcsoft.privarex.PlayerBarController$37;
import com.arcsoft.privarex.PlayerBarController$38;
import com.arcsoft.privarex.PlayerBarController$39;
import com.arcsoft.privarex.PlayerBarController$40;
import com.arcsoft.privarex.PlayerBarController$41;
import com.arcsoft.privarex.PlayerBarController$43;
import com.arcsoft.privarex.PlayerBarController$44;
import com.arcsoft.privarex.PlayerBarController$45;
import com.arcsoft.privarex.PlayerBarController$46;
import com.arcsoft.privarex.PlayerBarController$47;
import com.arcsoft.privarex.PlayerBarController$48;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;
import com.arcsoft.MediaPlayer.ArcMediaPlayer;
import com.arcsoft.closeli.data.TimelineItem;
import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.homelink.database.RecordDatabaseUtils;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.ipcameratablet.CameraSession;
import com.arcsoft.ipcameratablet.RecordedVideosWithModeActivityEx;
import com.arcsoft.ipcameratablet.recordedvideos.ClipEditor;
import com.arcsoft.privarex.analytics.ConnectionStep;
import com.arcsoft.privarex.analytics.EventReporter;
import com.arcsoft.privarex.analytics.EventType;
import com.arcsoft.privarex.analytics.StatisticUtils;
import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.arcsoft.privarex.andlink.widget.AudioTalkBgView;
import com.arcsoft.privarex.callback2.NetworkUtils;
import com.arcsoft.privarex.cloud.DownloadThumbnailTask;
import com.arcsoft.privarex.cloud.ThumbnailListener;
import com.arcsoft.privarex.cloud.GetCloudFileInfoTask;
import com.arcsoft.privarex.cloud.TimelineDataManager;
import com.arcsoft.privarex.cloud.TimelineListener;
import com.arcsoft.privarex.cloud.TimelineMakeClipTask;
import com.arcsoft.privarex.cloud.TimelineSectionDeleteTask;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.EventRecord;
import com.arcsoft.privarex.download.DownloadService;
import com.arcsoft.privarex.event.StatusResult;
import com.arcsoft.privarex.image.AudioTalker;
import com.arcsoft.privarex.image.PlayerCallback;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.player.SnapshotCallback;
import com.arcsoft.privarex.player.SnapshotManager;
import com.arcsoft.privarex.player.SnapshotResult;
import com.arcsoft.privarex.purchase.DVRPlanActivity;
import com.arcsoft.privarex.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.purchase.SettingCallback;
import com.arcsoft.privarex.setting.EventSaveEditActivity;
import com.arcsoft.privarex.share.ShareDialog;
import com.arcsoft.privarex.ui.CameraUpdateListener;
import com.arcsoft.privarex.ui.CameraUpdateView;
import com.arcsoft.privarex.ui.FavoritePtzView;
import com.arcsoft.privarex.utils.DateUtils2;
import com.arcsoft.privarex.utils.DeviceOrientationHelper;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.KeyFlags;
import com.arcsoft.privarex.utils.PermissionUtils;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.privarex.utils.TimeZoneUtils2;
import com.arcsoft.privarex.utils.TimelineUtils;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.privarex.widget.AudioTalkForHeMuView;
import com.arcsoft.privarex.widget.AudioTalkForPrivarexView;
import com.arcsoft.privarex.widget.AudioTalkView;
import com.arcsoft.privarex.widget.CenteredImageSpan;
import com.arcsoft.privarex.widget.LayoutForTouch;
import com.arcsoft.privarex.widget.PlayerTouchListener;
import com.arcsoft.privarex.widget.PullRefreshLayout;
import com.arcsoft.privarex.widget.SettingsSwitch;
import com.arcsoft.privarex.widget.Timeline;
import com.arcsoft.privarex.widget.VerticalSeekBar;
import com.arcsoft.privarex.xmpp.DeviceSetting;
import com.arcsoft.privarex.xmpp.RegionBounds;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.arcsoft.privarex.xmpp.ResponseListener;
import com.arcsoft.privarex.xmpp.XmppHelper;
import com.arcsoft.privarex.xmpp.XmppRequest;
import com.arcsoft.privarex.PlayerBarController$1;
import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.widget.WheelView;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.privarex.materialdialog.DialogAction;
import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogBuilder;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.cmcc.hemuyi.R;

/**
 * Implements OnScrollChangedListener so that the camera-message page's pull-to-refresh works only
 * when the page is scrolled to its top, and TimelineListener so that TimelineDataManager can
 * report loaded timeline ranges back to this controller.
 */
public class PlayerBarController implements ViewTreeObserver.OnScrollChangedListener, TimelineListener {
// ---- from PlayerBarController.java
    public boolean audioTalkActive = false;
    /**
     * True while the PTZ page of viewSwitcher is shown; showPtzControls and hidePtzControls use it
     * to make sure showNext and showPrevious run once each, so the switcher cannot step past its
     * pages.
     */
    public boolean paused = false;
    /**
     * Two sizes read by the layout code: index 1 times the smaller of the video's aspect ratio and
     * its inverse gives the height given to the video area, and layoutPtzPanel subtracts from
     * index 0 to size the PTZ panel; both stay 0 until someone writes the array.
     */
    int[] controlLocation = new int[2];
    /**
     * Starts from AppConfig.audioTalkDirectStart; gates queryCameraState and chooses in
     * updateLayout between showing the talk tips and sending the talk request right away.
     */
    boolean audioEnabled = AppConfig.audioTalkDirectStart;
    /**
     * Drives the visibility of the action bar, the settings icon and the two full-screen buttons;
     * onConfigurationChanged reads it together with audioTalkActive.
     */
    private boolean fullScreen;
    private boolean shopEnabled = true;
    /**
     * While true the settings icon and the event-play row are hidden, and the landscape event row
     * is not shown.
     */
    private boolean eventMode = false;
    /**
     * The activity's decor view, so every findViewById in this class searches the whole window,
     * including views that belong to the activity's own layout.
     */
    final View rootView;
 // root player view
    Activity activity;
    /**
     * Follows the device's physical orientation; it is turned off while the PTZ page or manager
     * mode is up and turned back on when they close, so rotating the phone does not change layout
     * mid-task.
     */
    DeviceOrientationHelper orientationListener;
    CameraInfo cameraInfo;
    DisplayMetrics displayMetrics;
    /**
     * The timeline loading indicator: loadRange and showControls make it visible, while
     * hideControls, hideRunnable and handler messages 24 and 33 hide it again.
     */
    View controlsView;
    private View topBarView;
    private View bottomBarView;
    private View helpView;
    private TextView hintText;
    private TextView mainTitleText;
    private ImageButton leftButton;
    private ImageButton fullscreenButton;
    private ImageButton eventButton;
    private ImageButton shopButton;
    private ImageButton favoriteButton;
    private ImageButton helpButton;
    private TextView dateText;
    ImageView settingsIcon;
    TextView audioTalkPromptText;
    ImageButton back15sButton;
    private LinearLayout bottomBar;
    LinearLayout bottomLayout;
    private LinearLayout containerLayout;
    TextView currentDayText;
    private LinearLayout bottomLinearLayout;
    private RelativeLayout bottomBar2;
    private RelativeLayout rootLayout;
    private ViewGroup actionBarLayout;
    private View actionBarView;
    View hiddenView;
    private View audioTalkTipsView;
    private ToggleButton ptzToggle;
    private ToggleButton recordToggle;
    ToggleButton voiceButton;
    ImageButton screenshotButton;
    private ToggleButton lockToggle;
    TextView qualityLabel;
    ToggleButton toggleButton;
    AudioTalkView eventListener;
    TextView currentTimeText;
    TextView endTimeText;
    TextView rightTimeText;
    ImageView imageView;
    ImageView rightArrow;
    ImageView sensorIcon;
    LinearLayout bottomButtonsLayout;
    /**
     * Phone-style mode: it turns on the orientation listener handling, picks the smaller day-text
     * size and chooses RecordedVideosWithModeActivity over the Ex variant.
     */
    boolean isTouchEnabled = true;
    /**
     * When true, showControls re-arms the 6-second auto-hide, and handleScrollTouch shows the
     * controls in landscape on a tap.
     */
    private boolean autoHide = true;
    /**
     * Set when updateLayout sends the talk request and cleared by onAudioTalkTimeout, so a second
     * request is not sent while one is still open.
     */
    boolean isAudioTalking = false;
    TextView overlayText;
    Timeline timeline;
    private ToggleButton talkButton;
    ToggleButton magicZoomToggle;
    private ImageButton ptzButton2;
    ImageButton captureButton;
    SettingsSwitch settingsSwitch;
    ImageView audioIcon;
    private ViewSwitcher viewSwitcher;
    ImageButton clipButton;
    private ImageButton playButton;
    private ImageButton closeButton;
    ImageButton recordButton;
    ImageButton snapshotButton;
    Button confirmButton;
    private PlayerTouchListener loadingView;
    private ImageButton backButton;

    /**
     * The order of steps matters: displayMetrics must exist before the overlays are added because
     * both use the screen density for their offsets, and initViews must run before
     * initAudioTalkControls and initChinaMobileButtons because those read audioIcon, voiceButton
     * and other fields that initViews fills.
     */
    public PlayerBarController(Activity activity, CameraInfo cameraInfo, PlayerTouchListener touchListener,
            PlayerController callback) {
        this.activity = activity;
        this.cameraInfo = cameraInfo;
        this.touchListener = touchListener;
        this.parentCallback = callback;
        this.displayMetrics = activity.getResources().getDisplayMetrics();
        this.rootView = activity.getWindow().getDecorView();
        this.orientationListener = new DeviceOrientationHelper(activity);
        // Takes the data manager from getInstance, binds it to this camera's serial number and
        // registers this controller, so timeline loads for this camera call back into the
        // TimelineListener methods below.
        this.playbackController = TimelineDataManager.getInstance();
        this.playbackController.setDeviceId(cameraInfo.getSerialNumber());
        this.playbackController.addListener(this);
        // Both overlays are added straight to the WindowManager rather than to the layout, so they
        // float over the player and must be removed again in destroy.
        addThumbnailOverlay(activity);
        addZoomOverlay(activity);
        initViews();
        initMessageViews();
        initUpdateBar();
        initAudioTalkControls();
        initVideoQualityToggle();
        initChinaMobileButtons();
    }

    /**
     * Looks up each control in the decor view, hides the rows whose AppConfig feature flag or
     * camera capability is off, and attaches listeners to the rest; at the end it applies the
     * default icons and then the region icons, so the region set wins where both apply.
     */
    private void initViews() { // initialize controls
        View rootView = this.rootView;
        confirmButton = (Button) rootView.findViewById(R.id.player1bar_fast_forward);
        // The tag holds an index into PLAYBACK_SPEEDS; it starts at 1, which is 1.0x, matching the
        // speed that selectPlayTime and the other play paths reset to.
        confirmButton.setTag(Integer.valueOf(1));
        // Each tap moves the index one step around the four speeds and tells the host to play
        // forward at the new speed: starting from tag 1 (1.0x) the taps go to 2 (2.0x, label "x
        // 2.0"), 3 (4.0x), then wrap by the modulo to 0 (0.5x) and back to 1.
        confirmButton.setOnClickListener(v -> { int next = (((Integer) v.getTag()).intValue() + 1) % PLAYBACK_SPEEDS.length; if (parentCallback != null) parentCallback.setDisplayMode(ArcMediaPlayer.MEDIA_PLAYER_MODE_FORWARD, PLAYBACK_SPEEDS[next]); confirmButton.setText("x " + PLAYBACK_SPEEDS[next]); v.setTag(Integer.valueOf(next)); });
        this.viewSwitcher = (ViewSwitcher) rootView.findViewById(R.id.player1bar_vs_main);
        this.rootLayout = (RelativeLayout) rootView.findViewById(R.id.player1bar_toolbar);
        this.touchLayout = (LayoutForTouch) rootView.findViewById(R.id.player1_touch_layout);
        this.touchLayout.setOnTouchedListener(this.touchListener);
        this.bottomBar2 = (RelativeLayout) rootView.findViewById(R.id.player_controler);
        this.bottomLinearLayout = (LinearLayout) rootView.findViewById(R.id.player1bar_btns);
        this.actionBarLayout = (ViewGroup) rootView.findViewById(R.id.player_actionbar);
        this.actionBarView = rootView.findViewById(R.id.rl_action_bar);
        // The action bar is hidden only in full-screen mode; enterManagerMode and leaveManagerMode
        // repeat the same test.
        this.actionBarView.setVisibility(this.fullScreen ? View.GONE : View.VISIBLE);
        voiceButton = (ToggleButton) rootView.findViewById(R.id.voice);
        this.recordToggle = (ToggleButton) rootView.findViewById(R.id.player1bar_tb_fullscreen);
        // Full turns the page from the start; onConfigurationChanged gives it the same listener after each turn.
        this.recordToggle.setOnCheckedChangeListener((buttonView, isChecked) -> activity.setRequestedOrientation(isChecked
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        this.screenshotButton = (ImageButton) rootView.findViewById(R.id.screenshot);
        this.lockToggle = (ToggleButton) rootView.findViewById(R.id.record);
        // ptzToggle is found here only when video quality is supported, so it stays null
        // otherwise; setControlsEnabled reads it under a different flag.
        if (AppConfig.supportVideoQuality) {
            this.ptzToggle = (ToggleButton) findView(R.id.player1bar_tb_video_quality);
        }
        qualityLabel = (TextView) rootView.findViewById(R.id.recording_time);
        this.timeline = (Timeline) rootView.findViewById(R.id.timeline);
        // A camera that has no status keeps the Timeline's own day count; any other camera shows
        // as many days as its DVR plan keeps.
        if (!this.cameraInfo.hasNoStatus()) {
            this.timeline.setScaleDays(this.cameraInfo.getDvrDays());
        }
        // The timeline runs in the camera's time zone, found from its model name, not in the
        // phone's zone, so times shown match the camera's recordings.
        this.timeline.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils2.findZoneId(this.cameraInfo.getModelName())));
        timeline.setIs24Hour(android.text.format.DateFormat.is24HourFormat(activity));
        this.timeline.setDelegate(new PlayerBarController$108(this, rootView));
        this.controlsView = rootView.findViewById(R.id.loutArchLoader);
        // The speaker toggle starts checked when the stored LivePreviewMute preference is true, so
        // the mute state survives leaving and reopening the player.
        if (AppConfig.supportVoice && this.cameraInfo.lacksLocalRecordFlag()) {
            final PrefsHelper generalPrefs = PrefsHelper.open(activity, "GeneralInfo");
            if (generalPrefs.get("LivePreviewMute", false)) {
                voiceButton.setChecked(true);
            }
            voiceButton.setOnCheckedChangeListener(new PlayerBarController$2(this, generalPrefs));
        } else {
            rootView.findViewById(R.id.player1bar_rl_voice).setVisibility(View.GONE);
        }
        if (!AppConfig.supportFullscreen) {
            rootView.findViewById(R.id.player1bar_rl_fullscreen).setVisibility(View.GONE);
        }
        talkButton = (ToggleButton) rootView.findViewById(R.id.player1bar_tb_talk);
        // The talk button starts disabled and not clickable; queryCameraState enables it only
        // after the device answers its check with a zero result.
        if (AppConfig.supportAudioTalk && this.cameraInfo.lacksLocalRecordFlag()) {
            this.audioTalkTipsView = rootView.findViewById(R.id.player1bar_ll_audio_talk_tips);
            this.audioTalkTipsView.setOnClickListener(new PlayerBarController$13(this));
            talkButton.setEnabled(false);
            talkButton.setClickable(false);
            talkButton.setOnClickListener(new PlayerBarController$23(this));
            rootView.findViewById(R.id.player1bar_audiotalk_close).setOnClickListener(new PlayerBarController$24(this));
            this.eventListener = (AudioTalkView) rootView.findViewById(R.id.player1bar_talkback_hold);
            // The stop-talk tip is built as text only for the talk-view subtype that
            // isAudioTalkView tests for.
            if (isAudioTalkView()) {
                String part1Tip = activity.getResources().getString(R.string.audio_talk_tap_stop_tip_part1);
                String part2Tip = activity.getResources().getString(R.string.audio_talk_tap_stop_tip_part2);
                // 4 is the length of the word "icon" in the " icon " placeholder; with part1 "Tap"
                // (3 characters) the text is "Tap icon ...", and the span runs from index 4 up to
                // but not including 8, covering exactly "icon".
                int talkSymbolLength = 4;
                String stopTip = part1Tip + " icon " + part2Tip;
                SpannableString stopSpan = new SpannableString(stopTip);
                Drawable drawable = activity.getResources().getDrawable(R.drawable.talk_back_p);
                // The talk icon is drawn 15 dp square; at density 3.0 that is 45 by 45 pixels,
                // matching the size of the text it sits in.
                drawable.setBounds(0, 0, (int) (15 * this.displayMetrics.density), (int) (15 * this.displayMetrics.density));
                // replace the " icon " placeholder word with the talk icon
                stopSpan.setSpan(new CenteredImageSpan(drawable, 1), part1Tip.length() + 1, part1Tip.length() + talkSymbolLength + 1, 17);
                ((TextView) this.rootView.findViewById(R.id.audio_talk_stop_tips)).setText(stopSpan);
                ((TextView) this.rootView.findViewById(R.id.audio_talk_stop_land_tips)).setText(stopSpan);
            }
            // The talk view is reset before its listener is attached, so it starts from its idle
            // state on every new player.
            this.eventListener.reset();
            this.eventListener.setAudioTalkViewListener(new PlayerBarController$25(this));
        } else {
            rootView.findViewById(R.id.player1bar_rl_talk).setVisibility(View.GONE);
        }
        this.audioTalkPromptText = (TextView) rootView.findViewById(R.id.audio_talk_prompt);
        // The snapshot row only responds to touch when screenshots are supported; the tips text it
        // uses is found through the activity, which searches the same window as rootView.
        if (AppConfig.supportScreenshot) {
            this.overlayText = (TextView) activity.findViewById(R.id.player1bar_tv_tips);
            rootView.findViewById(R.id.player1bar_ll_snapshot).setOnTouchListener(new PlayerBarController$26(this));
        } else {
            rootView.findViewById(R.id.player1bar_rl_screenshot).setVisibility(View.GONE);
        }
        if (AppConfig.supportManualRecord) {
            this.lockToggle.setOnCheckedChangeListener(new PlayerBarController$27(this));
        } else {
            rootView.findViewById(R.id.player1bar_rl_manual_record).setVisibility(View.GONE);
        }
        if (AppConfig.supportDial) {
            rootView.findViewById(R.id.player1bar_ib_dial).setOnClickListener(new PlayerBarController$28(this));
        } else {
            rootView.findViewById(R.id.player1bar_rl_dial).setVisibility(View.GONE);
        }
        // The PTZ button needs both the app flag and the camera's feature-flag check from
        // KeyFlags; bindPtzControls uses the same check for the direction buttons.
        if (AppConfig.supportPtz && KeyFlags.isBit4SetCompat(this.cameraInfo.getFeatureFlags())) {
            this.ptzButton2 = (ImageButton) rootView.findViewById(R.id.player1bar_ib_ptz);
            this.ptzButton2.setOnClickListener(new PlayerBarController$29(this));
        } else {
            rootView.findViewById(R.id.player1bar_rl_ptz).setVisibility(View.GONE);
        }
        this.magicZoomToggle = (ToggleButton) rootView.findViewById(R.id.magic_zoom);
        // Magic zoom is wired only for cameras that support zoom; otherwise its row is hidden and
        // showMagicZoom will keep it hidden.
        if (this.cameraInfo.isZoomSupported()) {
            rootView.findViewById(R.id.player1bar_rl_magic_zoom).setOnClickListener(new PlayerBarController$30(this));
        } else {
            rootView.findViewById(R.id.player1bar_rl_magic_zoom).setVisibility(View.GONE);
        }
        this.playButton = (ImageButton) rootView.findViewById(R.id.player1bar_ib_follow);
        // The follow row is hidden whatever the configuration; playButton is looked up but no
        // listener is attached here.
        rootView.findViewById(R.id.player1bar_rl_follow).setVisibility(View.GONE);
        this.eventButton = (ImageButton) rootView.findViewById(R.id.player1bar_ib_event);
        this.eventButton.setOnClickListener(new PlayerBarController$32(this));
        this.favoriteButton = (ImageButton) rootView.findViewById(R.id.player1bar_ib_favorites);
        this.favoriteButton.setOnClickListener(new PlayerBarController$33(this));
        this.shopButton = (ImageButton) rootView.findViewById(R.id.player1bar_ib_shop);
        // The shop button appears only when the shop feature is on, this controller allows it and
        // the camera's carrier is allowed; the same three checks guard hintText further down.
        if (AppConfig.supportShop && this.shopEnabled && this.cameraInfo.isCarrierAllowed()) {
            this.shopButton.setOnClickListener(new PlayerBarController$34(this));
        } else {
            rootView.findViewById(R.id.player1bar_shop).setVisibility(View.GONE);
        }
        this.helpButton = (ImageButton) rootView.findViewById(R.id.player1bar_ib_help);
        rootView.findViewById(R.id.player1bar_help).setVisibility(View.GONE);
        // no toolbar feature is available
        if ((!AppConfig.supportVoice || !this.cameraInfo.lacksLocalRecordFlag()) && !((AppConfig.supportScreenshot || AppConfig.supportManualRecord || AppConfig.supportDial) || (AppConfig.supportPtz && this.cameraInfo.getFeatureFlags() > 0))) {
            // showPlayerToolbar is a shared AppConfig field rather than state of this controller,
            // and this method only ever clears it, so other screens read the result too.
            AppConfig.showPlayerToolbar = false;
        }
        this.mainTitleText = (TextView) rootView.findViewById(R.id.player1bar_tv_maintitle);
        // The title is the camera's address; enterManagerMode replaces it and leaveManagerMode and
        // refreshTitle put this text back.
        this.mainTitleText.setText(this.cameraInfo.getAddress());
        this.mainTitleText.setOnClickListener(new PlayerBarController$35(this));
        this.settingsIcon = (ImageView) rootView.findViewById(R.id.player1bar_ib_setting);
        // The settings icon shows unless event mode is on, and in full-screen mode only when
        // AppConfig.showSettingsInFullscreen allows it.
        this.settingsIcon.setVisibility(!this.eventMode && (AppConfig.showSettingsInFullscreen || !this.fullScreen) ? View.VISIBLE : View.GONE);
        if (AppConfig.useSettingMenu) {
            // With the settings menu in use, a camera that needs update attention gets the icon
            // with the update mark.
            if (this.cameraInfo.needsUpdateAttention()) {
                this.settingsIcon.setImageResource(R.drawable.btn_menu_setting_update);
            } else {
                this.settingsIcon.setImageResource(R.drawable.btn_menu_setting);
            }
        } else {
            this.settingsIcon.setImageResource(R.drawable.btn_menu_more);
        }
        this.settingsIcon.setOnClickListener(new PlayerBarController$36(this));
        this.leftButton = (ImageButton) rootView.findViewById(R.id.player1bar_ib_share_cancel_p);
        // The share-cancel and full-screen buttons are only for full-screen mode;
        // onConfigurationChanged later also requires portrait for them.
        this.leftButton.setVisibility(this.fullScreen ? View.VISIBLE : View.GONE);
        this.leftButton.setOnClickListener(new PlayerBarController$37(this));
        this.fullscreenButton = (ImageButton) rootView.findViewById(R.id.player1bar_ib_fullscreen);
        this.fullscreenButton.setVisibility(this.fullScreen ? View.VISIBLE : View.GONE);
        this.fullscreenButton.setOnClickListener(new PlayerBarController$38(this));
        this.containerLayout = (LinearLayout) rootView.findViewById(R.id.player1bar_ll_container_p);
        this.captureButton = (ImageButton) findView(R.id.public_player_btn_screenshot);
        // The on-screen capture button follows the same screenshot flag as the bar's snapshot row.
        if (AppConfig.supportScreenshot) {
            this.captureButton.setOnTouchListener(new PlayerBarController$39(this));
        } else {
            this.captureButton.setVisibility(View.GONE);
        }
        final ToggleButton audioButton = (ToggleButton) findView(R.id.public_player_tbtn_talk);
        if (AppConfig.supportAudioTalk) {
            audioButton.setOnClickListener(new PlayerBarController$40(this));
        } else {
            audioButton.setVisibility(View.GONE);
        }
        this.audioIcon = (ImageView) this.rootView.findViewById(R.id.player1bar_bottom_iv_volume);
        this.toggleButton = (ToggleButton) findView(R.id.public_player_btn_voice);
        if (AppConfig.supportVoice) {
            // This second speaker toggle reads and writes the same LivePreviewMute key as
            // voiceButton, so both start from the same stored state.
            final PrefsHelper generalPrefs = PrefsHelper.open(activity, "GeneralInfo");
            if (generalPrefs.get("LivePreviewMute", false)) {
                toggleButton.setChecked(true);
            }
            toggleButton.setOnCheckedChangeListener(new PlayerBarController$41(this, generalPrefs));
        } else {
            toggleButton.setVisibility(View.GONE);
        }
        ((ImageButton) findView(R.id.public_player_btn_share_cancel_l)).setOnClickListener(new PlayerBarController$43(this));
        this.dateText = (TextView) rootView.findViewById(R.id.player1bar_text_zoompercent);
        // Sets the zoom label's alpha to 0 with a zero-length animation, so it starts fully
        // transparent.
        fadeView(dateText, 0, 0);
        this.rightTimeText = (TextView) rootView.findViewById(R.id.tv_surface_zoom);
        // The surface zoom label is kept INVISIBLE rather than GONE so that it still takes its
        // space in the layout.
        this.rightTimeText.setVisibility(View.INVISIBLE);
        this.currentTimeText = (TextView) rootView.findViewById(R.id.player1bar_text_time);
        this.endTimeText = (TextView) rootView.findViewById(R.id.player1bar_ptz_text_time);
        this.imageView = (ImageView) rootView.findViewById(R.id.player1bar_event_motion);
        this.rightArrow = (ImageView) rootView.findViewById(R.id.player1bar_event_sound);
        this.sensorIcon = (ImageView) rootView.findViewById(R.id.player1bar_event_sensor);
        this.bottomBar = (LinearLayout) rootView.findViewById(R.id.player1bar_ll_refresh);
        // The refresh row's click is handled by a separate listener object built with this
        // controller.
        this.bottomBar.setOnClickListener(new PlayerBarController$44(this));
        this.hiddenView = rootView.findViewById(R.id.player1bar_ll_turnon);
        this.settingsSwitch = (SettingsSwitch) rootView.findViewById(R.id.player1bar_ss_turnon);
        // The turn-on overlay starts hidden; toggleTimelineVisibility and onCameraTurnedOn show
        // and hide it.
        this.hiddenView.setVisibility(View.GONE);
        this.settingsSwitch.setOnCheckedChangeListener(new PlayerBarController$45(this));
        this.bottomButtonsLayout = (LinearLayout) rootView.findViewById(R.id.player1bar_ll_replay);
        this.bottomButtonsLayout.findViewById(R.id.player_replay).setOnClickListener(new PlayerBarController$46(this));
        this.bottomButtonsLayout.findViewById(R.id.player_play).setOnClickListener(new PlayerBarController$47(this));
        this.currentDayText = (TextView) rootView.findViewById(R.id.current_day);
        // Text size unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension's pixel value is used
        // as is: 12 in touch mode, 20 otherwise.
        this.currentDayText.setTextSize(0, activity.getResources().getDimension(this.isTouchEnabled ? R.dimen.testSize12 : R.dimen.testSize20));
        // The day label starts as today's date on the phone's clock; the date dialogs and picker
        // change the timeline focus afterwards.
        String today = DateUtils2.formatDate(activity, System.currentTimeMillis());
        this.currentDayText.setText(today);
        this.currentDayText.setOnClickListener(new PlayerBarController$48(this));
        this.backButton = (ImageButton) rootView.findViewById(R.id.goto_live);
        // The go-live button stays disabled until setPlaybackControls switches to playback and the
        // update bar is not showing.
        this.backButton.setEnabled(false);
        this.backButton.setOnClickListener(v -> returnToLivePlayback());
        this.topBarView = rootView.findViewById(R.id.player1bar_eventplay);
        // The event-play row is hidden in event mode, since the screen is already showing an event
        // there.
        this.topBarView.setVisibility(this.eventMode ? View.GONE : View.VISIBLE);
        this.topBarView.setOnClickListener(v -> openEvents());
        this.bottomBarView = rootView.findViewById(R.id.player1bar_favorites);
        this.bottomBarView.setVisibility(View.VISIBLE);
        this.bottomBarView.setOnClickListener(v -> openRecordedVideos());
        this.hintText = (TextView) rootView.findViewById(R.id.player1bar_shop);
        if (AppConfig.supportShop && this.shopEnabled && this.cameraInfo.isCarrierAllowed()) {
            this.hintText.setOnClickListener(v -> openDvrPlan());
        } else {
            this.hintText.setVisibility(View.GONE);
        }
        this.helpView = rootView.findViewById(R.id.player1bar_help);
        this.helpView.setVisibility(View.GONE);
        this.clipButton = (ImageButton) rootView.findViewById(R.id.player1bar_ib_save);
        // The save button starts disabled; its tag is filled with a TimelineItem by
        // selectRecordAt, selectRecordAtWithName or getRecordAt before it is enabled, so the tap
        // handler can read the item's start time.
        if (AppConfig.supportEventSave) {
            this.clipButton.setEnabled(false);
            this.clipButton.setOnClickListener(v -> openEventEditor(((TimelineItem) v.getTag()).getStartTime().longValue()));
        } else {
            rootView.findViewById(R.id.player1bar_rl_event_save).setVisibility(View.GONE);
        }
        this.back15sButton = (ImageButton) rootView.findViewById(R.id.player1bar_ib_back15s);
        this.bottomLayout = (LinearLayout) rootView.findViewById(R.id.player1bar_ll_playpause);
        this.bottomLayout.setVisibility(View.GONE);
        // Back 15 s steps the play position back by 15,000 ms: with a play time of 600,000 the
        // jump goes to 585,000 through selectPlayTime, which also restarts playback at 1.0x.
        if (AppConfig.supportBack15s) {
            this.back15sButton.setEnabled(false);
            this.back15sButton.setOnClickListener(v -> selectPlayTime(getCurrentPlayTime() - 15000L));
            this.closeButton = (ImageButton) rootView.findViewById(R.id.player_playpause);
            // The play/pause button starts selected, meaning playing; each tap flips the selected
            // state and hands the new state to setPlaying.
            this.closeButton.setSelected(true);
            if (this.closeButton != null) {
                this.closeButton.requestFocus();
                this.closeButton.setOnClickListener(v -> { v.setSelected(!v.isSelected()); setPlaying(v.isSelected()); });
            }
        } else {
            rootView.findViewById(R.id.player1bar_rl_back15s).setVisibility(View.GONE);
        }
        this.recordButton = (ImageButton) rootView.findViewById(R.id.timeline_zoom);
        this.recordButton.setOnClickListener(v -> enterManagerMode());
        // Codes 0, 2 and 1 are sent to the device for the SD, Auto and HD choices; the matching
        // "Off", "Auto" and "On" strings are what setBitrateSelection compares against.
        if (AppConfig.supportBitrateSwitch) {
            rootView.findViewById(R.id.player1_rl_hd_mask).setOnClickListener(v -> hideBitrateMask());
            ((TextView) rootView.findViewById(R.id.player1_tv_current_biterate)).setOnClickListener(v -> showBitrateMask());
            rootView.findViewById(R.id.player1_tv_sd).setOnClickListener(v -> selectQuality(0, "Off"));
            rootView.findViewById(R.id.player1_tv_auto).setOnClickListener(v -> selectQuality(2, "Auto"));
            rootView.findViewById(R.id.player1_tv_hd).setOnClickListener(v -> selectQuality(1, "On"));
            // The bitrate selection shows the current HD setting before the bitrate mask is hidden.
            setBitrateSelection(this.cameraInfo.getHdVideo());
            hideBitrateMask();
        } else {
            rootView.findViewById(R.id.player1_rl_biterate).setVisibility(View.GONE);
        }
        if (AppConfig.supportCurrentTimeClick) {
            // Tapping the current-time area opens the wheel date picker when that feature is on.
            findView(R.id.player1_ll_current_time).setOnClickListener(v -> showDatePicker());
        }
        initCameraMessageView();
        // Default icons first, then the region icons overwrite them, so the order of these two
        // calls must stay as is.
        applyDefaultButtonIcons();
        applySuiteButtonIcons();
        bindPtzControls(rootView);
        bindActionButtons(rootView);
        // Runs after everything else because it reads backButton and the timeline, which must
        // already be set.
        updateBannerState();
    }

    /**
     * Read by updateLayout before it shows the talk-start text; nothing in this class assigns it,
     * so that branch does nothing while it is null.
     */
    private TextView managerTextView;
    /**
     * Sets the orientation lock from the talk state, lays out the talk tips in landscape, and,
     * when orientation handling is off, either shows the tips or sends the talk-start request.
     */
    final void updateLayout() { // update player layout
        // With the talk-view subtype in use, the orientation listener is locked into landscape
        // while audioTalkActive is true; any other talk view never locks it.
        if (this.isTouchEnabled) {
            if (!isAudioTalkView()) {
                this.orientationListener.setIsland(false);
            } else {
                this.orientationListener.setIsland(this.audioTalkActive);
            }
            if (!AppConfig.orientationEnabled) {
                this.orientationListener.disable(); // disable orientation listener
            } else {
                this.orientationListener.enable(); // enable orientation listener
            }
        }
        if (this.audioTalkActive) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.bottomLinearLayout.getLayoutParams();
			bottomLinearLayout.setLayoutParams(layoutParams);
            View ll_audio_talk_tips = this.rootView.findViewById(R.id.player1bar_ll_audio_talk_tips);
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) ll_audio_talk_tips.getLayoutParams();
            // Places the tips just above the button bar: with controlLocation[1] of 1080, a bar
            // 120 pixels high and density 3.0, the top margin is 1080 - 120 - 60 = 900.
            marginParams.topMargin = this.controlLocation[1] - this.bottomLinearLayout.getHeight() - (int) (20 * this.displayMetrics.density);
            ll_audio_talk_tips.setLayoutParams(marginParams);
            layoutParams = (RelativeLayout.LayoutParams) ll_audio_talk_tips.getLayoutParams();
            // In RelativeLayout a rule value of -1 is RelativeLayout.TRUE and 0 removes the rule,
            // so this pins the tips to the parent's bottom and drops centring and right alignment.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            // -1 for height and width is MATCH_PARENT.
            layoutParams.height = -1;
            layoutParams.width = -1;
            ll_audio_talk_tips.setLayoutParams(layoutParams);
        }

        if (!AppConfig.orientationEnabled) {
            if (!this.audioEnabled) {
                showTipView(this.audioTalkTipsView);
            } else {
                if (this.managerTextView != null) {
                    // A pending message 31 would hide the tip text, so it is cancelled before new
                    // text is shown.
                    this.uiHandler.removeMessages(31);
                    this.managerTextView.setText(this.activity.getResources().getString(R.string.audio_talk_start));
                    this.managerTextView.setVisibility(View.VISIBLE);
                }
                // The flag makes the start request go out once; onAudioTalkTimeout clears it so
                // the user can try again.
                if (!this.isAudioTalking) {
                    this.isAudioTalking = true;
                    sendStopStatus(true);
                }
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates the controller, which must be the main thread for the view work below.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 3 (MSG_HIDE_GROUP) is the delayed auto-hide that showControls,
                // scheduleAutoHide and leaveManagerMode arm.
                case 3: hideControls(); break;
                case 4: bottomLayout.setVisibility(View.GONE); break;
                case 25: if (divider != null) divider.setVisibility(View.GONE); break;
                // Messages 21 and 22 start and stop the host's AudioTalker handle; with no host
                // both are ignored.
                case 21: if (getTalkStatus() != null) getTalkStatus().start(null, 0); break;
                case 22: if (getTalkStatus() != null) getTalkStatus().stop(); break;
                // Message 30 is the talk timeout armed by queryCameraState (200 ms) and
                // sendStopStatus (15 s); queryCameraState's success reply cancels it.
                case 30: onAudioTalkTimeout(); break;
                case 31: hideTipMessage(); break;
                case 39: hideBottomBar(); break;
                // 40 is both the schedule page (with its extras) and, empty, the end of a tapped PTZ direction's tip (PtzButtonListener)
                case PlayerController.MSG_OPEN_SCHEDULE: if (msg.obj instanceof Bundle) { activity.startActivity(new Intent(activity, com.arcsoft.privarex.setting.CameraSettingScheduleActivity.class).putExtras((Bundle) msg.obj)); break; }
                    // Reached only when obj is not a Bundle, because the break inside the if above
                    // ends the Bundle case first.
                    findView(R.id.player1bar_iv_ptz_left).setVisibility(View.GONE); findView(R.id.player1bar_iv_ptz_right).setVisibility(View.GONE); findView(R.id.player1bar_iv_ptz_up).setVisibility(View.GONE); findView(R.id.player1bar_iv_ptz_down).setVisibility(View.GONE); break;
                case 42: hideSuiteBottomBar(); break;
                // 24 and 33 both come from the timeline callbacks through sendInTimeline and
                // sendOutTimeline; arg1 is not read here.
                case 24: case 33: controlsView.setVisibility(View.GONE); timeline.invalidate(); break;
                // the timeline is reloaded: a reload after a delete ends the progress the delete left up
                case 37: timeline.invalidate(); stopTalkSession(); break;
                // MSG_SHOW_ZOOM_SCALE is 35 and MSG_HIDE_ZOOM_SCALE is 36; showZoomLevel puts the
                // text to show in obj.
                case MSG_SHOW_ZOOM_SCALE: dateText.setText((String) msg.obj); dateText.setVisibility(View.VISIBLE); break;
                case MSG_HIDE_ZOOM_SCALE: dateText.setVisibility(View.GONE); break;
                // Sent by deleteSharedCamera after a successful cancel; the activity result has
                // already been set, so finishing hands the camera id back to the caller.
                case PlayerController.DELETE_SHARE_CAMERA_SUCCESS: DeviceUtils.dismissProgressDialog(); activity.finish(); break;
                default: break;
            }
        }
    };
// ---- from PlayerBarController.2.java
    WindowManager.LayoutParams layoutParams;
    /**
     * Anchored to the zoom overlay's zoom-out button by addZoomOverlay; both buttons step the seek
     * bar by one.
     */
    ImageButton mTimelineButton;
    ImageButton ptzButton;
    HdVideoListener mHdVideoListener;
    private TextView liveText;
    private TextView managerHintText;
    private TextView mStatusText;
    CameraUpdateView controlBar;
    AudioTalkForHeMuView talkView;
    private ImageButton mPlayStateButton;
    private BridgeWebView webView;
    private ImageView fullScreenButton;
    private ImageButton mActionImageButton;
    private ImageButton mExtraImageButton;
    private View mMaskView;
    Button mActionButton;
    VerticalSeekBar volumeSeekBar;
    int mPlayerState;
    View bottomPanel;
    View divider;
    PullRefreshLayout refreshLayout;
    public boolean isFullScreen = false;
    private boolean mBarEnabled = true;
    /**
     * Set first thing in destroy; showMagicZoom checks it so that late calls do not touch views of
     * a closed screen.
     */
    boolean isDestroyed = false;
    private boolean controlsVisible = true;
    /**
     * Together these form a two-reply barrier: setMagicZoomState sets its flag, and once both are
     * true both are cleared and the host view is refreshed.
     */
    boolean mSettingStateReceived = false;
    boolean mZoomStateReceived = false;
    private boolean duplexMode = false;
    private TextView elapsedText = null;
    /**
     * Passed to every XmppHelper.send made by sendXmppCommand and sendPtzCommand, so their replies
     * all arrive at the same listener object.
     */
    private final ResponseListener mEventListener = new PlayerBarController$1(this);
    private SettingCallback mPurchaseListener = new PlayerBarController$31(this);
    /**
     * Used only to format times in log lines; updateTimeFormat replaces it with a 12- or 24-hour
     * pattern in the camera's time zone.
     */
    SimpleDateFormat logDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss ", Locale.US);
    /**
     * Any player state change reruns updateRecordingState, which keeps the play button and host
     * playback flag in step with the player.
     */
    final PlayerCallback deviceStateListener = new PlayerCallback() {
        @Override
        public void onStateChanged(int state) {
            updateRecordingState();
        }
    };
    PlayerController parentCallback;
    WindowManager windowManager;

    /**
     * Marks one of the SD, HD and Auto choices as selected and sets the current-bitrate label; the
     * match ignores case, and any other value, null included, leaves all three views as they were.
     */
    private void setBitrateSelection(String bitrate) {
        if ("On".equalsIgnoreCase(bitrate)) {
            TextView highLight = (TextView) rootView
                    .findViewById(R.id.player1_tv_current_biterate);
            highLight.setText(R.string.setting_video_format_hd);
            rootView.findViewById(R.id.player1_tv_sd).setSelected(false);
            rootView.findViewById(R.id.player1_tv_hd).setSelected(true);
            rootView.findViewById(R.id.player1_tv_auto).setSelected(false);
        } else if ("Off".equalsIgnoreCase(bitrate)) {
            TextView highLight = (TextView) rootView
                    .findViewById(R.id.player1_tv_current_biterate);
            highLight.setText(R.string.setting_video_format_sd);
            rootView.findViewById(R.id.player1_tv_sd).setSelected(true);
            rootView.findViewById(R.id.player1_tv_hd).setSelected(false);
            rootView.findViewById(R.id.player1_tv_auto).setSelected(false);
        } else if ("Auto".equalsIgnoreCase(bitrate)) {
            TextView highLight = (TextView) rootView
                    .findViewById(R.id.player1_tv_current_biterate);
            highLight.setText(R.string.setting_video_format_auto);
            rootView.findViewById(R.id.player1_tv_sd).setSelected(false);
            rootView.findViewById(R.id.player1_tv_hd).setSelected(false);
            rootView.findViewById(R.id.player1_tv_auto).setSelected(true);
        }
    }
    
    /**
     * Opens the chooser: the mask and choices show and the current-bitrate label hides;
     * hideBitrateMask does the reverse, and both do nothing unless HD bitrate is supported.
     */
    final void showBitrateMask() {
        if (AppConfig.hdBitrateSupported) {
            rootView.findViewById(R.id.player1_rl_biterate).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.player1_rl_hd_mask).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.player1_tv_current_biterate).setVisibility(View.GONE);
        }
    }
    
    final void hideBitrateMask() {
        if (AppConfig.hdBitrateSupported) {
            rootView.findViewById(R.id.player1_rl_biterate).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.player1_rl_hd_mask).setVisibility(View.GONE);
            rootView.findViewById(R.id.player1_tv_current_biterate).setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Reports whether a touch belongs to the bitrate controls: always true while the chooser mask
     * is open, otherwise true only when the point lies strictly inside the current-bitrate label's
     * on-screen rectangle, so points on its edges do not count.
     */
    public boolean isBitrateTouched(MotionEvent event) {
        boolean flag = false;
        if (AppConfig.hdBitrateSupported) {
            flag |= rootView.findViewById(R.id.player1_rl_hd_mask).getVisibility() == View.VISIBLE;
            View view = rootView.findViewById(R.id.player1_tv_current_biterate);
            if (view.getVisibility() == View.VISIBLE) {
                int[] location = new int[2];
                // The label's on-screen position is used as the left and top of the hit rectangle,
                // and its width and height give the right and bottom.
                view.getLocationOnScreen(location);
                if (event.getX() > location[0]
                        && event.getX() < location[0] + view.getWidth()
                        && event.getY() > location[1]
                        && event.getY() < location[1] + view.getHeight()) {
                    return true;
                }
            }
        }
        return flag;
    }
    
    /**
     * Reads one value from the player and pushes it to three places: the host's playback flag, the
     * play button's selected state and the bottom layout's visibility.
     */
    final void updateRecordingState() {
        final StreamSession video = getTalkConfig();
        // The flag is true only when a player exists and getRotation returns 7; with no player it
        // is false.
        boolean stopable =(null != video && 7 == video.getRotation()) ; 
        if (null != parentCallback){
            parentCallback.setPlaybackEnabled(stopable);
        }
        if (mPlayStateButton != null) {
            mPlayStateButton.setSelected(stopable);
        }
        // Cancels a pending delayed hide of bottomLayout so it cannot fire after the state it was
        // scheduled for has changed.
        uiHandler.removeMessages(4);
        if (stopable && !audioTalkActive) {
            bottomLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Sends command 30 with the partial flag; with direct restart it goes at once, otherwise only
     * after the user confirms the warning dialog, and cancel sends nothing.
     */
    protected void restartCamera(final boolean partial) {
        if (AppConfig.directRestartSupported) {
            sendXmppCommand(30, partial);
        } else {
            AlertDialog dialog = UiCompatUtils.createAlertDialogBuilder(activity)
                    .setTitle(R.string.heads_up).setMessage(R.string.restart_camera_warning)
                    .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendXmppCommand(30, partial);
                        }
                    }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();
            dialog.setCancelable(true);
            dialog.show();
        }
    }
    
    /**
     * Sends a setting to the camera by one of two routes: through PurchaseManager when the
     * purchase service is on and the command is not a special key, returning early, or else as an
     * XmppRequest of type 1793 through XmppHelper.
     */
    protected void sendXmppCommand(final int command, final Object value) {
        // special keys are sent silently, without the connecting message
        final boolean foreground = !KeyFlags.isSpecialKey(command);
        if (foreground) {
            // Normal commands show the connecting message through the host; the host is told about
            // the reply by the shared listeners.
            sendTalkCommand(null, activity.getString(R.string.connecting_message));
        }
     
        if (AppConfig.purchaseServiceEnabled &&  !KeyFlags.isSpecialKey(command)) {
            PurchaseManager.postRequest(cameraInfo.getSerialNumber(), command, value,
                    mPurchaseListener);
            return;
        }
        
        XmppRequest request = new XmppRequest(1793, command, value);
        if (!foreground) {
            // Special-key requests go out with value id 0; normal ones keep the id XmppRequest
            // gives them.
            request.setValueId(0);
        }
        
        XmppHelper.send(cameraInfo.getSerialNumber(), request, mEventListener);
    }

    /**
     * Sends a PTZ move of type 68 with the horizontal, vertical and mode values; the connecting
     * message is shown in every case, but the request is sent only when the purchase service is
     * off.
     */
    void sendPtzCommand(int leftright, int updown, int mode) {
        sendTalkCommand(null, activity.getString(R.string.connecting_message));
       
        if (!AppConfig.purchaseServiceEnabled) {
            XmppHelper.send(cameraInfo.getSerialNumber(), new XmppRequest(1793,
                    68, leftright, updown, mode), mEventListener);
        }
    }

    /**
     * Tells the HD listener whether the camera's stored HD value equals "On", ignoring case; it
     * does nothing when no listener is set.
     */
    public void refreshHdState(boolean hd){
        if (mHdVideoListener != null){
            mHdVideoListener.onHdVideoChanged(cameraInfo.getHdVideo().equalsIgnoreCase("On"));
        }
    }
    
    /**
     * With isBoss true the current listener hears the change; otherwise the listener is detached
     * while the state is set and the given listener is attached afterwards, so it replaces
     * whatever listener the button had before.
     */
    public void setCheckedSilently(ToggleButton button, boolean check, boolean isBoss,
            final CompoundButton.OnCheckedChangeListener listener) {
        if (button != null) {
            if (isBoss) {
                button.setChecked(check);
            } else {
                button.setOnCheckedChangeListener(null);
                button.setChecked(check);
                button.setOnCheckedChangeListener(listener);
            }
        }
    }
    
    /**
     * controlsVisible also decides whether the shop row shows in landscape; turning tips off hides
     * the hint text at once, while turning them on shows nothing until the next layout.
     */
    public void setTipVisible(boolean tipvisibel) {
        controlsVisible = tipvisibel;
        if (!controlsVisible) {
            hintText.setVisibility(View.GONE);
        }
    }
    
    /**
     * Works out in thousandths how far the surface is scaled from the video height: a
     * 1620-pixel-high surface over a 1080-pixel video gives 1000 * 1620 / 1080 = 1500, which is
     * above 1000 and so counts as enlarged.
     */
    public void updateZoomTag(SurfaceView video, int videowidth, int videoheight) {
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) video.getLayoutParams();
        // Integer division; a videoheight of 0 throws ArithmeticException.
        int radio = 1000 * params.height / videoheight;
        // && binds tighter than ||, so the toggle stays enabled while checked, or otherwise only
        // when the view is enlarged and the host reports recording.
        magicZoomToggle.setEnabled(magicZoomToggle.isChecked() || radio > 1000 && parentCallback != null
                && parentCallback.isRecording());
        SurfaceContainer container = null;
        // The toggle's tag keeps a SurfaceContainer holding the surface and video size, reused
        // between calls, so refreshMagicZoomEnabled can recompute the scale later without the
        // caller.
        if (SurfaceContainer.class.isInstance(magicZoomToggle.getTag())) {
            container = (SurfaceContainer) magicZoomToggle.getTag();
        } else {
            container = new SurfaceContainer(this);
        }
        container.surfaceView = video;
        container.viewWidth = videowidth;
        container.viewHeight = videoheight;
        magicZoomToggle.setTag(container);
    }
    
    /**
     * Checks the toggle when the camera's sort index is 1 and then decides whether it may be used:
     * with index 1 on it needs host recording plus the owner and camera-type checks, and with a
     * stored surface it needs the scale to be above 1000 thousandths as well; with neither it is
     * disabled.
     */
    public void refreshMagicZoomEnabled() {
        boolean shouldEnabled = false;
        magicZoomToggle.setChecked(cameraInfo.getSortIndex() == 1);
        if (cameraInfo.getSortIndex() == 1) {
            shouldEnabled = parentCallback != null && parentCallback.isRecording()
                    && cameraInfo.isShared() && cameraInfo.isOwner()
                    && !cameraInfo.isSnapshotSupported() && !cameraInfo.isDoorbellModel();
            magicZoomToggle.setEnabled(shouldEnabled);
        } else if (magicZoomToggle.getTag() != null) {
            SurfaceContainer container = (SurfaceContainer) magicZoomToggle.getTag();
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.surfaceView
                    .getLayoutParams();
            // Same thousandths scale as in updateZoomTag, taken from the stored surface and video
            // height.
            int radio = 1000 * params.height / container.viewHeight;
            
            shouldEnabled = radio > 1000
                    && parentCallback != null && parentCallback.isRecording()
                    && cameraInfo.isShared() && cameraInfo.isOwner()
                    && !cameraInfo.isSnapshotSupported() && !cameraInfo.isDoorbellModel();
            
            magicZoomToggle.setEnabled(shouldEnabled);
        } else {
            magicZoomToggle.setEnabled(shouldEnabled);
        }
    }
    
    /**
     * Only the value 1 turns the toggle on and makes it usable; any other value turns it off and
     * disables it.
     */
    public void setMagicZoomState(int value) {
        if (value == 1) {
            magicZoomToggle.setChecked(true);
            magicZoomToggle.setEnabled(true);
        } else {
            magicZoomToggle.setChecked(false);
            magicZoomToggle.setEnabled(false);
        }
        
        // This side of the two-reply barrier; the host view is refreshed only once the settings
        // reply has also set its flag.
        mZoomStateReceived = true;
        if (mZoomStateReceived && mSettingStateReceived) {
            mZoomStateReceived = false;
            mSettingStateReceived = false;
            stopTalkSession();
        }
    }
    
    public void showMagicZoom(boolean show) {
        if (isDestroyed) {
            return;
        }
        // The row shows only when both the camera supports zoom and the caller asks for it;
        // showing it also recomputes whether the toggle may be used.
        boolean shouldShown = cameraInfo.isZoomSupported() && show;
        if (shouldShown) {
            rootView.findViewById(R.id.player1bar_rl_magic_zoom).setVisibility(View.VISIBLE);
            refreshMagicZoomEnabled();
        } else {
            rootView.findViewById(R.id.player1bar_rl_magic_zoom).setVisibility(View.GONE);
        }
    }
    
    /**
     * Gives DateUtils2 the camera's time zone, its display name and the phone's 12/24-hour
     * setting, then rebuilds logDateFormat to match.
     */
    public void updateTimeFormat() {
        DateUtils2.setTimeZoneAndFormat(
                TimeZone.getTimeZone(TimeZoneUtils2.findZoneId(cameraInfo.getModelName())),
                TimeZoneUtils2.getZoneName(activity,
                        TimeZoneUtils2.findZoneId(cameraInfo.getModelName())),
                android.text.format.DateFormat.is24HourFormat(activity));
        
        if (DateFormat.is24HourFormat(activity)) {
            logDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss ", Locale.US);
        } else {
            // The 12-hour pattern gives text such as "03-14 02:05:09 PM " in the camera's zone.
            logDateFormat = new SimpleDateFormat("MM-dd hh:mm:ss a ", Locale.US);
        }
        logDateFormat.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils2.findZoneId(cameraInfo
                .getModelName())));
    }
    
    public void setStatusText(String status) {
        if (mStatusText != null) {
            mStatusText.setText(status);
        }
    }

    /**
     * The refresh row shows only when asked and the record bar is not visible; in every other case
     * it is hidden.
     */
    public void setBottomBarVisible(boolean visible) {
        if (visible && bottomButtonsLayout.getVisibility() != View.VISIBLE) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }
    }
    
    /**
     * Reapplies the camera zone and the phone's hour format to the timeline and redraws it;
     * onTimeZoneChanged calls it after updateTimeFormat.
     */
    public void refreshTimeline() {
        timeline.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils2.findZoneId(cameraInfo
                .getModelName())));
        timeline.setIs24Hour(android.text.format.DateFormat.is24HourFormat(activity));
        timeline.invalidate();
    }
    
    public long getCurrentTime() {
        return timeline.getCenterTime();
    }
    
    /**
     * On a hit the found item goes into the save button's tag and save and back 15 s are enabled;
     * on a miss null is returned and both buttons are left as they were.
     */
    public TimelineItem selectRecordAt(long timestamp) {
        TimelineItem retval = timeline.scrollToRecordAt(timestamp);
        if (retval != null) {
            clipButton.setTag(retval);
            clipButton.setEnabled(true);
            back15sButton.setEnabled(true);
        }
        return retval;
    }
    
    /**
     * The same as selectRecordAt, except the timeline searches by both time and record name.
     */
    public TimelineItem selectRecordAtWithName(long timestamp, String name) {
        TimelineItem retval = timeline.searchRecord(timestamp, name);
        if (retval != null) {
            clipButton.setTag(retval);
            clipButton.setEnabled(true);
            back15sButton.setEnabled(true);
        }
        return retval;
    }
    
    /**
     * Of the update view's callbacks only the visibility one acts: when the view says it is
     * hidden, its row is set to GONE.
     */
    private void initUpdateBar() {
        controlBar = new CameraUpdateView(activity,
                rootView.findViewById(R.id.player1bar_ll_update), cameraInfo,
                new CameraUpdateListener() {
                    public void onUpdateRequired() {}
                    public void onUpdateRetry() {}
                    public void onUpdateError(int code) {}
                    public void onCheckFinished() {}

                    @Override
                    public void onVisibilityChanged(boolean visible) {
                        if (!visible) rootView.findViewById(R.id.player1bar_ll_update).setVisibility(View.GONE);
                    }
                });
        controlBar.updateStatus();
    }
    
    /**
     * The notice text and the talk hint text both start hidden; showTipMessage, showMobileDataTip
     * and clearStatus drive them afterwards.
     */
    private void initMessageViews() {
        liveText = (TextView) activity.findViewById(R.id.player1bar_text_msg);
        liveText.setVisibility(View.GONE);
        managerHintText = (TextView) activity.findViewById(R.id.player1bar_audiotalk_text_msg);
        managerHintText.setVisibility(View.GONE);
    }

    /**
     * Inflates the recorded-video thumbnail card and adds it to the window 100 dp above the bottom
     * edge, centred; FLAG_NOT_FOCUSABLE keeps it from taking key focus from the activity.
     */
    private void addThumbnailOverlay(Context context) {
        bottomPanel = LayoutInflater.from(context).inflate(
                R.layout.timeline_recorded_video_thumbnail, null);
        bottomPanel.setClickable(true);
        // Tapping the card ends clip playback and goes back to live, but only while a host is
        // attached.
        bottomPanel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != parentCallback) {
                    returnToLivePlayback();
                }
            }
        });
        bottomPanel.setVisibility(View.GONE);

        // "window" is the value of Context.WINDOW_SERVICE.
        windowManager = (WindowManager) context.getSystemService("window");
        layoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // With density 3.0 the card sits 300 pixels above the bottom edge.
        layoutParams.y = (int) (100 * displayMetrics.density);
        windowManager.addView(bottomPanel, layoutParams);
    }

    /**
     * Builds the timeline zoom overlay, with zoom-in and zoom-out buttons around a vertical seek
     * bar, and adds it to the window at the bottom left; the seek bar starts at 10.
     */
    private void addZoomOverlay(Context context) {
        divider = LayoutInflater.from(context).inflate(
                R.layout.timeline_zoom_view, null);
        recordButton = (ImageButton) divider.findViewById(R.id.timeline_zoomin);
        recordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap moves the zoom bar by one step; SeekBar limits the value to its own
                // range.
                volumeSeekBar.setProgress(volumeSeekBar.getProgress() + 1);
            }
        });
        ptzButton = (ImageButton) divider.findViewById(R.id.timeline_zoomout);
        ptzButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                volumeSeekBar.setProgress(volumeSeekBar.getProgress() - 1);
            }
        });
        volumeSeekBar = (VerticalSeekBar) divider.findViewById(R.id.vertical_Seekbar);
        volumeSeekBar.setProgress(10);
        ((VerticalSeekBar) divider.findViewById(R.id.vertical_Seekbar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                // The buttons follow the bar's position: at the maximum zoom-in is disabled, at 0
                // zoom-out is disabled, and in between both work.
                divider.findViewById(R.id.timeline_zoomin).setEnabled(progress < seekBar.getMax());
                ptzButton.setEnabled(progress > 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
        divider.setVisibility(View.GONE);
        // Overwrites the shared windowManager and layoutParams fields that addThumbnailOverlay
        // set; both come from the same window service.
        windowManager = (WindowManager) context.getSystemService("window");
        layoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        layoutParams.y = (int) (100 * displayMetrics.density);
        windowManager.addView(divider, layoutParams);

    }

    /**
     * Sets up the bottom talk row: the mute icon, snapshot, either the duplex talk button or the
     * press-and-hold one, the small-screen paddings, and the clip button.
     */
    private void initAudioTalkControls() {
        if (AppConfig.audioTalkEnabled) {
            this.talkView = (AudioTalkForHeMuView) rootView
                    .findViewById(R.id.player1bar_bottom_atv_talking);
            final PrefsHelper helper = PrefsHelper.open(activity, "GeneralInfo");
            // The icon starts from the same LivePreviewMute preference as the speaker toggles.
            if (helper.get("LivePreviewMute", false)) {
                audioIcon.setImageResource(R.drawable.hemu_mute_style);
            } else {
                audioIcon.setImageResource(R.drawable.hemu_volume_style);
            }

            audioIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The bar's Sound toggle mutes the player, stores the choice and sets this icon.
                    voiceButton.toggle();
                }
            });

            // Snapshot needs a host, since the image comes from the host's player.
            rootView.findViewById(R.id.player1bar_bottom_iv_snapshot).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (parentCallback != null) {
                                takeSnapshot();
                            }
                        }
                    });

            // Duplex talk needs both the controller flag and AppConfig.duplexTalkEnabled;
            // otherwise the press-and-hold button is set up instead.
            if (duplexMode && AppConfig.duplexTalkEnabled) {
                final TextView duplexText = (TextView) findView(R.id.player1bar_bottom_tv_talk_duplex);
                duplexText.setEnabled(false);
                final AudioTalkBgView duplexView = (AudioTalkBgView) findView(R.id.player1bar_bottom_iv_talk_duplex);
                duplexView.setEnabled(false);
                duplexView.setSelected(false);

                duplexView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!v.isEnabled()) {
                            return;
                        }

                        // Each tap flips the talking state for the icon and its label and shows or
                        // hides the elapsed time text.
                        boolean talking = !duplexView.isSelected();
                        duplexView.setSelected(talking);
                        duplexText.setSelected(talking);
                        elapsedText.setVisibility(talking ? View.VISIBLE : View.GONE);
                    }
                });
                // The listener above reads elapsedText only when tapped, so assigning it after the
                // listener is attached is enough.
                elapsedText = (TextView) findView(R.id.tv_player1bar_bottom_talk_time);
                elapsedText.setVisibility(View.GONE);

            } else {
                rootView.findViewById(R.id.player1bar_bottom_tv_talk).setEnabled(false);
                final AudioTalkBgView talkView = (AudioTalkBgView) rootView.findViewById(R.id.player1bar_bottom_iv_talk);
                talkView.setEnabled(false);

                // Press-and-hold flow: once the hold is accepted the button is selected and the
                // stop text shows; releasing or cancelling reverts both and refreshes the host
                // view.
                talkView.setAudioTalkViewListener(new AudioTalkBgView.AudioTalkViewListener() {

                    @Override
                    public void onTouchCancel() {
                        onTouchUp();
                    }

                    @Override
                    public void onTouchDone() {
                        talkView.setSelected(true);
                        TextView text = (TextView) rootView
                                .findViewById(R.id.player1bar_bottom_tv_talk);
                        text.setText(R.string.player_stop_talk);
                        bottomLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onTouchUp() {
                        talkView.setSelected(false);
                        TextView textview = (TextView) rootView
                                .findViewById(R.id.player1bar_bottom_tv_talk);
                        bottomLayout.setVisibility(View.GONE);
                        textview.setText(R.string.player_start_talk);
                        stopTalkSession();
                    }
                });

                // Screens 480 pixels wide or less get fixed pixel paddings so the four buttons
                // fit.
                if (DeviceUtils.getScreenWidth(activity) <= 480) {
                    Logger.debug("MediaPlayerController", "screen width is less 480 pixel, resize button size");
                    View audioTalk = this.talkView;
                    View snapshot = rootView.findViewById(R.id.player1bar_bottom_iv_snapshot);
                    audioIcon.setPadding(20, 20, 20, 20);
                    audioTalk.setPadding(50, 50, 50, 50);
                    talkView.setPadding(40, 40, 40, 40);
                    snapshot.setPadding(20, 20, 20, 20);
                }
            }
            if (AppConfig.audioTalkEnabled) {
                View talk = rootView.findViewById(R.id.player1bar_bottom_iv_talk);
                View talk2 = rootView.findViewById(R.id.player1bar_bottom_iv_talk_duplex);
                View clip = rootView.findViewById(R.id.player1bar_bottom_iv_clip);
                View audioTalking = rootView.findViewById(R.id.player1bar_bottom_atv_talking);

                // The dp value comes from DeviceUtils.getScreenHeight divided by density: 1184
                // pixels at density 2.0 gives 592 dp, at or below the 600 dp limit, so the smaller
                // paddings and margins are used; 1920 at 3.0 gives 640 dp and keeps the defaults.
                float density = DeviceUtils.getDensity(activity);
                float widthPx = DeviceUtils.getScreenHeight(activity);
                float widthDp = widthPx / density;

                int padding = activity.getResources().getDimensionPixelSize(
                        R.dimen.audio_talk_bgview_padding_small);
                int paddingTalking = activity.getResources().getDimensionPixelSize(
                        R.dimen.audio_talking_bgview_padding_small);
                int margin = activity.getResources().getDimensionPixelSize(
                        R.dimen.audio_talk_horizontal_layout_margin_big);

                int boundaryWidthDp = 600;

                if (widthDp <= boundaryWidthDp) {
                    talk.setPadding(padding, padding, padding, padding);
                    talk2.setPadding(padding, padding, padding, padding);
                    clip.setPadding(padding, padding, padding, padding);
                    audioTalking.setPadding(paddingTalking, paddingTalking, paddingTalking, paddingTalking);

                    // The same LayoutParams object is given to all three views, so they share one
                    // instance and later changes to it affect all three.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) talk.getLayoutParams();
                    layoutParams.setMargins(margin, 0, margin, 0);
                    talk.setLayoutParams(layoutParams);
                    talk2.setLayoutParams(layoutParams);
                    clip.setLayoutParams(layoutParams);
                }
            }

            // The clip button enters timeline manager mode, where a time range can be selected.
            rootView.findViewById(R.id.player1bar_bottom_iv_clip).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (parentCallback != null) {
                                enterManagerMode();
                            }
                        }
                    });
        }
    }

    /**
     * Wires the region-only bottom buttons for favourites/PTZ, events and the normal-screen
     * toggle; isSuiteDisabled returns false, so taps go through whenever a host is attached.
     */
    private void initChinaMobileButtons() {

        if (AppConfig.DefaultVideoSize == Region.ChinaMobile) {
            rootView.findViewById(R.id.player1bar_bottom_iv_favi_suite).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (isSuiteDisabled()) {
                                return;
                            }
                            if (parentCallback != null) {
                                showPtzControls();
                            }
                        }
                    });
            rootView.findViewById(R.id.player1bar_bottom_iv_event_suite).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (isSuiteDisabled()) {
                                return;
                            }
                            if (parentCallback != null) {
                                openEvents();
                            }
                        }
                    });

            fullScreenButton = (ImageView) rootView.findViewById(R.id.player1bar_ib_normal_screen);
            fullScreenButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (parentCallback != null) {
                        toggleFullScreen();
                    }
                }
            });
        }
    }
    
    /**
     * Enables pull-to-refresh only while the web page is scrolled to its very top, so pulling down
     * inside a scrolled page scrolls the page rather than starting a refresh.
     */
    @Override
    public void onScrollChanged() {
        if (webView.getScrollY() == 0) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }
    }
    
    /**
     * Shows the video quality row and attaches the HD listener; without audio talk the toggle also
     * gets a click listener.
     */
    private void initVideoQualityToggle() {
        if (AppConfig.videoQualityEnabled) {
            if (AppConfig.audioTalkEnabled) {
                rootView.findViewById(R.id.player1bar_rl_video_quality).setVisibility(
                        View.VISIBLE);
                ((ToggleButton) rootView.findViewById(R.id.player1bar_tb_video_quality))
                        .setOnCheckedChangeListener(new HdCheckedListener(this));
                
            } else {
                rootView.findViewById(R.id.player1bar_rl_video_quality).setVisibility(
                        View.VISIBLE);
                ToggleButton qualityToggle = (ToggleButton) rootView
                        .findViewById(R.id.player1bar_tb_video_quality);
                qualityToggle.setOnCheckedChangeListener(new HdCheckedListener(this));
                qualityToggle.setOnClickListener(new PlayerClickListener(this));
            }
        }
    }

    public void checkHdSupport() {
        if (AppConfig.videoQualityEnabled && !AppConfig.qualityLocked) {
        }
    }
    
    public void checkPlaybackFlag() {
        if (!AppConfig.qualityLocked) {
        }
    }
    
    /**
     * Stores the mode, updates the chooser to the matching label, closes it, and then sends the
     * mode to the camera as command 30.
     */
    private void selectQuality(int mode, String quality) {
        ptzMode = mode;
        setBitrateSelection(quality);
        hideBitrateMask();
        sendXmppCommand(30, Integer.valueOf(mode));
    }

    final void setPlaying(boolean playing) {
        // A player already in the asked state (7 = paused) only takes the icon; a change goes to the host.
        StreamSession video = getTalkConfig();
        if (video != null && (video.getRotation() == 7) != playing) {
            ((ImageView) rootView.findViewById(R.id.player1bar_iv_manager_play)).setImageResource(playing ? R.drawable.btn_player_pause : R.drawable.btn_player_play);
        } else {
            // With no player getTalkConfig returns null, so only setPlayPauseIcon runs.
            setPlayPauseIcon(playing);
        }
    }

    /**
     * Clearing cameraSettings first means a later selectRecord takes the plain showRecordPlayer
     * path; the host then resets the player and the bar switches to its live layout.
     */
    final void returnToLivePlayback() {
        cameraSettings = null;
        if (parentCallback != null) {
            parentCallback.onPlayerReset();
        }
        setPlaybackControls(true, true);
    }

    /**
     * Searches the whole decor view, not only this bar.
     */
    final View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Returns false in every case, so the isSuiteDisabled guards in the click handlers never stop
     * a tap.
     */
    final boolean isSuiteDisabled() {
        return false;
    }

    /**
     * True only when AppConfig.DefaultVideoSize is not the region value tested here and touch mode
     * is on; onConfigurationChanged uses it to hide the event, favourites and shop rows.
     */
    private boolean isChinaMobileEnabled() {
        return (AppConfig.DefaultVideoSize != Region.ChinaMobile && AppConfig.DefaultVideoSize != Region.ChinaMobile && isTouchEnabled);
    }
// ---- from PlayerBarController.3.java
	private RelativeLayout actionBar;
	private View contentView;
	// Suite camera sharing end
	
	private RadioGroup radioGroup;
	/**
	 * Chooses between a delayed and an immediate show in handleScrollTouch, and whether
	 * updateLiveIndicator arms the 6-second hide.
	 */
	boolean autoHideDelayed = false;
	
	/**
	 * Used for the list dialog and the date selector text, in the phone's default locale.
	 */
	SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy/MM/dd");
	SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM/dd");
	/**
	 * Computed once when the controller is built; showDatePicker preselects the entry with this
	 * "MM/dd" text.
	 */
	String todayDate = shortDateFormat.format(new Date());
	TextView dateSelectorView;
	final Object imageCallback = new Object() {
	};

	/**
	 * Kept in a field because the list's item listener, made before the dialog, needs it in order
	 * to dismiss it.
	 */
	AlertDialog alertDialog;
	private LayoutForTouch touchLayout;
	
	/**
	 * True only when talk is not disabled in AppConfig and eventListener exists and is the
	 * AudioTalkForPrivarexView subtype.
	 */
	final boolean isAudioTalkView() {
		return !AppConfig.audioTalkDisabled && eventListener != null ? eventListener instanceof AudioTalkForPrivarexView : false;
	}
	
	public void showBottomBar(boolean show) {
		if (!isSuiteDisabled() || audioTalkActive) return;

		// Every call cancels the pending hide and arms a new one 10 seconds later, so the bar
		// hides 10 seconds after the last call.
		uiHandler.removeMessages(39);
		uiHandler.sendEmptyMessageDelayed(39, 10 * 1000);
		View centerBar = findView(R.id.player1bar_bottom_rl_center);//only show buttons in center of player
		if (centerBar.getVisibility() != View.VISIBLE) {
			centerBar.clearAnimation();
			centerBar.setVisibility(View.VISIBLE);
			// The fade-in runs only when the bar was hidden and the caller asks for it; a bar that
			// is already visible is left alone.
			if (show) {
				Animation fadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
				centerBar.startAnimation(fadeIn);
			}
		}
	}

	/**
	 * Fades the centre button bar out and sets it to GONE when the fade ends; a bar that is not
	 * visible is left alone, so repeated message 39 does nothing extra.
	 */
	final void hideBottomBar() {
		//add check operation to avoid unexpected hideBottomBar
		View v = findView(R.id.player1bar_bottom_rl_center);
		if (v.getVisibility() == View.VISIBLE) {
			Animation fadeOut = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
			// Keeps the view visible while the fade runs; the listener below hides it at the end.
			v.setVisibility(View.VISIBLE);
			fadeOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					v.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});

			v.startAnimation(fadeOut);
		}
	}
	
	/**
	 * The region bar version of showBottomBar, using message 42; it does nothing outside that
	 * region, in landscape, or when the bar is turned off.
	 */
	public void showSuiteBottomBar(boolean show) {
		if (AppConfig.region != Region.ChinaMobile || audioTalkActive)
			return;
		if (!AppConfig.suiteBottomBarEnabled) return;

		uiHandler.removeMessages(42);
		uiHandler.sendEmptyMessageDelayed(42, 10 * 1000);
		View centerBar = findView(R.id.player1bar_bottom_rl_center_suite);//only show buttons in center of player
		if (centerBar.getVisibility() != View.VISIBLE) {
			centerBar.clearAnimation();
			centerBar.setVisibility(View.VISIBLE);
			if (show) {
				Animation fadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
				centerBar.startAnimation(fadeIn);
			}
		}
	}

	/**
	 * Same checks as showSuiteBottomBar, so a queued message 42 cannot hide the bar in landscape.
	 */
	final void hideSuiteBottomBar() {
		if (AppConfig.region != Region.ChinaMobile || audioTalkActive)
			return;
		if (!AppConfig.suiteBottomBarEnabled) return;
		
		//add check operation to avoid unexpected hideBottomBar
		View v = findView(R.id.player1bar_bottom_rl_center_suite);
		if (v.getVisibility() == View.VISIBLE) {
			Animation fadeOut = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
			v.setVisibility(View.VISIBLE);
			fadeOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					v.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});

			v.startAnimation(fadeOut);
		}
	}
	
	/**
	 * Fills the thumbnail overlay for a timeline item: date, time and event-type icons, then
	 * starts a download of the event or section thumbnail, with the listener below showing the
	 * result or a grey "no data" card.
	 */
	void bindThumbnail(final com.arcsoft.closeli.data.TimelineItem item, final long time) {
		// The item's display text is captured now; the listener compares it again when the image
		// arrives and drops the result if the item's text has changed since, so a late reply does
		// not replace a newer card.
		final String loadingText = item.getDisplayText();
		final String eventKey = TimelineUtils.getEventKey(item.getEventInfo());
		final String sectionKey = TimelineUtils.getSectionKey(item.getSectionInfo());
		ThumbnailListener loader = new ThumbnailListener() {
			public void onThumbnail(String taskId, String path) {
				Bitmap thumb = path != null ? BitmapFactory.decodeFile(path) : null;
				int returnCode = thumb != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
				// The overlay is kept by this controller; the null check keeps a reply that
				// arrives without it from failing.
				if (divider == null) {
					return;
				}
				if (loadingText.equals(item.getDisplayText())) {
					if (returnCode == Activity.RESULT_OK && thumb != null) {
						if (item.isEventRecord()) {
							// An event image is accepted when the event has no key or the finished
							// task's id is that key; a section image needs the section key to
							// match.
							if (eventKey == null || TextUtils.equals(eventKey, taskId)) {
								((ImageView)divider.findViewById(R.id.image)).setImageBitmap(thumb);
								divider.findViewById(R.id.icon_play).setVisibility(View.VISIBLE);
								divider.setClickable(true);
							}
						} else if (TextUtils.equals(sectionKey, taskId)) {
							((ImageView)divider.findViewById(R.id.image)).setImageBitmap(thumb);
							divider.findViewById(R.id.icon_play).setVisibility(View.VISIBLE);
							divider.setClickable(true);
						}
						
						// The loading spinner goes away once a decoded image arrives, whether or
						// not its key matched.
						divider.findViewById(R.id.thumbnail_loading).setVisibility(View.GONE);
					} else {
						((ImageView)divider.findViewById(R.id.image)).setImageResource(R.color.clr_text_grey_2);
						divider.setClickable(false);
						divider.findViewById(R.id.no_data_tips).setVisibility(View.VISIBLE);
						divider.findViewById(R.id.icon_play).setVisibility(View.GONE);
						divider.findViewById(R.id.thumbnail_loading).setVisibility(View.GONE);
					}
				}
			}
		};
		
		((ImageView)divider.findViewById(R.id.image)).setImageBitmap(null);
		((TextView)divider.findViewById(R.id.date)).setText(DateUtils2.formatDate(activity, time));
		((TextView)divider.findViewById(R.id.time)).setText(DateUtils2.formatTime(activity, time));
		DownloadThumbnailTask loader2 = null;
		if (item.isEventRecord()) {
			// szType "1" shows the motion icon, "2" sound, "3" face, and values from 2001 to 3000
			// show the sensor icon.
			divider.findViewById(R.id.record_mode_motion).setVisibility("1".equals(item.getEventInfo().szType) ? View.VISIBLE : View.GONE);
			divider.findViewById(R.id.record_mode_sound).setVisibility("2".equals(item.getEventInfo().szType) ? View.VISIBLE : View.GONE);
			divider.findViewById(R.id.record_mode_face).setVisibility("3".equals(item.getEventInfo().szType) ? View.VISIBLE : View.GONE);
			// Integer.parseInt throws NumberFormatException when szType is not a whole number.
			divider.findViewById(R.id.record_mode_sensor).setVisibility(Integer.parseInt(item.getEventInfo().szType) >= 2001 && Integer.parseInt(item.getEventInfo().szType) <= 3000 ? View.VISIBLE : View.GONE);

			// Event items with lStatus 4 load the event's own thumbnail; other event items fall
			// back to the section thumbnail, and with no section the card shows the no-data state
			// and starts no download.
			if (item.getEventInfo().lStatus == 4L) {
				loader2 = new DownloadThumbnailTask(activity,
						TimelineUtils.getEventKey(item.getEventInfo()),
						UserSession.buildEventThumbnailUrl(item.getDeviceId(), item.getEventInfo()), loader);
			} else if (item.getSectionInfo() != null) {
				loader2 = new DownloadThumbnailTask(activity,
						TimelineUtils.getSectionKey(item.getSectionInfo()),
						UserSession.buildSectionThumbnailUrl(item.getDeviceId(), time, cameraInfo.getSerialNumber()), loader);
			} else {
				((ImageView)divider.findViewById(R.id.image)).setImageResource(R.color.clr_text_grey_2);
				divider.setClickable(false);
				divider.findViewById(R.id.no_data_tips).setVisibility(View.VISIBLE);
				divider.findViewById(R.id.icon_play).setVisibility(View.GONE);
			}
		} else {
			divider.findViewById(R.id.record_mode_motion).setVisibility(View.GONE);
			divider.findViewById(R.id.record_mode_sound).setVisibility(View.GONE);
			divider.findViewById(R.id.record_mode_face).setVisibility(View.GONE);
			// Non-event items always load the section thumbnail for this time and camera.
			loader2 = new DownloadThumbnailTask(activity,
					TimelineUtils.getSectionKey(item.getSectionInfo()),
					UserSession.buildSectionThumbnailUrl(item.getDeviceId(), time, cameraInfo.getSerialNumber()), loader);
		}

		if (loader2 != null) {
			// A pending message 25 would hide the overlay while the new thumbnail loads, so it is
			// cancelled first.
			if (uiHandler.hasMessages(25)) {
				uiHandler.removeMessages(25);
			}
			divider.findViewById(R.id.thumbnail_loading).setVisibility(View.VISIBLE);
			divider.findViewById(R.id.icon_play).setVisibility(View.GONE);
			// Runs the download in the background; the listener above handles its result.
			loader2.execute();
			// Logs the first step of the thumbnail fetch, keyed by event id or section id.
			if (item.isEventRecord()) {
				StatisticUtils.record(EventType.GetEventThumbnail, ConnectionStep.Step1,
						"EventId=" + TimelineUtils.getEventKey(item.getEventInfo()));
			} else {
				StatisticUtils.record(EventType.GetSectionThumbnail, ConnectionStep.Step1,
						"SectionId=" + TimelineUtils.getSectionKey(item.getSectionInfo()));
			}
		}
	}

	/**
	 * Logs the page and event, then asks SnapshotManager to save the current player's frame; the
	 * result callback is empty, so nothing else happens on success or failure here.
	 */
	final void takeSnapshot() {
		EventReporter.startPage("screenshots_taken");

		IPCamApplication app = IPCamApplication.getInstance();
		app.recordEvent("1_Video_Snapshot");

		// The path can be "" or null when createSnapshotPath cannot find room for the file.
		SnapshotManager.getInstance().takeSnapshot(activity, getTalkConfig(), createSnapshotPath(), new SnapshotCallback() {
			@Override
			public void onResult(SnapshotResult result) {
			}
		});
	}

	/**
	 * Returns "" when external storage is missing or has 1,048,576 bytes (1024 * 1024) or less
	 * free, null when the Snapshot folder cannot be made, and otherwise a path in that folder
	 * whose file name is a yyyy-MM-dd-HH-mm-ss-SSS timestamp with the .png extension.
	 */
	private String createSnapshotPath() {
		String filePath = "";
		File file = Environment.getExternalStorageDirectory();
		if (file.exists() && file.getFreeSpace() > 1024 * 1024) {
			String picDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DeviceUtils.getAppFolderName(activity) + "/Snapshot/";
			File dir = new File(picDir);
			// exists or mkdirs: an existing folder is reused and a missing one is created with its
			// parents.
			if (dir.exists() || dir.mkdirs()) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US);
				String picName = sdf.format(new Date()) + ".png";
				filePath = picDir + picName;
			} else {
				filePath = null;
			}
		}

		return filePath;
	}

	/**
	 * Builds a list dialog with one row per timeline day: row i is timestamp minus i days of
	 * 86,400,000 ms each, so row 0 is the given day and the last row is the oldest; the row at
	 * focusDayIndex is shown selected.
	 */
	private AlertDialog createDateSwitchDialog(long timestamp, int focusDayIndex, AdapterView.OnItemClickListener onItemClickListener) {
		List<Long> dayLabels = new ArrayList<>(Timeline.scaleDays);
		for (int i = 0; i <= Timeline.scaleDays - 1; i++) {
			// With scaleDays 7 the rows are the given day and the six days before it.
			long t = timestamp - i * 86400000L;
			dayLabels.add(t);
		}
		
		ListView listView = new ListView(activity);
		listView.setBackgroundColor(activity.getResources().getColor(R.color.clr_white));
		listView.setSelector(android.R.color.transparent);
		listView.setCacheColorHint(activity.getResources().getColor(android.R.color.transparent));
		listView.setOnItemClickListener(onItemClickListener);
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return dayLabels.size();
			}

			@Override
			public Object getItem(int position) {
				return dayLabels.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows reuse a recycled TextView when one is handed back, so row views are not
				// made again while scrolling.
				TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
				textView.setText(fullDateFormat.format(new Date(dayLabels.get(position))));
				textView.setSelected(position == focusDayIndex);
				return textView;
			}
		});

		AlertDialog.Builder dlgBuilder =  UiCompatUtils.createAlertDialogBuilder(activity);
		dlgBuilder.setTitle(R.string.switch_to);
		dlgBuilder.setView(listView);
		dlgBuilder.setNegativeButton(activity.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dlgBuilder.setCancelable(true);
		AlertDialog dlg = dlgBuilder.create();
		return dlg;
	}
	
	/**
	 * Opens the day list and, on a pick, moves the timeline focus to that day's start and updates
	 * the date selector text.
	 */
	protected void showDateDialog() {
		final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row index goes straight to timeline.getTimestamp, so the timeline must count
				// its days in the same order as the list.
				long startTime = timeline.getTimestamp(position);
				timeline.setFocusTime(startTime);
				String title = shortDateFormat.format(new Date(startTime));
				if (dateSelectorView != null) // only the camera-message panel has it
					dateSelectorView.setText(title);
				alertDialog.dismiss();
			}
		};
		long currentDayStamp = timeline.getCurrentTimestamp();
		// Turns the timeline's focus day index into a list row counted from the newest day: with
		// scaleDays 7 and focus index 6 the selected row is 0.
		int diff = Timeline.scaleDays - 1 - timeline.getFocusDayIndex();
		alertDialog = createDateSwitchDialog(currentDayStamp, diff, onItemClickListener);
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
		// The height is set after show, once the dialog's window exists: 300 dp, which is 900
		// pixels at density 3.0.
		WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
		params.height = (int) (300 * displayMetrics.density);
		alertDialog.getWindow().setGravity(Gravity.CENTER);
		alertDialog.getWindow().setAttributes(params);
	}
	
	/**
	 * Offers the last scaleDays days in a wheel picker, newest first as "MM/dd", and moves the
	 * timeline focus to the chosen day.
	 */
	protected void showDatePicker() {
		long currentDayStamp = timeline.getCurrentTimestamp();
		final List<Long> dayLabels = new ArrayList<>();
		
		ArrayList<String> items= new ArrayList<>();
		
		for (int i = 0; i< Timeline.scaleDays; i++) {
			// Entry i is currentDayStamp minus i days, the same order as the list dialog.
			long timeStamp = currentDayStamp - i * 86400000L;
			Date date= new Date(timeStamp);
			dayLabels.add(timeStamp);
			items.add(shortDateFormat.format(date));
		}
		
		OptionPicker picker = new OptionPicker(activity, items);
		picker.setTextColor(Color.BLACK, 0xFF888888);
		picker.e(activity.getResources().getColor(R.color.camera_live_msg_date_title_textcolor));
		picker.d(activity.getResources().getColor(R.color.camera_live_msg_date_title_textcolor));
		picker.f(0xFF888888);
		picker.a(false);
		picker.c(0xFF888888);
		picker.b(false);
		WheelView.LineConfig lineConfig = new WheelView.LineConfig();
		lineConfig.setColor(0xFF888888);
		lineConfig.setAlpha(100);
		picker.setLineConfig(lineConfig);
		picker.setWidth(DeviceUtils.getScreenWidth(activity));
		picker.setSelectedItem(todayDate);
		picker.setOnItemPickListener((index, item) -> {
			// The same index conversion as showDateDialog: with scaleDays 7, picking entry 0 gives
			// focus index 6.
			timeline.setFocusDayIndex(Timeline.scaleDays - 1 - index);
			long startTime = dayLabels.get(index);
			timeline.setFocusTime(startTime);
		});
		picker.show();
	}

	/**
	 * Checks with the camera whether talk can start: arms message 30 for 200 ms later, then sends
	 * a DeviceSetting with value 0 as request 1823; a reply with a left value of 0 enables the
	 * talk button and cancels the timeout.
	 */
	protected void queryCameraState() {
		if(audioEnabled){
			uiHandler.removeMessages(30);
			uiHandler.removeMessages(29);
			// Arming the timeout through post puts it after any message already queued on the
			// handler.
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					uiHandler.sendEmptyMessageDelayed(30, 200L);
				}
			});
			String userId = P2pManager.buildFullUserId(activity);
			DeviceSetting ds = new DeviceSetting(userId, 0);
			XmppRequest req = new XmppRequest(1823, ds);
			XmppHelper.send(cameraInfo.getSerialNumber(), req, new ResponseListener() {
				@Override
				public void onResponse(String id, ScheduleFields request, RegionBounds response) {
					if (response.getLeft() == 0) {
						// The reply comes in on XmppHelper's callback, so the view changes are
						// posted to uiHandler.
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								talkButton.setClickable(true);
								talkButton.setEnabled(true);
								uiHandler.removeMessages(30);
							}
						});
					}
				}
			});
		}

	}
	
	/**
	 * Sends a DeviceSetting with value 1 as request 1823 and arms message 30 to fire 15 seconds
	 * later; with isClickAudio a reply with left value 0 shows the tip "0".
	 */
	protected void sendStopStatus(boolean isClickAudio) {
		uiHandler.sendEmptyMessageDelayed(30, 15 * 1000);

		String userId = P2pManager.buildFullUserId(activity);
		DeviceSetting ds = new DeviceSetting(userId, 1);
		XmppRequest req = new XmppRequest(1823, ds);
		XmppHelper.send(cameraInfo.getSerialNumber(), req, new ResponseListener() {
			@Override
			public void onResponse(String id, ScheduleFields request, RegionBounds response) {
				
				if (response.getLeft() == 0) {
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							if(isClickAudio){
								showTipMessage("0");
							}
						}
					});
				} 

			}
		});

	}
	
	/**
	 * The notice text takes priority: while it is visible no hint is shown; otherwise the hint
	 * takes the new text and any pending hide of it is cancelled so it is not cut short.
	 */
	protected void showTipMessage(String from) {
		if (liveText != null && liveText.getVisibility() == View.VISIBLE) {
			return;
		}

		if (managerHintText != null) {
			uiHandler.removeMessages(31);
			managerHintText.setText(from);
			managerHintText.setVisibility(View.VISIBLE);
		}
	}

	protected void hideTipMessage() {
		if (managerHintText != null) {
			managerHintText.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears the talking flag, shows the timeout text and hides it after 5000 ms, then resumeVideo
	 * removes the talk UI.
	 */
	protected void onAudioTalkTimeout() {
		isAudioTalking = false;
		showTipMessage(activity.getResources().getString(R.string.audio_talk_timeout));
		uiHandler.sendEmptyMessageDelayed(31, 5000);
		resumeVideo();
	}
	
	/**
	 * The default icon set; applySuiteButtonIcons and applyPlayerBarStyle overwrite it for the
	 * region.
	 */
	private void applyDefaultButtonIcons(){
		voiceButton.setBackgroundResource(R.drawable.btn_player_voice);
		talkButton.setBackgroundResource(R.drawable.btn_talk_normal_style);
		clipButton.setImageResource(R.drawable.btn_make_clip);
		screenshotButton.setImageResource(R.drawable.btn_player_screenshot);
		eventButton.setImageResource(R.drawable.btn_event_play);
		favoriteButton.setImageResource(R.drawable.btn_favorite_style);
		shopButton.setImageResource(R.drawable.btn_shop);
		recordButton.setImageResource(R.drawable.btn_zoom);
		backButton.setImageResource(R.drawable.btn_golive);
		helpButton.setImageResource(R.drawable.btn_help);
	}

	// Suite camera sharing start
	private void initCameraMessageView() {
		// The camera-message panel is set up only when enabled, so webView, radioGroup and
		// refreshLayout stay null otherwise.
		if (!AppConfig.cameraMessageEnabled)
			return;

		rootView.findViewById(R.id.player1bar_bottom_ll_camera_msg).setVisibility(View.VISIBLE);
		// Dates are sent to the page as "yyyy-MM-dd", taken from the timeline's current date at
		// the moment of each request.
		SimpleDateFormat largeFormatter = new SimpleDateFormat("yyyy-MM-dd");
		Date currentDate = new Date(System.currentTimeMillis());
		
		webView = (BridgeWebView) rootView.findViewById(R.id.player1bar_bottom_bw_camera_msg);
		// App cache, DOM storage and database storage are turned on for the page.
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		
		webView.getSettings().setDatabaseEnabled(true);
		// Before API level 19 the WebView database path must be given by hand; it is placed under
		// the app's data folder, built from the package name.
		if (Build.VERSION.SDK_INT < 19) {
			webView.getSettings().setDatabasePath("/data/data/" + webView.getContext().getPackageName() + "/databases/");
		}
		
		// Messages from the page's JavaScript bridge go to BridgeMessageHandler, and page loads go
		// through RefreshWebViewClient, both built with this controller.
		webView.setDefaultHandler(new BridgeMessageHandler(this));
		webView.setWebViewClient(new RefreshWebViewClient(this, webView));

		radioGroup = (RadioGroup) rootView.findViewById(R.id.player1bar_bottom_rg_camera_msg);
		// Switching tabs reloads the page for the chosen kind of message on the timeline's current
		// date.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				String currentDate = largeFormatter.format(timeline.getCurrentDate());
				if (checkedId == R.id.player1bar_bottom_rb_cam_msg) {
					postCameraMessage(currentDate);
				} else if (checkedId == R.id.player1bar_bottom_rb_auto_msg) {
					postStrategyMessage(currentDate);
				}
			}
		});
		
		String andlinkDeviceId = AndLinkDeviceManager.getInstance().getDeviceIdBySrcId(this.cameraInfo.getSerialNumber());
		
		RadioButton btnCamMsg = (RadioButton) rootView.findViewById(R.id.player1bar_bottom_rb_cam_msg);
		RadioButton btnAutoMsg = (RadioButton) rootView.findViewById(R.id.player1bar_bottom_rb_auto_msg);
		// Without a linked device id the strategy tab is disabled, since postStrategyMessage needs
		// that id.
		if (andlinkDeviceId == null) {
			btnAutoMsg.setEnabled(false);
		}
		// Set after the group's listener is attached, so checking this button also triggers the
		// first camera-message load.
		btnCamMsg.setChecked(true);

		refreshLayout = (PullRefreshLayout) this.findView(R.id.player1bar_bottom_pl_refresh);
		refreshLayout.setRefreshStyle(1);
		// Registers this controller for scroll changes, which is what calls onScrollChanged.
		refreshLayout.getViewTreeObserver().addOnScrollChangedListener(this);
		refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshLayout.setRefreshing(true);
				int selectedId = radioGroup.getCheckedRadioButtonId();
				if (selectedId == R.id.player1bar_bottom_rb_cam_msg) {
					postCameraMessage(largeFormatter.format(timeline.getCurrentDate()));
				} else if (selectedId == R.id.player1bar_bottom_rb_auto_msg && btnAutoMsg.isEnabled()) {
					postStrategyMessage(largeFormatter.format(timeline.getCurrentDate()));
				}
			}
		});

		dateSelectorView = (TextView) rootView.findViewById(R.id.player1bar_bottom_tv_date_selector);
		// Starts as today's date in "yyyy/MM/dd"; showDateDialog later writes "MM/dd" text into
		// it.
		dateSelectorView.setText(this.fullDateFormat.format(currentDate));
		dateSelectorView.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The date selector just reloads the current tab for the timeline's current date.
				if (btnCamMsg.isChecked())
					postCameraMessage(largeFormatter.format(timeline.getCurrentDate()));
				else
					postStrategyMessage(largeFormatter.format(timeline.getCurrentDate()));
			}
		});
	}

	private void postToWebView(BridgeWebView webView, String uri, byte[] data) {
		// Posts the bytes as the request body to the suite page base URL plus the given path.
		webView.postUrl(ServerConfig.getSuiteH5PagesUrl() + uri, data);
	}

	private void postCameraMessage(String date) {
		String hemuToken = UserSession.getHemuToken();
		String token = UserSession.getToken();
		// A form-style body with the camera's serial number, the two session tokens, the product
		// key and the date.
		String postParameters = "deviceId=" + this.cameraInfo.getSerialNumber() + "&hemuToken=" + hemuToken + "&token=" + token +
				"&productKey=" + AppConfig.region.getProductKey() + "&date=" + date;
		// getBytes uses the platform default charset, which is UTF-8 on Android.
		postToWebView(webView, "/andlink/cameraMessage", postParameters.getBytes());
	}

	private void postStrategyMessage(String date) {
		String andlinkDeviceId = AndLinkDeviceManager.getInstance().getDeviceIdBySrcId(cameraInfo.getSerialNumber());
		
		String hemuToken = UserSession.getHemuToken();
		String token = UserSession.getToken();
		// Same body as the camera message plus the linked device id, which is the text "null" when
		// there is no link.
		String strategyListMsgParams = "deviceId=" + this.cameraInfo.getSerialNumber() +
				"&hemuDeviceId=" + andlinkDeviceId + "&hemuToken=" + hemuToken + "&token=" + token +
				"&productKey=" + AppConfig.region.getProductKey() + "&date=" + date;
		postToWebView(webView, "/andlink/cameraStrategyMessage", strategyListMsgParams.getBytes());
	}
	// Suite camera sharing end.
	
	private void applySuiteButtonIcons(){
		// Overwrites the icons set by applyDefaultButtonIcons for that region, with
		// landscape-style event and favourite icons.
		if(AppConfig.region == Region.ChinaMobile){
			voiceButton.setBackgroundResource(R.drawable.suite_btn_player_voice);
			talkButton.setBackgroundResource(R.drawable.suite_btn_talk_normal_style);
			clipButton.setImageResource(R.drawable.suite_btn_make_clip);
			screenshotButton.setImageResource(R.drawable.suite_btn_player_screenshot);
			eventButton.setImageResource(R.drawable.suite_btn_event_play_land);
			favoriteButton.setImageResource(R.drawable.suite_btn_favorite_style_land);
			shopButton.setImageResource(R.drawable.suite_btn_shop);
			recordButton.setImageResource(R.drawable.btn_zoom);
			backButton.setImageResource(R.drawable.suite_btn_golive);
			helpButton.setImageResource(R.drawable.btn_help);
		}
	}
// ---- from PlayerBarController.4.java
    FavoritePtzView dialogPanel;
    /**
     * The clip currently selected for playback; non-null means clip mode, which hasCurrentRecord,
     * selectRecord, getCurrentRecord and updateEventButtons all test.
     */
    TimelineItem cameraSettings;

    /**
     * Holds the last mode passed to selectQuality (0, 1 or 2).
     */
    int ptzMode;

    private View favoriteView;

    /**
     * Width and height used for the aspect-ratio layout maths; setVideoSize writes into this
     * array.
     */
    final int[] screenSize = AppConfig.DefaultVideoSize.getVideoSize();

    /**
     * Created on first use in showRecordDetail and reused afterwards.
     */
    private ClipEditor audioManager;

    private boolean isPtzVisible = false;

    private View playerBarWidget;

    /**
     * Switches the region's button icons, background and title arrow between the portrait set and
     * the landscape set, and shows the talk row in landscape only for online cameras that are not
     * smart plugs.
     */
    private void applyPlayerBarStyle() {
        if (AppConfig.DefaultVideoSize == Region.ChinaMobile) {
            if (!this.audioTalkActive) {
                this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_screenshot).setVisibility(View.GONE);
                this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_voice).setVisibility(View.GONE);
                this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_talk).setVisibility(View.GONE);
                this.favoriteButton.setImageResource(com.cmcc.hemuyi.R.drawable.suite_btn_favorite_style);
                this.eventButton.setImageResource(com.cmcc.hemuyi.R.drawable.suite_btn_event_play);
                this.voiceButton.setBackgroundResource(com.cmcc.hemuyi.R.drawable.suite_btn_player_voice);
                this.talkButton.setBackgroundResource(com.cmcc.hemuyi.R.drawable.suite_btn_talk_normal_style);
                this.screenshotButton.setImageResource(com.cmcc.hemuyi.R.drawable.suite_btn_player_screenshot);
                this.clipButton.setImageResource(com.cmcc.hemuyi.R.drawable.suite_btn_make_clip);
                if (ptzButton2 != null) {
                    this.ptzButton2.setImageResource(com.cmcc.hemuyi.R.drawable.suite_btn_ptz_style);
                }
                this.rootLayout.setBackgroundResource(com.cmcc.hemuyi.R.color.clr_camera_setting_item_normal);
                // 8 and 0 are View.GONE and View.VISIBLE.
                this.settingsIcon.setVisibility(this.fullScreen ? 8 : 0);
                if (AppConfig.DefaultVideoSize == Region.ChinaMobile) {
                    boolean st = this.cameraInfo.needsUpdateAttention();
                    if (st) {
                        this.settingsIcon.setImageResource(com.cmcc.hemuyi.R.drawable.btn_menu_setting_update);
                    } else {
                        this.settingsIcon.setImageResource(com.cmcc.hemuyi.R.drawable.suite_settings);
                    }
                }
                this.fullScreenButton.setVisibility(View.GONE);
                this.mainTitleText.setTextColor(this.activity.getResources().getColor(com.cmcc.hemuyi.R.color.clr_white));
                Drawable db_assets = this.activity.getResources().getDrawable(com.cmcc.hemuyi.R.drawable.arrow_left_style_suite);
                db_assets.setBounds(0, 0, db_assets.getMinimumWidth(), db_assets.getMinimumHeight());
                this.mainTitleText.setCompoundDrawables(db_assets, null, null, null);
                this.shopButton.setImageResource(com.cmcc.hemuyi.R.drawable.suite_btn_shop);
            } else {
                this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_screenshot).setVisibility(View.VISIBLE);
                this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_voice).setVisibility(View.VISIBLE);
                if (AppConfig.talkEnabled && this.cameraInfo.isOnline() && this.cameraInfo.isNotSmartPlug()) {
                    this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_talk).setVisibility(View.VISIBLE);
                } else {
                    this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_talk).setVisibility(View.GONE);
                }
                this.favoriteButton.setImageResource(com.cmcc.hemuyi.R.drawable.suite_btn_favorite_style_land);
                this.eventButton.setImageResource(com.cmcc.hemuyi.R.drawable.suite_btn_event_play_land);
                this.voiceButton.setBackgroundResource(com.cmcc.hemuyi.R.drawable.suite_btn_player_voice_land);
                if (!AppConfig.andlinkStyle) {
                    this.talkButton.setBackgroundResource(com.cmcc.hemuyi.R.drawable.suite_btn_talk_normal_style_land);
                } else {
                    // In the linked style with duplex on, the talk button's landscape icon follows
                    // whether the duplex view is selected, that is, whether a duplex call is
                    // running.
                    if (AppConfig.duplexTalkEnabled && this.duplexMode) {
                        if (((AudioTalkBgView) this.findView(com.cmcc.hemuyi.R.id.player1bar_bottom_iv_talk_duplex)).isSelected()) {
                            this.talkButton.setBackgroundResource(com.cmcc.hemuyi.R.drawable.andlink_btn_talk_duplex_talking_style_land);
                        } else {
                            this.talkButton.setBackgroundResource(com.cmcc.hemuyi.R.drawable.andlink_btn_talk_duplex_style_land);
                        }
                    } else {
                        this.talkButton.setBackgroundResource(com.cmcc.hemuyi.R.drawable.andlink_btn_talk_normal_style_land);
                    }
                }

                this.screenshotButton.setImageResource(com.cmcc.hemuyi.R.drawable.suite_btn_player_screenshot_land);
                this.clipButton.setImageResource(com.cmcc.hemuyi.R.drawable.suite_btn_make_clip_land);
                if (ptzButton2 != null) {
                    this.ptzButton2.setImageResource(com.cmcc.hemuyi.R.drawable.suite_btn_ptz_style_land);
                }
                // The landscape background replaces the portrait item colour set in the other
                // branch.
                this.rootLayout.setBackgroundResource(com.cmcc.hemuyi.R.drawable.suite_home_backgroud_n);
                this.fullScreenButton.setVisibility(View.VISIBLE);
                this.settingsIcon.setVisibility(View.GONE);
                this.mainTitleText.setTextColor(this.activity.getResources().getColor(com.cmcc.hemuyi.R.color.clr_white));
                Drawable db_assets = this.activity.getResources().getDrawable(com.cmcc.hemuyi.R.drawable.arrow_left_style_land_suite);
                db_assets.setBounds(0, 0, db_assets.getMinimumWidth(), db_assets.getMinimumHeight());
                this.mainTitleText.setCompoundDrawables(db_assets, null, null, null);
                this.shopButton.setImageResource(com.cmcc.hemuyi.R.drawable.suite_btn_shop_land);
            }
        }
    }

    /**
     * Binds the PTZ page: reset, patrol, flip, mirror, the four direction buttons, zoom, back and
     * the favourites list, hiding each control the camera cannot use.
     */
    private void bindPtzControls(final View ptzLayout) {
        ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ll_ptz_back_logo).setOnClickListener(new PlayerBarController$104(this));

        // Reset and patrol both send command 5, with values 0 and 5.
        ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ll_ptz_reset).setOnClickListener(v -> sendXmppCommand(5, Integer.valueOf(0)));
        ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ll_ptz_patrol).setOnClickListener(v -> sendXmppCommand(5, Integer.valueOf(5)));
        // Flip, mirror and the four directions all depend on the same feature-flag check used for
        // the PTZ button.
        if (KeyFlags.isBit4SetCompat(this.cameraInfo.getFeatureFlags())) {
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_flip)
                    .setOnClickListener(new PlayerBarController$100(this));
        } else {
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_ptz_flip).setVisibility(View.GONE);
        }
        if (KeyFlags.isBit4SetCompat(this.cameraInfo.getFeatureFlags())) {
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_mirror).setOnClickListener(new PlayerBarController$101(this));
        } else {
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_ptz_mirror).setVisibility(View.GONE);
        }

        if (KeyFlags.isBit4SetCompat(this.cameraInfo.getFeatureFlags())) {
            // Each direction gets its own PtzButtonListener handling click, long click and touch,
            // so holding a button can move the camera continuously.
            PtzButtonListener listener1 = new PtzButtonListener(this);
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_left).setOnClickListener(listener1);
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_left).setOnLongClickListener(listener1);
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_left).setOnTouchListener(listener1);
        } else {
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_left).setVisibility(View.GONE);
        }

        if (KeyFlags.isBit4SetCompat(this.cameraInfo.getFeatureFlags())) {
            PtzButtonListener listener2 = new PtzButtonListener(this);
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_right).setOnClickListener(listener2);
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_right)
                    .setOnLongClickListener(listener2);
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_right).setOnTouchListener(listener2);
        } else {
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_right).setVisibility(View.GONE);
        }

        if (KeyFlags.isBit4SetCompat(this.cameraInfo.getFeatureFlags())) {
            PtzButtonListener listener3 = new PtzButtonListener(this);
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_up).setOnClickListener(listener3);
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_up).setOnLongClickListener(listener3);
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_up).setOnTouchListener(listener3);
        } else {
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_up).setVisibility(View.GONE);
        }

        if (KeyFlags.isBit4SetCompat(this.cameraInfo.getFeatureFlags())) {
            PtzButtonListener listener4 = new PtzButtonListener(this);
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_down).setOnClickListener(listener4);
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_down).setOnLongClickListener(listener4);
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_down).setOnTouchListener(listener4);
        } else {
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_down).setVisibility(View.GONE);
        }

        // Zoom in and out depend on a separate feature-flag check, KeyFlags.isBit8Set.
        if (KeyFlags.isBit8Set(this.cameraInfo.getFeatureFlags())) {
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_zoom_in).setOnClickListener(new PlayerBarController$102(this));
        } else {
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_ptz_zoom_in).setVisibility(View.GONE);
        }
        if (KeyFlags.isBit8Set(this.cameraInfo.getFeatureFlags())) {
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_zoom_out).setOnClickListener(new PlayerBarController$103(this));
        } else {
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_ptz_zoom_out).setVisibility(View.GONE);
        }

        // The back row and the back logo share one kind of listener.
        ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ll_ptz_back).setOnClickListener(new PlayerBarController$104(this));
        // Devices from outside parties get no favourites list.
        if (!this.cameraInfo.isThirdPartyDevice()) {
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.tv_ptz_favorite).setOnClickListener(new PlayerBarController$105(this, ptzLayout));
        } else {
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.ll_favorite_ptz).setVisibility(View.GONE);
        }

        // Built last, once every PTZ view has its listener; showPtzControls later gives it the
        // player.
        this.dialogPanel = new FavoritePtzView(this.activity, ptzLayout.findViewById(com.cmcc.hemuyi.R.id.bottom_ll_ptz_control), this.cameraInfo);
    }

    /**
     * Hides the four arrow hints shown over the video while a PTZ direction is pressed.
     */
    final void hidePtzArrows() {
        this.findView(com.cmcc.hemuyi.R.id.player1bar_iv_ptz_left).setVisibility(View.GONE);
        this.findView(com.cmcc.hemuyi.R.id.player1bar_iv_ptz_right).setVisibility(View.GONE);
        this.findView(com.cmcc.hemuyi.R.id.player1bar_iv_ptz_up).setVisibility(View.GONE);
        this.findView(com.cmcc.hemuyi.R.id.player1bar_iv_ptz_down).setVisibility(View.GONE);
    }

    /**
     * Sizes the PTZ page to fill the space under the video: the panel gets what is left of
     * controlLocation[0] after the status bar, the video area and a 73 dp bar, and the tips area
     * gets the video height.
     */
    private void layoutPtzPanel() {
        // Only a non-phone device in landscape counts as a tablet here; it gives the video area no
        // height in the sum and uses a narrower favourites list.
        boolean isTablet = this.audioTalkActive && !com.arcsoft.privarex.utils.DeviceUtils.isPhone(this.activity);
        this.findView(com.cmcc.hemuyi.R.id.ll_ptz_tips_controlor).setVisibility(this.audioTalkActive ? 8 : 0);
        this.findView(com.cmcc.hemuyi.R.id.bottom_ll_ptz_control).setBackgroundResource(this.audioTalkActive ? com.cmcc.hemuyi.R.color.transparent : com.cmcc.hemuyi.R.color.clr_white);
        int statusBarHeight = com.arcsoft.privarex.utils.DeviceUtils.getStatusBarHeight(this.activity);
        View v = this.findView(com.cmcc.hemuyi.R.id.bottom_ll_ptz_control);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        // ratio is width over height; taking the smaller of it and its inverse keeps the factor at
        // or below 1 whichever way the video is turned.
        float ratio = this.screenSize[0] * 1.0F / this.screenSize[1];

        // The control panel fills what is left below the video area and a 73dp bar.
        lp.height = this.controlLocation[0] - statusBarHeight
                - (int) ((isTablet ? 0 : (int) (this.controlLocation[1] * Math.min(ratio, 1.0F / ratio)))
                + 73.0F * this.displayMetrics.density);
        // With screenSize 1920 x 1080 the factor is 0.5625; controlLocation of 1920 and 1080, a
        // 72-pixel status bar and density 3.0 give a video height of 607, and the panel gets 1920
        // - 72 - (607 + 219) = 1022 pixels.
        v.setLayoutParams(lp);
        v = this.findView(com.cmcc.hemuyi.R.id.ll_ptz_tips_controlor);

        lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        lp.height = (int) (this.controlLocation[1] * Math.min(ratio, 1.0F / ratio));
        v.setLayoutParams(lp);

        v = this.findView(com.cmcc.hemuyi.R.id.prl_favorite_list);
        lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        // On a tablet the favourites list is 540 dp wide, 1620 pixels at density 3.0; on a phone
        // it fills the width.
        lp.width = isTablet ? (int) (540.0F * this.displayMetrics.density) : ViewGroup.LayoutParams.MATCH_PARENT;
        v.setLayoutParams(lp);
    }

    /**
     * In manager mode the share, save, favourite and delete actions each exist in a portrait and a
     * landscape copy, and both copies share one listener.
     */
    private void bindActionButtons(final View rootView) {
        if (AppConfig.recordManagerEnabled) {
            View.OnClickListener shareListener = new PlayerBarController$106(this);
            rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_tv_action_share).setOnClickListener(shareListener);
            rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_tv_action_share_land).setOnClickListener(shareListener);

            View.OnClickListener saveListener = new PlayerBarController$107(this);
            rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_tv_action_save).setOnClickListener(saveListener);
            rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_tv_action_save_land).setOnClickListener(saveListener);

            View.OnClickListener favoriteListener = new PlayerBarController$109(this);
            rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_tv_action_favorite).setOnClickListener(favoriteListener);
            rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_tv_action_favorite_land).setOnClickListener(favoriteListener);

            View.OnClickListener deleteListener = new PlayerBarController$110(this);
            rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_btn_action_detele).setOnClickListener(deleteListener);
            rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_btn_action_detele_land).setOnClickListener(deleteListener);

            rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_iv_manager_play).setOnClickListener(new PlayerBarController$111(this));
        }
    }

    /**
     * Makes a clip of the selected timeline range with TimelineMakeClipTask and passes param on to
     * its result handler; an empty or inverted range does nothing and shows no message.
     */
    void queryRecordRange(int param) {
        long startTime = timeline.getSelectedStartTime();
        long endTime = timeline.getSelectedEndTime();
        if (startTime < endTime) {
            sendTalkCommand(null, activity.getString(com.cmcc.hemuyi.R.string.connecting_message));
            new TimelineMakeClipTask(activity, cameraInfo, startTime, endTime, true, new PlayerBarController$112(this, param))
                    .execute(new Void[0]);
        }
    }

    /**
     * Asks before deleting the selected range; confirming updates the manager bar first and then
     * runs the delete.
     */
    final void showDeleteConfirm() {
        AlertDialog dialog = UiCompatUtils.createAlertDialogBuilder(activity).setTitle(activity.getString(com.cmcc.hemuyi.R.string.recorded_video_manager_delete_forever))
                .setMessage(com.cmcc.hemuyi.R.string.recorded_video_manager_delete_tips)
                .setNegativeButton(activity.getString(com.cmcc.hemuyi.R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton(activity.getString(com.cmcc.hemuyi.R.string.face_registration_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateManagerBar();
                        // In spite of its name, fetchEventsInRange is what deletes the selected
                        // sections.
                        fetchEventsInRange();
                    }
                }).create();

        dialog.setCancelable(true);

        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }

    /**
     * Shows the connecting message and runs TimelineSectionDeleteTask over the selected range;
     * like queryRecordRange it ignores a range whose start is not before its end.
     */
    final void fetchEventsInRange() {
        long startTime = timeline.getSelectedStartTime();
        long endTime = timeline.getSelectedEndTime();
        if (startTime < endTime) {
            sendTalkCommand(null, activity.getString(com.cmcc.hemuyi.R.string.connecting_message));
            new TimelineSectionDeleteTask(cameraInfo, startTime, endTime, new PlayerBarController$115(this)).execute(new Void[0]);
        }
    }

    /**
     * Looks up one cloud file by record id; alert is passed on to the result handler.
     */
    void fetchRecordInfo(long recordID, final boolean alert) {
        GetCloudFileInfoTask task = new GetCloudFileInfoTask(cameraInfo, recordID, new PlayerBarController$116(this, alert));
        task.execute(new Void[0]);
    }

    /**
     * Starts DownloadService for a record: without the download folder only a toast is shown, and
     * a null file starts nothing.
     */
    void downloadRecord(RecordVideoInfo file) {
        if (!DownloadService.getDownloadDir().exists()) {
            com.arcsoft.privarex.utils.DeviceUtils.showToast(activity, activity.getString(com.cmcc.hemuyi.R.string.no_sdcard_img));
            return;
        }

        if (file != null) {
            // The same builder gives the file URL (true) and the thumbnail URL (false), both tied
            // to the session token.
            String path = RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), file, true);
            String thumb = RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), file, false);

            String name = file.getName();
            // A record with no source is filed under this camera's serial number.
            String camera = TextUtils.isEmpty(file.getSrc()) ? cameraInfo.getSerialNumber() : file.getSrc();

            // A file type of 100 marks the download as coming from the cloud (1); every other type
            // gives 0.
            int fromCloud = file.getFileType() == 100 ? 1 : 0;

            Logger.info("MediaPlayerController", String.format("download start, file=[%s], thumb=[%s], name=[%s], type=[%s]", path, thumb, name, fromCloud));
            DownloadService.start(activity, fromCloud, name, path, thumb, camera, file.getTimeZone());
        }
    }

    /**
     * Opens the event editor for the event that starts at startTime; when the timeline has no such
     * event only a "failed" toast appears.
     */
    private void openEventEditor(long startTime) {
        Intent intent;

        intent = new Intent(activity, EventSaveEditActivity.class);
        Bundle bd = new Bundle();
        EventRecord eventItem = timeline.findEvent(cameraInfo.getSerialNumber(), startTime);

        if (eventItem != null) {

            // The event goes in as a Serializable, along with the camera's model name for its time
            // zone, the serial number, and the event's owner key for the download server.
            bd.putSerializable("com.cmcc.hemuyi.eventinfo", eventItem);
            bd.putString("com.cmcc.hemuyi.timezone", cameraInfo.getModelName());
            bd.putString("com.cmcc.hemuyi.src", cameraInfo.getSerialNumber());
            bd.putString("com.cmcc.hemuyi.downloadserver", eventItem.getOwnerKey());
            intent.putExtras(bd);
            activity.startActivity(intent);
        } else {
            com.arcsoft.privarex.utils.DeviceUtils.showToast(activity, com.cmcc.hemuyi.R.string.setting_failed);

        }

    }

    /**
     * A plain error dialog whose single OK button only closes it; a touch outside also closes it.
     */
    void showErrorDialog(String errorMessage) {
        AlertDialog dialog = UiCompatUtils.createAlertDialogBuilder(this.activity).setTitle(this.activity.getString(com.cmcc.hemuyi.R.string.uh_oh))
                .setMessage(errorMessage)
                .setPositiveButton(this.activity.getString(com.cmcc.hemuyi.R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();

        dialog.setCancelable(true);

        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }

    /**
     * Loads the event at startTime into the clip editor, creating the editor on first use with
     * that event's owner key; later calls only change its clip.
     */
    private void showRecordDetail(long startTime) {
        EventRecord eventItem = this.timeline.findEvent(this.cameraInfo.getSerialNumber(), startTime);
        if (eventItem != null) {
            if (this.audioManager == null) {
                this.audioManager = new ClipEditor(this.activity, new CameraSession(this.activity, this.cameraInfo), eventItem.getOwnerKey());
            }
            this.audioManager.setClip(eventItem);
        } else {
            com.arcsoft.privarex.utils.DeviceUtils.showToast(this.activity, com.cmcc.hemuyi.R.string.setting_failed);
        }
    }

    /**
     * Opens the DVR plan page, or the other purchase page when that purchase mode is on, with the
     * camera's ids and, when the host has device info, the current plan's service id, start, end
     * and auto-payment flag.
     */
    final void openDvrPlan() {
        Intent intent = new Intent(this.activity, DVRPlanActivity.class);
        if (AppConfig.hemuPurchaseEnabled) {
            intent.setClass(this.activity, HemuDVRPlanPurchaseActivity.class);
        }
        intent.putExtra("com.cmcc.hemuyi.src", this.cameraInfo.getSerialNumber());
        intent.putExtra("com.cmcc.hemuyi.did", this.cameraInfo.getDid());
        DeviceInfo deviceInfo = this.getDeviceInfo();
        if (deviceInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.cmcc.hemuyi.deviceinfo", new com.arcsoft.privarex.data.ServerConfig(deviceInfo.iServiceID, deviceInfo.sStartTime, deviceInfo.sEndTime, deviceInfo.iAutoPayment));

            intent.putExtras(bundle);
        }
        // Started for a result with request code 0, so the activity hears back when the plan page
        // closes.
        this.activity.startActivityForResult(intent, 0);
    }
// ---- from PlayerBarController.5.java
   public Runnable hideRunnable = () -> controlsView.setVisibility(View.GONE);
   /**
    * Starts false; loadTimeline and the reload methods log step 1 of the timeline fetch while it
    * is false, and the first loaded range logs step 2 once and sets it.
    */
   boolean fullscreenFlag;
   private TextView infoText;
   private View overlayView;
   /**
    * Cleared when the bar switches to live; while set, a tap on the video shows the bottom layout
    * for 6 seconds.
    */
   boolean hintEnabled;
   TimelineDataManager playbackController;
   /**
    * Speeds chosen with the fast-forward button; index 1, 1.0x, is where every new playback
    * starts.
    */
   static final double[] PLAYBACK_SPEEDS = new double[] { 0.5D, 1.0D, 2.0D, 4.0D };
   private PlayerTouchListener touchListener;

   /**
    * Opens the recorded-video list for this camera, marked as coming from the player and as a
    * cloud source; the DVR service id is -1 when the host has no device info.
    */
   final void openRecordedVideos() {
      IPCamApplication.getInstance().recordEvent("1_Video_Favorite");
      Intent intent = new Intent();
      intent.putExtra("com.cmcc.hemuyi.src", "ArcSoftCloud");
      intent.putExtra("com.cmcc.hemuyi.iscloud", true);
      intent.putExtra("com.cmcc.hemuyi.fromplayer", true);
      intent.putExtra("com.cmcc.hemuyi.macid", this.cameraInfo.getSerialNumber());
      intent.putExtra("com.cmcc.hemuyi.did", this.cameraInfo.getDid());
      intent.putExtra("com.cmcc.hemuyi.devicename", this.cameraInfo.getAddress());
      DeviceInfo deviceInfo = this.getDeviceInfo();
      intent.putExtra("com.cmcc.hemuyi.dvrserviceid", deviceInfo == null?-1:deviceInfo.iServiceID);
      // Touch mode opens the plain list activity and other modes open the Ex variant.
      intent.setClass(this.activity, this.isTouchEnabled?RecordedVideosWithModeActivity.class:RecordedVideosWithModeActivityEx.class);
      this.activity.startActivity(intent);
   }

   /**
    * Logs the tap, then opens the event list for this camera starting from the timeline's camera
    * time.
    */
   public void openEvents() {
      IPCamApplication.getInstance().recordEvent("1_Video_Events");
      Map<String, String> paraMap = new HashMap<>();
      EventReporter.startPage("tap_on_events");
      paraMap.put("from", "PhonePlayer");
      EventReporter.trackEvent("View_events_screen", paraMap);
      Intent intent = new Intent();
      intent.putExtra("com.cmcc.hemuyi.src", this.cameraInfo.getSerialNumber());
      intent.putExtra("com.cmcc.hemuyi.CameraTime", this.timeline.getCameraTime());
      intent.setClass(this.activity, EventsActivity.class);
      this.activity.startActivity(intent);
   }

   /**
    * Asks the data manager for one time range with 3000 passed through; forceLoad also shows the
    * loading indicator right away.
    */
   private void loadRange(long from, long to, boolean forceLoad) {
      if(forceLoad) {
         this.controlsView.setVisibility(View.VISIBLE);
      }

      boolean useTimeline = false;
      // The cloud timeline is used only when AppConfig allows it and the camera has no status.
      if(AppConfig.useCloudTimeline && this.cameraInfo.hasNoStatus()) {
         useTimeline = true;
      }

      this.playbackController.update(from, to, 3000, forceLoad, useTimeline);
   }

   /**
    * The same as loadRange for two separate ranges in one request.
    */
   private void loadRanges(long from1, long to1, long from2, long to2, boolean forceLoad) {
      if(forceLoad) {
         this.controlsView.setVisibility(View.VISIBLE);
      }

      this.playbackController.updateRanges(from1, to1, from2, to2, 3000, forceLoad, AppConfig.useCloudTimeline && this.cameraInfo.hasNoStatus());
   }

   /**
    * Loads the timeline around the camera's current time, or only refreshes the host view when the
    * player is loading without the cloud timeline or the camera is a snapshot or doorbell model.
    */
   void loadTimeline(boolean forceLoad, boolean forcePlayFirst) {
      // && binds tighter than ||, so the first part needs both "loading" and "no cloud timeline",
      // while either camera-type check alone is enough.
      if(this.isTalkStopped() && !AppConfig.useCloudTimeline || this.cameraInfo.isSnapshotSupported() || this.cameraInfo.isDoorbellModel()) {
         this.stopTalkSession();
      } else {
         long indexerTimeInSec = this.timeline.getCameraTime();
         Logger.error("MediaPlayerController", "forceLoadTimeline current time stamp : " + this.logDateFormat.format(Long.valueOf(indexerTimeInSec)) + " raw data : " + indexerTimeInSec);
         if(!this.fullscreenFlag) {
            StatisticUtils.recordStep(EventType.GetTimeLine, ConnectionStep.Step1);
         }

         // Asks for scaleDays whole days ending at the end of the camera's current day: with
         // scaleDays 7 the window runs from midnight six days before to the end of today;
         // forcePlayFirst is passed negated.
         this.playbackController.queryTimeline(DateUtils2.startOfDay(Long.valueOf(indexerTimeInSec)).longValue() - (long)(Timeline.scaleDays - 1) * 86400000L, DateUtils2.endOfDay(Long.valueOf(indexerTimeInSec)).longValue(), !forcePlayFirst);
      }
   }

   public void reloadTimelineAt(long currentPlayTime) {
      // Loads only when the data manager is empty, the player is not loading or the cloud timeline
      // is used, and the camera is neither a snapshot nor a doorbell model.
      if((!this.isTalkStopped() || AppConfig.useCloudTimeline) && !this.cameraInfo.isSnapshotSupported() && !this.cameraInfo.isDoorbellModel() && this.playbackController.isEmpty()) {
         long indexerTimeInSec = currentPlayTime;
         Logger.error("MediaPlayerController", "forceLoadTimeline current time stamp : " + this.logDateFormat.format(Long.valueOf(indexerTimeInSec)) + " raw data : " + indexerTimeInSec);
         if(!this.fullscreenFlag) {
            StatisticUtils.recordStep(EventType.GetTimeLine, ConnectionStep.Step1);
         }

         // isEmpty is true here because the condition above requires it, so forceLoad is true and
         // the loading indicator always shows.
         this.loadRange(DateUtils2.startOfDay(Long.valueOf(indexerTimeInSec)).longValue() - (long)(Timeline.scaleDays - 1) * 86400000L, DateUtils2.endOfDay(Long.valueOf(indexerTimeInSec)).longValue(), this.playbackController.isEmpty());
      }
   }

   public void reloadTimeline() {
      // The same as reloadTimelineAt, but centred on the timeline's camera time instead of a given
      // play time.
      if((!this.isTalkStopped() || AppConfig.useCloudTimeline) && !this.cameraInfo.isSnapshotSupported() && !this.cameraInfo.isDoorbellModel() && this.playbackController.isEmpty()) {
         long indexerTimeInSec = this.timeline.getCameraTime();
         Logger.error("MediaPlayerController", "forceLoadTimeline current time stamp : " + this.logDateFormat.format(Long.valueOf(indexerTimeInSec)) + " raw data : " + indexerTimeInSec);
         if(!this.fullscreenFlag) {
            StatisticUtils.recordStep(EventType.GetTimeLine, ConnectionStep.Step1);
         }

         this.loadRange(DateUtils2.startOfDay(Long.valueOf(indexerTimeInSec)).longValue() - (long)(Timeline.scaleDays - 1) * 86400000L, DateUtils2.endOfDay(Long.valueOf(indexerTimeInSec)).longValue(), this.playbackController.isEmpty());
      }
   }

   public void showTimelineAndHide() {
      // Any pending hide of the loader is dropped and a fresh one is posted, so the loader hides
      // once, on the next turn of the loop.
      this.uiHandler.removeCallbacks(this.hideRunnable);
      this.uiHandler.post(this.hideRunnable);
      // While the player is loading without the cloud timeline the event buttons are disabled;
      // otherwise they are enabled.
      if(this.isTalkStopped() && !AppConfig.useCloudTimeline) {
         this.uiHandler.sendEmptyMessage(28);
         this.updateEventButtons(false);
      } else {
         this.uiHandler.sendEmptyMessage(27);
         this.updateEventButtons(true);
      }

   }

   /**
    * Timeline parameters arrived: for ordinary cameras, or any camera that P2pManager reports
    * offline, step 2 is logged once and message 24 hides the loader.
    */
   @Override
   public void onInParamLoaded(LecamCloudDef.OutTimeLineParam param) {
      if(!this.cameraInfo.isSnapshotSupported() && !this.cameraInfo.isDoorbellModel() || !P2pManager.isOnline(this.cameraInfo.getSerialNumber())) {
         if(!this.fullscreenFlag) {
            StatisticUtils.recordStep(EventType.GetTimeLine, ConnectionStep.Step2);
            this.fullscreenFlag = true;
         }

         this.sendInTimeline(true);
      }

   }

   /**
    * A new in-range load has started: queue message 33 with arg1 0.
    */
   @Override
   public void onInRangeStart(long indexerTimeInSec, long playingTimeInSec) {
      this.sendOutTimeline(true);
   }

   /**
    * The out-range counterpart of onInParamLoaded, sending message 24 with arg1 1.
    */
   @Override
   public void onOutParamLoaded(LecamCloudDef.OutTimeLineParam param) {
      if(!this.cameraInfo.isSnapshotSupported() && !this.cameraInfo.isDoorbellModel() || !P2pManager.isOnline(this.cameraInfo.getSerialNumber())) {
         if(!this.fullscreenFlag) {
            StatisticUtils.recordStep(EventType.GetTimeLine, ConnectionStep.Step2);
            this.fullscreenFlag = true;
         }

         this.sendInTimeline(false);
      }
   }

   /**
    * After an out-range load starts, the host's record list is updated from indexerTimeInSec, but
    * only when the player is not playing, some section exists and no clip is selected.
    */
   @Override
   public void onOutRangeStart(long indexerTimeInSec, long playingTimeInSec) {
      boolean showRecordBtn = this.playbackController.getFirstSection() != null;
      this.sendOutTimeline(false);
      if(!this.isTalkIdle() && showRecordBtn && this.cameraSettings == null) {
         this.updateRecordList(indexerTimeInSec);
      }
   }

   /**
    * Any range update becomes message 37, which redraws the timeline and refreshes the host view.
    */
   @Override
   public void onRangeUpdated(long indexerTimeInSec, long playingTimeInSec) {
      this.uiHandler.obtainMessage(37).sendToTarget();
   }

   // arg1 is 0 for a forced load, 1 otherwise
   private void sendInTimeline(boolean forceLoad) {
      Message msg = new Message();
      msg.what = 24;
      msg.arg1 = forceLoad?0:1;
      this.uiHandler.sendMessage(msg);
   }

   /**
    * Queues message 33 with arg1 0 for a background load and 1 otherwise.
    */
   private void sendOutTimeline(boolean backgroundLoad) {
      Message msg = new Message();
      msg.what = 33;
      msg.arg1 = backgroundLoad?0:1;
      this.uiHandler.sendMessage(msg);
   }

   /**
    * Finds the section covering cameraTime; when the record bar is hidden it enables save and back
    * 15 s and starts playing a copy that begins at cameraTime and runs to the section's end.
    */
   public TimelineItem getRecordAt(long cameraTime) {
      TimelineItem record = this.playbackController.findSectionAt(cameraTime);
      if(record != null && !this.isRecordBarVisible()) {
         // The copy's duration is what is left of the section: a section starting at 1,000,000
         // with duration 600,000 and a cameraTime of 1,240,000 gives 360,000.
         TimelineItem cloneRecord = new TimelineItem(cameraTime, record.getStartTime().longValue() + record.getDuration().longValue() - cameraTime, record.getSectionInfo(), record.getDeviceId());
         this.clipButton.setTag(record);
         this.clipButton.setEnabled(true);
         this.back15sButton.setEnabled(true);
         this.showRecordPlayer(cloneRecord);
      }

      return record;
   }

   /**
    * The record bar is bottomButtonsLayout with replay and play; while it is shown, getRecordAt
    * does not start playback.
    */
   public boolean isRecordBarVisible() {
      return this.bottomButtonsLayout.getVisibility() == View.VISIBLE;
   }

   /**
    * In clip mode the record replaces the current clip; otherwise it starts as normal playback.
    */
   public void selectRecord(TimelineItem record) {
      if(this.cameraSettings != null) {
         this.setCurrentRecord(record);
      } else {
         this.showRecordPlayer(record);
      }

   }

   /**
    * Starts playback at a point on the timeline: the first section at or after cameraTime is
    * copied, its start moved to cameraTime, and it is handed to the host together with the list of
    * following sections.
    */
   public void selectPlayTime(long cameraTime) {
      this.bottomButtonsLayout.setVisibility(View.GONE);
      this.cameraSettings = null;
      // Offline, only the thumbnail overlay is hidden and nothing plays.
      if(!NetworkUtils.isConnected()) {
         this.divider.setVisibility(View.GONE);
      } else {
         List recordsList = this.playbackController.getSectionsAfter(cameraTime);
         if(this.parentCallback != null && recordsList != null && recordsList.size() > 0) {
            TimelineItem record = null;
            try {
               // A RuntimeException from clone is printed and record stays null, and that null is
               // what is then given to setRecordWithList.
               record = (TimelineItem)((TimelineItem)recordsList.get(0)).clone();
               record.setStartTime(cameraTime);
            } catch (RuntimeException e) {
               e.printStackTrace();
            }

            this.parentCallback.setRecordWithList(record, recordsList);
            // Every new playback goes back to forward play at 1.0x, and the speed button's label
            // and tag are reset to match.
            this.parentCallback.setDisplayMode(ArcMediaPlayer.MEDIA_PLAYER_MODE_FORWARD, PLAYBACK_SPEEDS[1]);
            this.confirmButton.setText("x " + PLAYBACK_SPEEDS[1]);
            this.confirmButton.setTag(Integer.valueOf(1));
            this.audioIcon.setEnabled(true);
         }

         // The timeline is centred on the new play time whether or not a host was attached.
         this.timeline.centerOnPlayTime();
         this.divider.setVisibility(View.GONE);
      }

   }

   /**
    * Plays a record from its own start with the sections that follow it; like selectPlayTime it
    * clears the clip and resets the speed to 1.0x.
    */
   public void showRecordPlayer(TimelineItem record) {
      this.bottomButtonsLayout.setVisibility(View.GONE);
      this.cameraSettings = null;
      if(!NetworkUtils.isConnected()) {
         this.divider.setVisibility(View.GONE);
      } else {
         List recordsList = this.playbackController.getSectionsAfter(record.getStartTime().longValue());
         if(this.parentCallback != null) {
            this.parentCallback.setRecordWithList(record, recordsList);
            this.parentCallback.setDisplayMode(ArcMediaPlayer.MEDIA_PLAYER_MODE_FORWARD, PLAYBACK_SPEEDS[1]);
            this.confirmButton.setText("x " + PLAYBACK_SPEEDS[1]);
            this.confirmButton.setTag(Integer.valueOf(1));
            this.audioIcon.setEnabled(true);
         }

         this.timeline.centerOnPlayTime();
         this.divider.setVisibility(View.GONE);
      }

   }

   /**
    * Selects a clip: a record with the same key as the current clip keeps the stored object;
    * online, a start time within the first following section plays through the host's
    * onRecordSelected, and anything else falls back to showRecordPlayer.
    */
   public void setCurrentRecord(TimelineItem record) {
      if(record != null) {
         this.bottomButtonsLayout.setVisibility(View.GONE);
         if(this.cameraSettings == null || !this.cameraSettings.getKey().equals(record.getKey())) {
            this.cameraSettings = record;
         }

         if(!NetworkUtils.isConnected()) {
            this.divider.setVisibility(View.GONE);
            // Offline, the record is stored in the overlay's tag and nothing plays.
            this.divider.setTag(record);
         } else {
            List recordsList = this.playbackController.getSectionsAfter(record.getStartTime().longValue());
            // inForward needs at least one following section and the record's start no later than
            // that section's llEndTime.
            boolean inForward = recordsList != null && recordsList.size() > 0 && record.getStartTime().longValue() <= ((TimelineItem)recordsList.get(0)).getSectionInfo().llEndTime;
            if(inForward) {
               if(this.parentCallback != null) {
                  this.parentCallback.onRecordSelected(record);
                  this.parentCallback.setDisplayMode(ArcMediaPlayer.MEDIA_PLAYER_MODE_FORWARD, PLAYBACK_SPEEDS[1]);
                  this.confirmButton.setText("x " + PLAYBACK_SPEEDS[1]);
                  this.confirmButton.setTag(Integer.valueOf(1));
                  this.audioIcon.setEnabled(true);
               }

               this.timeline.centerOnPlayTime();
               this.divider.setVisibility(View.GONE);
            } else {
               // showRecordPlayer clears cameraSettings, so this path leaves clip mode again.
               this.showRecordPlayer(record);
            }
         }
      }

   }

   /**
    * Plays the timeline records between two times as a list starting with the first one; an empty
    * range does nothing.
    */
   final void selectRange(long startTime, long endTime) {
      List differentRecords = this.timeline.getRecordsInRange(startTime, endTime);
      if(differentRecords.size() > 0) {
         this.bottomButtonsLayout.setVisibility(View.GONE);
         if(!NetworkUtils.isConnected()) {
            this.divider.setVisibility(View.GONE);
         } else {
            if(this.parentCallback != null) {
               this.parentCallback.setRecordWithList((TimelineItem)differentRecords.get(0), differentRecords);
               this.parentCallback.setDisplayMode(ArcMediaPlayer.MEDIA_PLAYER_MODE_FORWARD, PLAYBACK_SPEEDS[1]);
               this.confirmButton.setText("x " + PLAYBACK_SPEEDS[1]);
               this.confirmButton.setTag(Integer.valueOf(1));
               this.audioIcon.setEnabled(true);
            }

            // The play icon becomes the pause icon, since the range is now playing.
            this.timeline.centerOnPlayTime();
            ((ImageView)this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_iv_manager_play)).setImageResource(com.cmcc.hemuyi.R.drawable.btn_player_pause);
         }

      }
   }

   /**
    * Pauses before picking up the selection, so the old playback stops before the new list is
    * handed over.
    */
   final void playSelection() {
      this.pausePlayback();
      long startTime = this.timeline.getSelectedStartTime();
      long endTime = this.timeline.getSelectedEndTime();
      this.selectRange(startTime, endTime);
   }

   /**
    * Tells the host whether playback should run and shows the matching pause or play icon.
    */
   final void setPlayPauseIcon(boolean playing) {
      if(this.parentCallback != null) {
         this.parentCallback.setPlaybackEnabled(playing);
      }

      ((ImageView)this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_iv_manager_play)).setImageResource(playing?com.cmcc.hemuyi.R.drawable.btn_player_pause:com.cmcc.hemuyi.R.drawable.btn_player_play);
   }

   /**
    * Calls the host's onReady and shows the play icon.
    */
   final void pausePlayback() {
      if(this.parentCallback != null) {
         this.parentCallback.onReady();
      }

      ((ImageView)this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_iv_manager_play)).setImageResource(com.cmcc.hemuyi.R.drawable.btn_player_play);
   }

   /**
    * In manager mode this pauses; otherwise it shows the record bar.
    */
   public void toggleRecordBar() {
      if(this.isTimelineShowing()) {
         this.pausePlayback();
      } else {
         this.bottomButtonsLayout.setVisibility(View.VISIBLE);
      }

   }

   public boolean hasCurrentRecord() {
      return this.cameraSettings != null;
   }

   /**
    * Gives the host the sections at or after cameraTime, or null when there are none.
    */
   private void updateRecordList(long cameraTime) {
      List recordsList = this.playbackController.getSectionsAfter(cameraTime);
      if(this.parentCallback != null) {
         this.parentCallback.setTimelineData(cameraTime, recordsList);
      }

   }

   public long getCurrentPlayTime() {
      return this.timeline.getCurrentPlayTime();
   }

   /**
    * In clip mode the clipped section at the play time is returned; otherwise the playable section
    * there.
    */
   public TimelineItem getCurrentRecord() {
      return this.hasCurrentRecord()?this.playbackController.getClippedSectionAt(this.timeline.getCurrentPlayTime()):this.playbackController.getPlayableSectionAt(this.timeline.getCurrentPlayTime());
   }

   /**
    * Switches the bar between the live layout and the playback layout: live hides the save, back
    * 15 s and go-live controls and disables them, and playback shows them and enables them from
    * enabled.
    */
   public void setPlaybackControls(boolean isLive, boolean enabled) {
      if(isLive) {
         this.hintEnabled = false;
         this.uiHandler.removeMessages(26);
         // Conditional visibilities here use 0 and 8, View.VISIBLE and View.GONE.
         this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_talk).setVisibility(AppConfig.eventsEnabled && this.cameraInfo.lacksLocalRecordFlag()?0:8);
         this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_event_save).setVisibility(View.GONE);
         this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_back15s).setVisibility(View.GONE);
         this.findView(com.cmcc.hemuyi.R.id.goto_live).setVisibility(View.GONE);
         this.backButton.setEnabled(false);
         this.clipButton.setEnabled(false);
         this.back15sButton.setEnabled(false);
         // Called in both branches; with autoHideDelayed it also re-arms the 6-second hide.
         this.updateLiveIndicator(isLive, true, this.autoHideDelayed);
         // The region layout shows its centre buttons in live mode only for cameras that can use
         // events and are not smart plugs, with the duplex or single talk row picked by the duplex
         // flags.
         if(AppConfig.region == Region.ChinaMobile && AppConfig.suiteLayout) {
            if(AppConfig.eventsEnabled && this.cameraInfo.lacksLocalRecordFlag() && this.cameraInfo.isNotSmartPlug()) {
               this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_center_buttons).setVisibility(View.VISIBLE);
               if(this.audioTalkActive) {
                  this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_talk).setVisibility(View.VISIBLE);
               } else {
                  this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_talk).setVisibility(View.GONE);
               }

               if(this.duplexMode && AppConfig.duplexTalkEnabled) {
                  this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_talk_duplex).setVisibility(View.VISIBLE);
                  this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_talk).setVisibility(View.GONE);
               } else {
                  this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_talk_duplex).setVisibility(View.GONE);
                  this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_talk).setVisibility(View.VISIBLE);
               }
            } else {
               this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_talk).setVisibility(View.GONE);
               this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_center_buttons).setVisibility(View.GONE);
               this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_talk_duplex).setVisibility(View.GONE);
               this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_talk).setVisibility(View.GONE);
            }

            // Live mode shows the quality row and hides the clip and fast-forward rows; playback
            // does the reverse.
            this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_clip).setVisibility(View.GONE);
            this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_video_quality).setVisibility(View.VISIBLE);
            this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_fast_forward).setVisibility(View.GONE);
         }
      } else {
         // The talk row is hidden in playback, since talk only applies to live video.
         this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_talk).setVisibility(View.GONE);
         if(AppConfig.suiteLayout) {
            if(this.audioTalkActive) {
               this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_event_save).setVisibility(AppConfig.eventSaveEnabled?0:8);
            } else {
               this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_event_save).setVisibility(View.GONE);
            }
         } else {
            this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_event_save).setVisibility(AppConfig.eventSaveEnabled?0:8);
         }

         this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_back15s).setVisibility(AppConfig.back15sEnabled?0:8);
         this.findView(com.cmcc.hemuyi.R.id.goto_live).setVisibility(View.VISIBLE);
         // Go-live is enabled only while the camera update bar is not showing.
         this.backButton.setEnabled(!this.controlBar.isViewVisible());
         this.clipButton.setEnabled(enabled);
         this.back15sButton.setEnabled(enabled);
         this.screenshotButton.setEnabled(enabled);
         this.updateLiveIndicator(isLive, true, this.autoHideDelayed);
         if(AppConfig.region == Region.ChinaMobile && AppConfig.suiteLayout) {
            this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_talk).setVisibility(View.GONE);
            this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_talk_duplex).setVisibility(View.GONE);
            this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_talking).setVisibility(View.GONE);
            if(AppConfig.eventSaveEnabled) {
               this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_clip).setVisibility(View.VISIBLE);
               this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_center_buttons).setVisibility(View.VISIBLE);
            } else {
               this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_clip).setVisibility(View.GONE);
               this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_center_buttons).setVisibility(View.GONE);
            }

            this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_tv_snapshot).setEnabled(enabled);
            this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_iv_snapshot).setEnabled(enabled);
            this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_video_quality).setVisibility(View.GONE);
            this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_fast_forward).setVisibility(View.VISIBLE);
         }
      }

   }

   /**
    * Enables or disables the live controls together; disabling also unchecks the manual-record
    * toggle and closes the PTZ page.
    */
   public void setControlsEnabled(boolean enabled) {
      if(AppConfig.ptzEnabled && this.cameraInfo.lacksLocalRecordFlag()) {
         this.voiceButton.setEnabled(enabled);
      }

      this.lockToggle.setEnabled(enabled);
      if(!enabled) {
         this.lockToggle.setChecked(enabled);
      }

      this.updateTalkButtons(enabled);
      if(AppConfig.snapshotEnabled) {
         this.screenshotButton.setEnabled(enabled);
      }

      if(AppConfig.volumeEnabled && KeyFlags.isBit4SetCompat(this.cameraInfo.getFeatureFlags())) {
         if(!enabled) {
            this.hidePtzControls();
         }

         // PTZ also needs the host to report playing, so it stays off before video runs.
         this.ptzButton2.setEnabled(this.isTalkIdle() && enabled);
      }

      if(AppConfig.magicZoomEnabled && this.cameraInfo.isZoomSupported() && this.magicZoomToggle != null) {
         this.magicZoomToggle.setEnabled(enabled);
      }

      if(AppConfig.lockEnabled) {
         this.ptzToggle.setEnabled(enabled);
      }

      if(AppConfig.bitrateEnabled) {
         // The bitrate row shows only when enabled and the host reports both playing and
         // recording; showing it also closes the chooser, and in any other case the row is hidden.
         if(enabled && this.isTalkIdle() && this.isTalkPending()) {
            View videoQuality = this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1_rl_biterate);
            if(videoQuality.getVisibility() != View.VISIBLE) {
               videoQuality.setVisibility(View.VISIBLE);
               this.hideBitrateMask();
            }
         } else {
            this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1_rl_biterate).setVisibility(View.GONE);
         }
      }

      if(AppConfig.suiteLayout) {
         this.findView(com.cmcc.hemuyi.R.id.player1bar_bottom_tv_volume).setEnabled(enabled);
         // The volume icon is disabled when the speed button is off 1.0x (or missing) and the host
         // is not playing: at "x 2.0", tag 2, with the player not playing it stays off whatever
         // enabled says.
         if((this.confirmButton == null || ((Integer)this.confirmButton.getTag()).intValue() != 1) && !this.isTalkIdle()) {
            this.audioIcon.setEnabled(false);
         } else {
            this.audioIcon.setEnabled(enabled);
         }

         this.findView(com.cmcc.hemuyi.R.id.player1bar_bottom_tv_snapshot).setEnabled(enabled);
         this.findView(com.cmcc.hemuyi.R.id.player1bar_bottom_iv_snapshot).setEnabled(enabled);
         this.findView(com.cmcc.hemuyi.R.id.player1bar_bottom_tv_ptz).setEnabled(enabled);
         this.findView(com.cmcc.hemuyi.R.id.player1bar_bottom_iv_ptz).setEnabled(this.isTalkIdle() && enabled);
      }

   }
// ---- from PlayerBarController.6.java

    private static final int HIDING_CONTROL_BTN_DELAY_MS = 6000;
    /**
     * Message 4 hides bottomLayout; handleScrollTouch arms it HIDING_CONTROL_BTN_DELAY_MS later.
     */
    private static final int HANDLER_HIDE_BOTTOM_BAR = 4;
    /**
     * Message 25 hides the zoom overlay; handleTouch sends it when a touch lands outside that
     * overlay.
     */
    private static final int HANDLER_HIDE_PTZ_CONTROLS = 25;
    private static final int HANDLER_AUDIO_START_COUNT_DOWN = 26;
    private static final String GA_VALUE_VIDEO_PTZ = "1_Video_PTZ";
    boolean isPlaybackMode = false;
    /**
     * Dismissed and dropped on every configuration change.
     */
    MoreMenuPopup orientationHelper;
    private View bannerView = null;
    ShareDialog shareDialog;

    /**
     * Ends the talk UI and lets the orientation listener work again, except in manager mode; with
     * the older layout the talk is stopped only if its tips were showing.
     */
    public void resumeVideo() {
        if (isTouchEnabled && !timeline.isManagerMode()) {
            orientationListener.enable();
        }

        if (AppConfig.useNewPlayerLayout) {
            hideTalkBar();
            stopAudioTalk();
        } else {
            View tipView = rootView.findViewById(R.id.player1bar_ll_audio_talk_tips);
            if (tipView.getVisibility() == View.VISIBLE) {
                tipView.setVisibility(View.GONE);
                stopAudioTalk();
            }
        }
        // The talk view goes back to its idle state in both layouts.
        if (eventListener != null) {
            eventListener.reset();
        }
    }

    public void hideTalkButton() {

        rootView.findViewById(R.id.player1bar_rl_talk).setVisibility(View.GONE);
    }

    /**
     * Opens the PTZ page once: the paused flag stops a second showNext, orientation is locked in
     * touch mode, and the favourites panel gets the current player.
     */
    final void showPtzControls() {
        IPCamApplication.getInstance().trackEvent(GA_VALUE_VIDEO_PTZ);
        if (!paused) {
            paused = true;
            if (isTouchEnabled) {
                orientationListener.setIsland(false);
                orientationListener.disable();
            }
            viewSwitcher.showNext();
            if (dialogPanel != null) {
                // The player is cast to PlayerView; a player of another type throws
                // ClassCastException, while null passes through.
                dialogPanel.setCallback((PlayerView) getTalkConfig());
            }
        }
    }

    /**
     * Closes the PTZ page: an open favourites panel is closed by clicking its own toggle so its
     * handler tidies up, then the switcher steps back and paused is cleared.
     */
    public void hidePtzControls() {
        if (paused) {
            if (isTouchEnabled) {
                orientationListener.enable();
            }
            if (dialogPanel != null && dialogPanel.isShown()) {
                rootView.findViewById(R.id.tv_ptz_favorite).performClick();
            }
            viewSwitcher.showPrevious();
            paused = false;
        }
    }

    /**
     * The two window flags are set as a pair, one added and the other cleared, so the window is
     * never left with both or neither.
     */
    private void setFullscreenFlags(boolean fullscreen) {
        if (fullscreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    /**
     * Stores a new video size and, in portrait, moves the bar below the video; null, a length
     * other than 2 and non-positive values are ignored.
     */
    public void setVideoSize(int[] size) {
        if (size == null)
            return;

        if (size.length != 2) {
            return;
        }
        if (size[0] > 0 && size[1] > 0) {
            screenSize[0] = size[0];
            screenSize[1] = size[1];
            if (!audioTalkActive) {
                float scale = (float) screenSize[0] / (float) screenSize[1];
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) bottomBar2.getLayoutParams();
                // With a 1280 x 720 video the factor is 720/1280 = 0.5625, so with
                // controlLocation[1] of 1080 the bar starts 607 pixels down.
                mp.topMargin = (int) ((float) controlLocation[1] * Math.min(
                        scale, 1 / scale));
                bottomBar2.setLayoutParams(mp);
            }
        }
    }

    /**
     * In landscape (hasCameraMsg true) the banner is hidden and a camera with no status also loses
     * its timeline and day row; in portrait the timeline comes back, with the banner shown for
     * cameras without status and the day row for the others.
     */
    private void updateTimelineVisibility(boolean hasCameraMsg) {
        if (bannerView != null && AppConfig.operator == Operator.ChinaMobile && timeline != null) {
            if (hasCameraMsg) {
                bannerView.setVisibility(View.GONE);
                if (cameraInfo.hasNoStatus()) {
                    View timlineParent = (View) timeline.getParent();
                    if (timlineParent != null) {
                        timlineParent.setVisibility(View.GONE);
                    }
                    rootView.findViewById(R.id.current_day_ll).setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.current_day_ll).setVisibility(View.VISIBLE);
                }
            } else {
                View timlineParent = (View) timeline.getParent();
                if (timlineParent != null) {
                    timlineParent.setVisibility(View.VISIBLE);
                }
                if (cameraInfo.hasNoStatus()) {
                    bannerView.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.current_day_ll).setVisibility(View.GONE);
                } else {
                    bannerView.setVisibility(View.GONE);
                    rootView.findViewById(R.id.current_day_ll).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Rebuilds the whole player layout after a rotation: sets audioTalkActive from the new
     * orientation, updates the window and many layout parameters, then runs the layout helpers in
     * a fixed order ending with the region style.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (orientationHelper != null) {
            orientationHelper.dismiss();
            orientationHelper = null;
        }
        if (shareDialog != null && shareDialog.contentDialog != null && shareDialog.contentDialog.isShowing()) {
            shareDialog.resizeContentDialog();
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape is what sets audioTalkActive, and most checks in this class read it as
            // "landscape".
            audioTalkActive = true;

            showControls();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.FILL_PARENT,
                    WindowManager.LayoutParams.FILL_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    PixelFormat.TRANSLUCENT);
            setFullscreenFlags(true);
            // The decor view's window parameters are replaced through the WindowManager, full
            // screen in landscape and forced non-full-screen in portrait.
            windowManager.updateViewLayout(rootView, params);
            // The PTZ page is closed on entering landscape.
            hidePtzControls();
            updateTimelineVisibility(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            audioTalkActive = false;
            showControls();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.FILL_PARENT,
                    WindowManager.LayoutParams.FILL_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    PixelFormat.TRANSLUCENT);
            setFullscreenFlags(false);
            windowManager.updateViewLayout(rootView, params);
            updateTimelineVisibility(false);
        }

        leftButton.setVisibility(!audioTalkActive && fullScreen ? View.VISIBLE : View.GONE);
        fullscreenButton.setVisibility(!audioTalkActive && fullScreen ? View.VISIBLE : View.GONE);
        // The landscape container shows only in full-screen mode.
        containerLayout.setVisibility(audioTalkActive && fullScreen ? View.VISIBLE : View.GONE);

        // Width over height of the video; below, the smaller of it and its inverse scales
        // controlLocation[1] into the video area's height.
        float scaling = (float) screenSize[0] / (float) screenSize[1];
        if (audioTalkActive) {
            if (AppConfig.operator == Operator.ChinaMobile) {
                rootView.findViewById(R.id.player1bar_rl_fullscreen).setVisibility(View.GONE);
            }
            activity.findViewById(R.id.player1_ll_video_view_topbar).setVisibility(View.GONE);

            if (AppConfig.operator == Operator.ChinaMobile && AppConfig.showCenterSuite) {
                rootView.findViewById(R.id.player1bar_bottom_rl_center_suite).setVisibility(View.GONE);
            }
            rootView.findViewById(R.id.player1bar_rl_event).setVisibility(AppConfig.supportEvents && !eventMode && !isChinaMobileEnabled() ? View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.player1bar_rl_favorites).setVisibility(isChinaMobileEnabled() ? View.GONE : View.VISIBLE);
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) bottomBar2
                    .getLayoutParams();
            // In landscape the bar sits at the top with no video area above it.
            mp.topMargin = 0;
            bottomBar2.setLayoutParams(mp);
            mp = (ViewGroup.MarginLayoutParams) rootView.findViewById(R.id.player1_rl_biterate)
                    .getLayoutParams();
            mp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            rootView.findViewById(R.id.player1_rl_biterate).setLayoutParams(mp);
            RelativeLayout.LayoutParams mp2 = (RelativeLayout.LayoutParams) bottomLinearLayout
                    .getLayoutParams();
            // MATCH_PARENT is -1, the same value as RelativeLayout.TRUE, so this turns the
            // bottom-alignment rule on.
            mp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT);
            mp2.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            bottomLinearLayout.setLayoutParams(mp2);

            View talkTip = rootView
                    .findViewById(R.id.player1bar_ll_audio_talk_tips);
            mp = (ViewGroup.MarginLayoutParams) talkTip.getLayoutParams();
            // The talk-view subtype fills the screen below a 300 dp margin; other talk views get a
            // 300 dp square centred on the right.
            mp.topMargin = isAudioTalkView() ? (int) (300 * displayMetrics.density) : 0;
            talkTip.setLayoutParams(mp);
            mp2 = (RelativeLayout.LayoutParams) talkTip.getLayoutParams();
            mp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, isAudioTalkView() ? ViewGroup.LayoutParams.MATCH_PARENT : 0);
            mp2.addRule(RelativeLayout.CENTER_VERTICAL, isAudioTalkView() ? 0 : ViewGroup.LayoutParams.MATCH_PARENT);
            mp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, isAudioTalkView() ? 0 : ViewGroup.LayoutParams.MATCH_PARENT);
            mp2.height = isAudioTalkView() ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (300 * displayMetrics.density);
            mp2.width = isAudioTalkView() ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (300 * displayMetrics.density);
            talkTip.setLayoutParams(mp2);
            talkTip.setBackgroundColor(activity.getResources().getColor(R.color.clr_white));

            View audioTalk = rootView.findViewById(R.id.player1bar_ll_audio_talk);
            RelativeLayout.LayoutParams mp3 = (RelativeLayout.LayoutParams) audioTalk
                    .getLayoutParams();
            mp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            audioTalk.setLayoutParams(mp3);

            // The update bar covers the full height with no top margin.
            controlBar.setTopMargin(0);
            controlBar.setHeight(controlLocation[1]);

            if (AppConfig.supportPtz && KeyFlags.isBit4SetCompat(cameraInfo.getFeatureFlags())) {
                rootView
                        .findViewById(R.id.player1bar_rl_ptz)
                        .setVisibility(View.VISIBLE);
            }
            // The portrait bottom buttons are hidden in landscape.
            rootView.findViewById(R.id.player1bar_bottombtns)
                    .setVisibility(View.GONE);
            // The landscape shop row needs the shop flag, tips turned on, an allowed carrier, and
            // neither of the two region checks.
            rootView.findViewById(R.id.player1bar_rl_shop)
                    .setVisibility(AppConfig.supportShop && controlsVisible && cameraInfo.isCarrierAllowed()
                            && !isChinaMobileEnabled() && AppConfig.operator != Operator.ChinaMobile ? View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.player1bar_rl_help).setVisibility(View.GONE);

            actionBarLayout.setBackgroundColor(activity.getResources().getColor(
                    isTouchEnabled ? R.color.clr_grey_20 : R.color.clr_grey_25));
            if (AppConfig.operator == Operator.ChinaMobile && AppConfig.useNewPlayerLayout) {
                rootView.findViewById(R.id.current_day_ll).setBackgroundColor(activity.getResources().getColor(R.color.camera_live_timeline_bg));
                rootView.findViewById(R.id.player1bar_bottom_rl_buttons).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.current_day_ll).setBackgroundColor(activity.getResources().getColor(
                        isTouchEnabled ? R.color.clr_grey_20 : R.color.clr_grey_25));
            }
            // The timeline scale is 0.98 in landscape and 1.0 in portrait.
            timeline.setScaleRatio(0.98f);
            RelativeLayout.LayoutParams mp4 = (RelativeLayout.LayoutParams) hiddenView.getLayoutParams();
            mp4.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mp4.topMargin = 0;
            hiddenView.setLayoutParams(mp4);
            if (AppConfig.operator == Operator.ChinaMobile) {
                if (AppConfig.showFullscreenButton) {
                    rootView.findViewById(R.id.player1bar_rl_fullscreen).setVisibility(View.GONE);
                }
                if (AppConfig.showCameraMessage) {
                    rootView.findViewById(R.id.player1bar_bottom_ll_camera_msg).setVisibility(View.GONE);
                }
            }
        } else {
            if (AppConfig.operator == Operator.ChinaMobile) {
                rootView.findViewById(R.id.player1bar_rl_fullscreen).setVisibility(View.VISIBLE);
            }
            // INVISIBLE rather than GONE keeps the top bar's space in the portrait layout.
            activity.findViewById(R.id.player1_ll_video_view_topbar).setVisibility(View.INVISIBLE);
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) bottomBar2
                    .getLayoutParams();
            // In portrait the bar starts just below the video: 607 pixels for a 16:9 video with
            // controlLocation[1] of 1080.
            mp.topMargin = (int) ((float) controlLocation[1] * Math.min(
                    scaling, 1 / scaling));
            bottomBar2.setLayoutParams(mp);
            if (AppConfig.operator == Operator.ChinaMobile && AppConfig.showCenterSuite) {
                rootView.findViewById(R.id.player1bar_bottom_rl_center_suite).setVisibility(View.VISIBLE);
                showSuiteBottomBar(false);
            }
            ViewGroup.MarginLayoutParams biterateMp = (ViewGroup.MarginLayoutParams) rootView.findViewById(R.id.player1_rl_biterate)
                    .getLayoutParams();
            // The bitrate area and the turn-on overlay are made as tall as the video area; the
            // overlay sits 73 dp down.
            biterateMp.height = mp.topMargin;
            ViewGroup.MarginLayoutParams hiddenMp = (ViewGroup.MarginLayoutParams) hiddenView.getLayoutParams();
            hiddenMp.height = mp.topMargin;
            hiddenMp.topMargin = (int) (73 * displayMetrics.density);
            hiddenView.setLayoutParams(hiddenMp);
            rootView.findViewById(R.id.player1_rl_biterate).setLayoutParams(biterateMp);
            RelativeLayout.LayoutParams mp2 = (RelativeLayout.LayoutParams) bottomLinearLayout
                    .getLayoutParams();
            mp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            mp2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            bottomLinearLayout.setLayoutParams(mp2);

            View talkTip = rootView
                    .findViewById(R.id.player1bar_ll_audio_talk_tips);
            mp = (ViewGroup.MarginLayoutParams) talkTip.getLayoutParams();
            // The talk tips start below the 73 dp bar plus the video: 219 + 607 = 826 pixels at
            // density 3.0 with the sizes above.
            mp.topMargin = (int) (73 * displayMetrics.density
                    + (int) ((float) controlLocation[1] * Math.min(
                            scaling, 1 / scaling)));

            talkTip.setLayoutParams(mp);
            mp2 = (RelativeLayout.LayoutParams) talkTip.getLayoutParams();
            mp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            mp2.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            mp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            mp2.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mp2.width = ViewGroup.LayoutParams.MATCH_PARENT;
            talkTip.setLayoutParams(mp2);
            talkTip.setBackgroundColor(activity.getResources().getColor(R.color.clr_white));

            View audioTalk = rootView.findViewById(R.id.player1bar_ll_audio_talk);
            RelativeLayout.LayoutParams mp3 = (RelativeLayout.LayoutParams) audioTalk
                    .getLayoutParams();
            mp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            mp3.height = controlLocation[1];
            audioTalk.setLayoutParams(mp3);

            controlBar.setTopMargin((int) (48 * displayMetrics.density));

            // The update bar covers the video plus 25 dp and one pixel: 607 + 75 + 1 = 683 pixels
            // at density 3.0.
            controlBar.setHeight((int) ((float) controlLocation[1] * Math
                    .min(scaling, 1 / scaling))
                    + (int) (25 * displayMetrics.density) + 1);

            if (AppConfig.supportPtz && KeyFlags.isBit4SetCompat(cameraInfo.getFeatureFlags())) {
                rootView
                        .findViewById(R.id.player1bar_rl_ptz)
                        .setVisibility(View.VISIBLE);
            }
            // The portrait bottom buttons come back unless manager mode is on or the operator is
            // the region tested.
            if (!timeline.isManagerMode() && AppConfig.operator != Operator.ChinaMobile) {
                rootView.findViewById(R.id.player1bar_bottombtns)
                        .setVisibility(View.VISIBLE);
            }
            rootView.findViewById(R.id.player1bar_rl_shop)
                    .setVisibility(View.GONE);
            rootView.findViewById(R.id.player1bar_rl_event)
                    .setVisibility(View.GONE);
            rootView.findViewById(R.id.player1bar_rl_favorites).setVisibility(View.GONE);
            rootView.findViewById(R.id.player1bar_rl_help)
                    .setVisibility(View.GONE);
            // With the new layout the event and favourites rows and the bottom button row show in
            // portrait too.
            if (AppConfig.useNewPlayerLayout) {
                rootView.findViewById(R.id.player1bar_rl_event)
                        .setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.player1bar_rl_favorites).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.player1bar_bottom_rl_buttons).setVisibility(View.VISIBLE);
            }
            actionBarLayout.setBackgroundColor(activity.getResources().getColor(
                    R.color.al_media_controller_bar_bg));

            if (AppConfig.operator == Operator.ChinaMobile && AppConfig.useNewPlayerLayout) {
                rootView.findViewById(R.id.current_day_ll).setBackgroundColor(activity.getResources().getColor(R.color.camera_live_timeline_bg));
            } else {
                rootView.findViewById(R.id.current_day_ll).setBackgroundColor(activity.getResources().getColor(R.color.clr_white));
            }
            timeline.setScaleRatio(1.0f);
            if (AppConfig.operator == Operator.ChinaMobile) {
                if (AppConfig.showFullscreenButton) {
                    rootView.findViewById(R.id.player1bar_rl_fullscreen).setVisibility(View.VISIBLE);
                }
                if (AppConfig.showCameraMessage && !cameraInfo.hasNoStatus()) {
                    rootView.findViewById(R.id.player1bar_bottom_ll_camera_msg).setVisibility(View.VISIBLE);
                }
            }
        }
        // Set without firing the listener, so mirroring the orientation into the toggle does not
        // ask for the same orientation again.
        setCheckedSilently(recordToggle, audioTalkActive, false,
                (buttonView, isChecked) -> activity.setRequestedOrientation(isChecked
                        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));

        prepareTalkTipBackground();

        // Both overlays are hidden after a rotation, since their window positions no longer match
        // the layout.
        divider.setVisibility(View.GONE);

        bottomPanel.setVisibility(View.GONE);

        // Run in this order; applyPlayerBarStyle comes last so that its talk-row visibility and
        // icons win over what refreshControls set.
        updateControlsEnabled();
        updateTopBarLayout();
        updateVideoLayout();
        updateBottomLayout();
        refreshPlaceholder();
        updateTimelineLayout();
        layoutManagerTimeViews();
        refreshControls();
        layoutPtzPanel();
        applyPlayerBarStyle();

        // The cover image's icon follows full screen only for that operator.
        if (AppConfig.operator == Operator.ChinaMobile) {
            updateFullscreenIcon(audioTalkActive);
        }
        // Re-marks the quality chooser from the camera's stored HD value.
        if (AppConfig.supportQualitySwitch) {
            updateQualityButton(cameraInfo.getHdVideo());
        }
    }

    /**
     * In touch mode the orientation lock follows the talk state, then the listener is enabled
     * unless manager mode is on.
     */
    public void setAudioEnabled(boolean talking) {
        if (isTouchEnabled) {
            orientationListener.setIsland(talking);
        }
        enableOrientationListener(activity);
    }

    /**
     * The refresh row fills the height in landscape and matches the video area in portrait.
     */
    private void updateTopBarLayout() {
        float scaling = (float) screenSize[0] / (float) screenSize[1];

        ViewGroup.LayoutParams mp = bottomBar.getLayoutParams();
        if (audioTalkActive) {
            mp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            mp.height = (int) ((float) controlLocation[1] *
                    Math.min(scaling, 1 / scaling));
        }
        bottomBar.setLayoutParams(mp);
    }

    /**
     * The replay row starts 25 dp down and fills the height in landscape, and in portrait starts
     * 73 dp down with the video area's height.
     */
    private void updateVideoLayout() {
        float scaling = (float) screenSize[0] / (float) screenSize[1];

        ViewGroup.MarginLayoutParams videoMP = (ViewGroup.MarginLayoutParams) bottomButtonsLayout.getLayoutParams();
        if (audioTalkActive) {
            videoMP.topMargin = (int) (25 * displayMetrics.density);
            videoMP.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            videoMP.topMargin = (int) (73 * displayMetrics.density);
            videoMP.height = (int) ((float) controlLocation[1] *
                    Math.min(scaling, 1 / scaling));
        }
        bottomButtonsLayout.setLayoutParams(videoMP);
    }

    /**
     * The play/pause row fills the height in landscape and matches the video area in portrait.
     */
    private void updateBottomLayout() {
        float scaling = (float) screenSize[0] / (float) screenSize[1];

        ViewGroup.LayoutParams bottomMP = bottomLayout.getLayoutParams();
        if (audioTalkActive) {
            bottomMP.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            bottomMP.height = (int) ((float) controlLocation[1] *
                    Math.min(scaling, 1 / scaling));
        }
        bottomLayout.setLayoutParams(bottomMP);
    }

    private void refreshPlaceholder() {
    }

    /**
     * Moves the expired-plan banner for the rotation when it is showing and the shop and banner
     * flags allow it: 30 dp from the top in landscape, with 30 dp padding under its parent, or 100
     * dp down in portrait.
     */
    private void updateTimelineLayout() {
        if (AppConfig.showBanner && Operator.ChinaMobile != AppConfig.operator && AppConfig.supportShop
                && cameraInfo.isCarrierAllowed() && !AppConfig.bannerDisabled && bannerView.getVisibility() == View.VISIBLE) {
            if (audioTalkActive) {
                RelativeLayout.LayoutParams mp = (RelativeLayout.LayoutParams) bannerView
                        .getLayoutParams();
                mp.topMargin = (int) (30 * DeviceUtils.getDensity(activity));
                bannerView.setLayoutParams(mp);

                RelativeLayout bannerParent = (RelativeLayout) bannerView.getParent();
                if (bannerParent != null) {
                    bannerParent.setPadding(0, 0, 0, (int) (30 * DeviceUtils.getDensity(activity)));
                }
            } else {
                RelativeLayout.LayoutParams mp = (RelativeLayout.LayoutParams) bannerView
                        .getLayoutParams();

                mp.topMargin = (int) (100 * DeviceUtils.getDensity(activity));

                mp.bottomMargin = 0;
                bannerView.setLayoutParams(mp);
            }
        }
    }

    // Hides the panels touched outside of; returns whether the touch closed a visible panel.
    public boolean handleTouch(MotionEvent event) {
        // A touch outside the zoom overlay drops any pending message 26 and sends message 25 to
        // hide that overlay, whether or not it was showing.
        boolean visble = false;
        if (!isTouchInTopArea(event.getX(), event.getY())) {
            visble = divider.getVisibility() == View.VISIBLE;
            if (uiHandler.hasMessages(HANDLER_AUDIO_START_COUNT_DOWN)) {
                uiHandler.removeMessages(HANDLER_AUDIO_START_COUNT_DOWN);
            }
            uiHandler.sendEmptyMessage(HANDLER_HIDE_PTZ_CONTROLS);
        }
        // A touch outside the thumbnail card hides it; when the touch is outside both overlays,
        // the card's state decides the returned value.
        if (!isTouchInBottomArea(event.getX(), event.getY())) {
            visble = bottomPanel.getVisibility() == View.VISIBLE;
            if (bottomPanel.getVisibility() == View.VISIBLE) {
                bottomPanel.setVisibility(View.GONE);
            }
        }
        return visble;
    }

    /**
     * A tap (less than 100 pixels of movement) inside bitrateView shifted by the offsets shows the
     * controls in landscape when auto-hide is on; otherwise, with hints on and a frame already
     * drawn, it shows bottomLayout for 6 seconds.
     */
    public void handleScrollTouch(float x, float y, int mspanY, View bitrateView, int xoffset, int yoffset) {

        if (isTouchInsideView(x, y, bitrateView, xoffset, yoffset)) {
            // With distanceSquared 1600 the movement is 40 pixels, under 100, so it counts as a
            // tap.
            if (mspanY < 100) {
                if (autoHide && audioTalkActive) {
                    if (autoHideDelayed) {
                        showControlsDelayed(0);
                    } else {
                        showControls();
                    }
                } else if (hintEnabled) {
                    StreamSession player = getTalkConfig();
                    // Needs a player that already has a frame, so nothing shows over a blank
                    // video.
                    if (player != null && player.hasFrame()) {
                        bottomLayout.setVisibility(View.VISIBLE);
                        uiHandler.removeMessages(HANDLER_HIDE_BOTTOM_BAR);
                        uiHandler.sendEmptyMessageDelayed(HANDLER_HIDE_BOTTOM_BAR, HIDING_CONTROL_BTN_DELAY_MS);
                    }
                }
            }
        }
    }
// ---- from PlayerBarController.7.java

    static final int MSG_HIDE_GROUP = 3;
    /**
     * Both zoom codes are given in hexadecimal: 0x24 is 36 and 0x23 is 35.
     */
    static final int MSG_HIDE_ZOOM_SCALE = 0x24;
    static final int MSG_SHOW_ZOOM_SCALE = 0x23;
    private ImageButton stopButton;
    TimelineItem timelineItem;
    private ToggleButton muteToggle;
    private ImageView coverImage;
    public boolean isRecording = false;
    boolean isPlayingBack = false;
    /**
     * These timer fields serve the duplex call's elapsed-time label: lastTapTime is its start and
     * the timer updates it every second.
     */
    boolean duplexEnabled = false;
    private long lastTapTime;
    private Timer elapsedTimer = null;
    private TimerTask elapsedTask = null;
    /**
     * At most one shared-camera delete dialog is kept; showDeleteConfirm2 closes an open one
     * before making another.
     */
    MaterialDialog deleteDialog = null;
    private AlertDialog overlayDialog = null;

    /**
     * True only for a point strictly inside the visible zoom overlay's on-screen rectangle; false
     * when the overlay is missing or not visible.
     */
    public boolean isTouchInTopArea(float x, float y) {
        if (divider != null && divider.getVisibility() == View.VISIBLE) {
            int[] divider_loc = new int[2];
            divider.getLocationOnScreen(divider_loc);
            float top_x = divider_loc[0];
            float top_y = divider_loc[1];
            float width = divider.getWidth();
            float height = divider.getHeight();
            if (y > top_y && y < (top_y + height) && x > top_x
                    && x < (top_x + width)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same test for the thumbnail card.
     */
    public boolean isTouchInBottomArea(float x, float y) {
        if (bottomPanel != null
                && bottomPanel.getVisibility() == View.VISIBLE) {
            int[] bottom_loc = new int[2];
            bottomPanel.getLocationOnScreen(bottom_loc);
            float bottom_x = bottom_loc[0];
            float bottom_y = bottom_loc[1];
            float width = bottomPanel.getWidth();
            float height = bottomPanel.getHeight();
            if (y > bottom_y && y < (bottom_y + height) && x > bottom_x
                    && x < (bottom_x + width)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each of these wrappers asks the host one question and gives a fixed answer when no host is
     * attached: isTalkPending is isRecording (false with no host).
     */
    private boolean isTalkPending() {
        return parentCallback != null ? parentCallback.isRecording() : false;
    }

    /**
     * Answers the host's isPlaying; with no host it reports true.
     */
    final boolean isTalkIdle() {
        return parentCallback != null ? parentCallback.isPlaying() : true;
    }

    /**
     * Answers the host's isLoading; with no host it reports true.
     */
    final boolean isTalkStopped() {
        return parentCallback != null ? parentCallback.isLoading() : true;
    }

    /**
     * Answers the host's isSeekable; false with no host.
     */
    final boolean isTalkConnected() {
        return parentCallback != null ? parentCallback.isSeekable() : false;
    }

    /**
     * Answers the host's isFullscreen; false with no host.
     */
    final boolean isTalkMuted() {
        return parentCallback != null ? parentCallback.isFullscreen() : false;
    }

    /**
     * The host's current time, or -1 with no host.
     */
    final long getTalkDuration() {
        return parentCallback != null ? parentCallback.getCurrentTime() : -1L;
    }

    /**
     * Shows a title and message through the host's onDeviceEvent; the callers here use it for the
     * connecting message.
     */
    private void sendTalkCommand(String title, String message) {
        if (parentCallback != null) {
            parentCallback.onDeviceEvent(title, message);
        }
    }

    /**
     * Asks the host to refresh its view; the timeline reload message and the schedule and zoom
     * replies call it when their work ends.
     */
    final void stopTalkSession() {
        if (parentCallback != null) {
            parentCallback.refreshView();
        }
    }

    private DeviceInfo getDeviceInfo() {
        return parentCallback != null ? parentCallback.getDevice() : null;
    }

    final StreamSession getTalkConfig() {
        return parentCallback != null ? parentCallback.getPlayer() : null;
    }

    final AudioTalker getTalkStatus() {
        return parentCallback != null ? parentCallback.getPlayerHandle() : null;
    }

    /**
     * Any pending hide is cancelled so the label stays up while zooming; the text uses one decimal
     * in the default locale, so 2.0 shows as "2.0x", or "2,0x" in locales with a decimal comma.
     */
    public void showZoomLevel(float zoom) {
        uiHandler.removeMessages(MSG_HIDE_ZOOM_SCALE);
        Message msg = new Message();
        msg.what = MSG_SHOW_ZOOM_SCALE;
        msg.obj = String.format("%.1f", zoom) + "x";
        uiHandler.sendMessage(msg);
    }

    /**
     * Callers arm the hide after the gesture ends; a newer showZoomLevel cancels it again.
     */
    public void hideZoomLevelDelayed(int interval) {
        uiHandler.sendEmptyMessageDelayed(MSG_HIDE_ZOOM_SCALE, interval);
    }

    /**
     * While the update bar is showing, the turn-on overlay is hidden; otherwise the switch is set
     * off without its listener and the overlay shown.
     */
    public void toggleTimelineVisibility() {
        if (controlBar.isViewVisible()) {
            hideTimelineOverlay();
        } else {
            settingsSwitch.setCheckedWithListener(false, false);
            hiddenView.setVisibility(View.VISIBLE);
        }
    }

    public void hideTimelineOverlay() {
        hiddenView.setVisibility(View.GONE);
    }

    /**
     * Only in portrait does the turn-on overlay take the given width and height.
     */
    public void resizeOverlay(ViewGroup.MarginLayoutParams params) {
        if (hiddenView != null && DeviceUtils.isPortrait(activity)) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) hiddenView.getLayoutParams();
            layoutParams.width = params.width;
            layoutParams.height = params.height;
            hiddenView.setLayoutParams(layoutParams);
        }
    }

    public boolean isTimelineShowing() {
        return timeline.isManagerMode();
    }

    /**
     * Enters manager mode: the selection starts 100 after the centre time, the title and buttons
     * switch to the manager set, and the auto-hide is cancelled so the controls stay up while
     * selecting.
     */
    final void enterManagerMode() {
        EventReporter.startPage("Timeline_manager_enter");
        timeline.setManagerMode(true);
        timeline.setSelectedStartTime(timeline.getCenterTime() + 100L);

        mainTitleText.setText(R.string.recorded_video_manager);
        currentDayText.setVisibility(View.VISIBLE);
        actionBarLayout.setVisibility(!fullScreen ? View.VISIBLE : View.GONE);
        recordButton.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        rootView.findViewById(R.id.player1bar_ll_manager_actions).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.player1bar_ib_setting).setVisibility(View.GONE);
        rootView.findViewById(R.id.player1bar_bottombtns).setVisibility(View.GONE);
        // The Sound/Snapshot/Talk row stands beside the bottom buttons (portrait shows it alone again), so it makes room too.
        rootView.findViewById(R.id.player1bar_bottom_rl_buttons).setVisibility(View.GONE);
        currentTimeText.setTextColor(activity.getResources().getColor(R.color.clr_black));

        if (AppConfig.useNewVisualStyle) {
            rootView.findViewById(R.id.player1_ll_current_time).setBackgroundColor(activity.getResources().getColor(R.color.camera_live_toolbar_bg));
        } else {
            rootView.findViewById(R.id.player1_ll_current_time).setBackgroundColor(activity.getResources().getColor(R.color.clr_camera_setting_item_normal));
        }
        uiHandler.removeMessages(MSG_HIDE_GROUP);

        // The time views are laid out for the current orientation before the selection text and
        // bar are filled.
        layoutManagerTimeViews();
        refreshManagerLayout();
    }

    /**
     * Leaves manager mode and puts back the live title, buttons and colours, re-arms the 6-second
     * hide, turns the orientation listener back on and hides the range selector.
     */
    public void leaveManagerMode() {
        EventReporter.startPage("Timeline_manager_leave");
        timeline.setManagerMode(false);
        mainTitleText.setText(cameraInfo.getAddress());
        currentDayText.setVisibility(View.VISIBLE);
        actionBarLayout.setVisibility(!fullScreen ? View.VISIBLE : View.GONE);
        // The zoom button and the portrait bottom buttons return only outside the tested region,
        // and the bottom buttons only in portrait.
        if (AppConfig.DefaultVideoSize != Region.ChinaMobile) {
            recordButton.setVisibility(View.VISIBLE);
        }
        backButton.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.player1bar_ll_manager_actions).setVisibility(View.GONE);
        rootView.findViewById(R.id.player1bar_ib_setting).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.player1bar_ll_manager_bottom).setVisibility(View.GONE);
        if (!audioTalkActive && AppConfig.DefaultVideoSize != Region.ChinaMobile) {
            rootView.findViewById(R.id.player1bar_bottombtns).setVisibility(View.VISIBLE);
        }
        rootView.findViewById(R.id.player1bar_bottom_rl_buttons).setVisibility(audioTalkActive ? View.GONE : View.VISIBLE);
        currentTimeText.setTextColor(activity.getResources().getColor(R.color.clr_white));

        if (AppConfig.useNewVisualStyle) {
            rootView.findViewById(R.id.player1_ll_current_time).setBackgroundColor(activity.getResources().getColor(R.color.camera_live_toolbar_bg));
        } else {
            rootView.findViewById(R.id.player1_ll_current_time).setBackgroundColor(activity.getResources().getColor(R.color.clr_grey_19));
        }
        uiHandler.sendEmptyMessageDelayed(MSG_HIDE_GROUP, 6000);
        orientationListener.enable();
        showTimelineSelector(false);
        restoreControlLayout();
    }

    /**
     * In manager mode the start and end times sit either side of the play button in landscape, or
     * at the two ends of the bar in portrait, and their paddings are mirrored to fit.
     */
    private void layoutManagerTimeViews() {
        if (timeline.isManagerMode()) {
            if (audioTalkActive && !DeviceUtils.isPortrait(activity)) {
                rootView.findViewById(R.id.player1bar_rl_manager_actions_land).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.player1bar_ll_manager_bottom).setVisibility(View.GONE);
                View startView = rootView.findViewById(R.id.player1bar_tv_manager_start_time);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) startView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.player1bar_iv_manager_play);
                startView.setLayoutParams(layoutParams);
                // The padding moves from the left side to the right only once: (16, 0, 0, 0)
                // becomes (0, 0, 16, 0), and on a later call the right padding is no longer 0, so
                // nothing changes.
                if (startView.getPaddingRight() == 0) {
                    startView.setPadding(0, startView.getPaddingTop(), startView.getPaddingLeft(),
                            startView.getPaddingBottom());
                }

                View endView = rootView.findViewById(R.id.player1bar_tv_manager_end_time);
                layoutParams = (RelativeLayout.LayoutParams) endView.getLayoutParams();
                // The end time goes to the right of the play button.
                layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.player1bar_iv_manager_play);
                // The view stays anchored to the parent's right edge as well as sitting beside the
                // play button.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                endView.setLayoutParams(layoutParams);
                if (endView.getPaddingLeft() == 0) {
                    endView.setPadding(endView.getPaddingRight(), endView.getPaddingTop(), 0,
                            endView.getPaddingBottom());
                }
            } else {
                rootView.findViewById(R.id.player1bar_rl_manager_actions_land).setVisibility(View.GONE);
                rootView.findViewById(R.id.player1bar_ll_manager_bottom).setVisibility(View.VISIBLE);
                View startView = rootView.findViewById(R.id.player1bar_tv_manager_start_time);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) startView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, -1);
                startView.setLayoutParams(layoutParams);
                if (startView.getPaddingLeft() == 0) {
                    startView.setPadding(startView.getPaddingRight(), startView.getPaddingTop(), 0,
                            startView.getPaddingBottom());
                }

                View endView = rootView.findViewById(R.id.player1bar_tv_manager_end_time);
                layoutParams = (RelativeLayout.LayoutParams) endView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.RIGHT_OF, -1);
                // The one-argument addRule sets the rule to RelativeLayout.TRUE.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                endView.setLayoutParams(layoutParams);
                if (endView.getPaddingRight() == 0) {
                    endView.setPadding(0, endView.getPaddingTop(), endView.getPaddingLeft(),
                            endView.getPaddingBottom());
                }
            }
        }
    }

    /**
     * Shows or hides the from/to selector that floats above the timeline; it is inflated and added
     * to the window once, on first use, and later calls only change its visibility.
     */
    final void showTimelineSelector(boolean show) {
        if (favoriteView == null) {
            favoriteView = LayoutInflater.from(activity).inflate(R.layout.timeline_selector, null);
            favoriteView.findViewById(R.id.selector_ll_from).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timeline.switchStartTime();
                }
            });
            favoriteView.findViewById(R.id.selector_tv_to).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timeline.switchEndTime();
                }
            });
            int[] location = new int[2];
            timeline.getLocationOnScreen(location);
            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // With bottom gravity y counts up from the screen's bottom edge: a 1920-pixel screen
            // with the timeline top at 1500 and density 3.0 gives 1920 - 1500 + 6 = 426, placing
            // the selector 2 dp above the timeline.
            params.y = DeviceUtils.getScreenHeight(activity) - location[1] + (int) (2 * DeviceUtils.getDensity(activity));
            windowManager.addView(favoriteView, params);
        }
        favoriteView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * When banners and the cloud service are on, the carrier is allowed and the expired banner is
     * not turned off, this picks the region's banner view and shows it for cameras without status,
     * or hides it and shows the day row and camera messages for the rest.
     */
    public void updateBannerState() {
        if (AppConfig.enableBanner && AppConfig.enableCloudService && cameraInfo.isCarrierAllowed() && !AppConfig.hideExpiredBanner) {
            if (AppConfig.DefaultVideoSize == Region.ChinaMobile) {
                bannerView = findView(R.id.player1bar_bottom_rl_timeline_banner);
            } else {
                bannerView = rootView.findViewById(R.id.player1bar_expired_ads);
            }
            // A camera without status shows the banner instead of the day row and hides camera
            // messages.
            if (cameraInfo.hasNoStatus()) {
                if (timeline != null) {
                    rootView.findViewById(R.id.current_day_ll).setVisibility(View.GONE);
                    if (AppConfig.showCameraMessage) {
                        rootView.findViewById(R.id.player1bar_bottom_ll_camera_msg).setVisibility(View.GONE);
                    }
                    if (bannerView != null) {
                        bannerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = AppConfig.EDIT_BANNER_URL;
                                // The banner opens the web page only when EDIT_BANNER_URL is not
                                // empty.
                                if (!TextUtils.isEmpty(url)) {
                                    Intent intent = new Intent(activity, WebViewActivity.class);
                                    intent.putExtra("com.cmcc.hemuyi..url", url);
                                    intent.putExtra("com.cmcc.hemuyi.src", cameraInfo.getSerialNumber());
                                    activity.startActivity(intent);
                                }
                            }
                        });
                    }
                    bannerView.setVisibility(View.VISIBLE);
                }
            } else {
                bannerView.setVisibility(View.GONE);
                rootView.findViewById(R.id.current_day_ll).setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                if (AppConfig.showCameraMessage) {
                    rootView.findViewById(R.id.player1bar_bottom_ll_camera_msg).setVisibility(
                            View.VISIBLE);
                }
                // The region's timeline banner is hidden and then shown again by status, which for
                // a camera with status leaves it hidden.
                hideBannerControls();
                showBannerControls();
            }
        }
    }

    /**
     * Turns the camera on and fetches its schedule: through PurchaseManager with request 1815
     * (values -1 and 1) when that channel is used, otherwise through XmppHelper with the same
     * request; success opens the schedule page and marks the camera on, and failure resets the
     * switch.
     */
    final void requestSchedulePanel() {
        sendTalkCommand(null, activity.getString(R.string.connecting_message));
        if (AppConfig.usePurchaseChannel) {
            PurchaseManager.postRequest(cameraInfo.getSerialNumber(),
                    1815, -1, 1, new SettingCallback() {
                        @Override
                        public void onResult(String srcId, int request, int subRequest, Object data, int result) {
                            // A result of 0 is success; only this route puts the schedule list in
                            // the bundle, when the data is an ArrayList.
                            if (result == 0) {
                                Bundle bundle = new Bundle();
                                if (data instanceof ArrayList) {
                                    bundle.putParcelableArrayList("com.cmcc.hemuyi.ScheduleList", (ArrayList<Parcelable>) data);
                                }
                                bundle.putString("com.cmcc.hemuyi.src",
                                        cameraInfo.getSerialNumber());
                                // The page is opened through uiHandler, whose handler starts the
                                // activity for a Bundle message.
                                uiHandler.obtainMessage(PlayerController.MSG_OPEN_SCHEDULE,
                                        bundle).sendToTarget();
                                onCameraTurnedOn();
                            } else {
                                onCameraTurnOnFailed();
                            }
                            // In every case the host view is refreshed when the reply is handled.
                            stopTalkSession();
                        }
                    });
        } else {
            XmppHelper.send(cameraInfo.getSerialNumber(), new XmppRequest(
                    1815, -1, 1), new ResponseListener() {
                @Override
                public void onResponse(String id, ScheduleFields request, RegionBounds response) {
                    // For the XMPP route a left value of 0 is success, and the bundle carries the
                    // serial number only.
                    if (response.getLeft() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("com.cmcc.hemuyi.src",
                                cameraInfo.getSerialNumber());
                        uiHandler.obtainMessage(PlayerController.MSG_OPEN_SCHEDULE,
                                bundle).sendToTarget();
                        onCameraTurnedOn();
                    } else {
                        onCameraTurnOnFailed();
                    }
                    stopTalkSession();
                }
            });
        }
    }

    /**
     * The camera is on: the turn-on overlay goes, and the pages showing the camera hear of its new
     * state (the player restarts its live view).
     */
    final void onCameraTurnedOn() {
        hiddenView.setVisibility(View.GONE);
        cameraInfo.setModelCode(1);
        // The broadcast carries the serial number and the model code just set, so other screens
        // can update this camera.
        Intent intent = new Intent("com.cmcc.hemuyi.DeviceStatusChange");
        intent.putExtra("com.cmcc.hemuyi.src", cameraInfo.getSerialNumber());
        intent.putExtra("com.cmcc.hemuyi.DeviceCurrentStatus", cameraInfo.getModelCode());
        activity.sendBroadcast(intent);
    }

    final void onCameraTurnOnFailed() {
        DeviceUtils.showToast(activity, R.string.msg_18);
        // The switch goes back off without firing its listener, so no second request is sent.
        settingsSwitch.setCheckedWithListener(false, false);
    }

    /**
     * Turns the camera on, first warning the user when a schedule for this camera is cached; with
     * schedules turned off or nothing cached the request goes out at once.
     */
    final void showScheduleConfirm(final boolean isOn) {
        if (settingsSwitch != null) {
            if (!AppConfig.enableSchedule) {
                requestSchedulePanel();
            } else {
                // An open warning is closed first, so dialogs do not stack up.
                if (overlayDialog != null) {
                    overlayDialog.dismiss();
                    overlayDialog = null;
                }
                final String CACHE_KEY_SUFFIX = "com.cmcc.hemuyi.ScheduleListString";
                // The cache key is the serial number plus the suffix, in the GeneralInfo
                // preferences; a missing entry reads as "".
                String scheduleString = PrefsHelper.open(activity, "GeneralInfo").get(cameraInfo.getSerialNumber()
                        + CACHE_KEY_SUFFIX, "");
                boolean isContainsSchedule = !TextUtils.isEmpty(scheduleString);
                if (!isContainsSchedule) {
                    requestSchedulePanel();
                } else {
                    overlayDialog = UiCompatUtils.createAlertDialogBuilder(
                            activity).create();
                    overlayDialog.setTitle(activity.getString(R.string.heads_up));
                    overlayDialog.setMessage(activity
                            .getString(R.string.setting_schedule_auto_turn_on_off_turn_off_camera_by_manual));
                    overlayDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            activity.getString(R.string.setting_face_got_it),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    requestSchedulePanel();
                                }
                            });
                    overlayDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                            activity.getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Cancelling puts the switch back to the state before the tap,
                                    // without its listener, so no request is sent.
                                    settingsSwitch.setCheckedWithListener(
                                            !isOn, false);
                                }
                            });
                    overlayDialog.show();
                }
            }
        }
    }

    /**
     * Shows the upgrade-failed dialog with the help button and divider hidden; it cannot be
     * cancelled, so only its two buttons, both of which just close it, end it.
     */
    final void showUpgradeFailedDialog() {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(
                R.layout.mandatory_upgrade_failed_dialog_view, null);
        if (dialogView != null && cameraInfo != null) {
            final AlertDialog dialog = UiCompatUtils
                    .createAlertDialogBuilder(activity)
                    .setTitle(
                            activity.getString(R.string.camera_setting_motionregion_more_tile))
                    .setView(dialogView).create();
            dialog.setCancelable(false);
            dialog.show();
            dialogView.findViewById(R.id.mandatory_upgrade_failed_btn_gethelp)
                    .setVisibility(View.GONE);
            dialogView.findViewById(R.id.mandatory_upgrade_v_divider)
                    .setVisibility(View.GONE);
            ((Button) dialogView
                    .findViewById(R.id.mandatory_upgrade_failed_btn_try_again))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            ((Button) dialogView
                    .findViewById(R.id.mandatory_upgrade_failed_btn_later))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Shows the close or open full-screen icon on the cover image when it exists.
     */
    private void updateFullscreenIcon(boolean fullscreen) {
        if (coverImage != null) {
            int coverImageId;
            coverImageId = fullscreen ? R.drawable.btn_fullscreen_close : R.drawable.btn_fullscreen_open;
            coverImage.setImageResource(coverImageId);
        }
    }

    /**
     * When every permission is granted, request code 3 outside the tested region logs the talk
     * event and lays out the talk UI; other codes do nothing here, and any denial goes to
     * PermissionUtils.
     */
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        if (PermissionUtils.allGranted(grantResults)) {
            switch (requestCode) {
                case 3:
                    if (Region.ChinaMobile != AppConfig.DefaultVideoSize) {
                        IPCamApplication.getInstance().logEvent("1_Video_AudioTalk");
                        updateLayout();
                    }
                    break;
            }
        } else {
            PermissionUtils.handlePermissionDenied(activity, permissions, requestCode);
        }
    }

    /**
     * Runs waitWhileRunning on a new thread so the pacing loop does not block the main thread.
     */
    final void startBackgroundTask() {
        new Thread(new Runnable() {
            public void run() {
                waitWhileRunning();
            }
        }).start();
    }

    // Paces the loop to about one UI round trip every 60 ms while recording.
    final void waitWhileRunning() {
        // isRecording is read on the background thread; the loop ends once it reads false.
        while (isRecording) {
            long uiLatency = measureUiRoundTrip();
            try {
                // Sleeps 60 ms minus the measured time: a 5 ms round trip gives 55 ms, and 60 ms
                // or more gives 0.
                Thread.sleep(Math.max(0, 60L - uiLatency));
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Time in milliseconds around one runOnUiThreadNoop call.
     */
    private long measureUiRoundTrip() {
        long then = System.currentTimeMillis();
        runOnUiThreadNoop();
        return System.currentTimeMillis() - then;
    }

    private void runOnUiThreadNoop() {
        // Each round pushes the current talk level to the talk UI (PlayerBarController$19).
        activity.runOnUiThread(new PlayerBarController$19(this));
    }

    /**
     * An EventBus subscriber on the main thread; StatusResult events reach it but nothing is done
     * with them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StatusResult result) {

    }

    /**
     * The favourites panel counts as showing only when it exists and reports itself shown.
     */
    public boolean isPanelShowing() {
        return dialogPanel != null && dialogPanel.isShown();
    }

    public void hidePanel() {
        if (dialogPanel != null && dialogPanel.isShown()) {
            dialogPanel.hide();
        }
    }

    /**
     * Starts the elapsed-time label from zero and updates it every 1000 ms on a daemon Timer;
     * without the label nothing starts.
     */
    private void startElapsedTimer() {
        if (elapsedText != null) {
            if (elapsedText.getVisibility() != View.VISIBLE) {
                elapsedText.setVisibility(View.VISIBLE);
            }
            lastTapTime = System.currentTimeMillis();
            updateElapsedText();
            // The task is made once and kept; a TimerTask can only be scheduled once, so
            // stopElapsedTimer must run before the next start.
            if (elapsedTask == null) {
                elapsedTask = new TimerTask() {
                    @Override
                    public void run() {
                        updateElapsedText();
                    }
                };
            }
            if (elapsedTimer == null) {
                elapsedTimer = new Timer(true);
            }
            elapsedTimer.schedule(elapsedTask, 0, 1000);
        }
    }

    /**
     * Writes the time since lastTapTime as HH:MM:SS: 3725 seconds gives 3725 / 3600 = 1 hour, 125
     * / 60 = 2 minutes and 125 % 60 = 5 seconds, shown as "01:02:05".
     */
    final void updateElapsedText() {
        if (elapsedText != null) {
            int seconds = (int) ((System.currentTimeMillis() - lastTapTime) / 1000);
            int hour = seconds / 3600;
            int min = (seconds - hour * 3600) / 60;
            int sec = (seconds - hour * 3600) % 60;
            elapsedText.setText(String.format("%02d:%02d:%02d", hour, min, sec));
        }
    }

    /**
     * Hides the label, then cancels the task and the Timer and drops both, so the next start
     * builds new ones.
     */
    private void stopElapsedTimer() {
        if (elapsedText != null) {
            elapsedText.setVisibility(View.GONE);
        }
        if (elapsedTask != null) {
            elapsedTask.cancel();
            elapsedTask = null;
        }
        if (elapsedTimer != null) {
            elapsedTimer.cancel();
            elapsedTimer.purge();
            elapsedTimer = null;
        }
    }

    public AudioTalkBgView getDuplexTalkView() {
        return (AudioTalkBgView) findView(R.id.player1bar_bottom_iv_talk_duplex);
    }

    /**
     * Asks before removing a shared camera; the dialog cannot be cancelled, and only Continue goes
     * on to deleteSharedCamera.
     */
    final void showDeleteConfirm2() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
        deleteDialog = new MaterialDialogBuilder(activity).title(R.string.careful).content(R.string.msg_confirm_to_delete_shared_camera)
                .positiveText(R.string.btn_continue)
                .negativeText(R.string.btn_cancel)
                .cancelable(false)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        switch (which) {
                            case POSITIVE:
                                deleteSharedCamera();
                                break;
                            case NEGATIVE:
                                break;
                        }
                    }
                }).show();
    }

    final void deleteSharedCamera() {
        // The loading dialog is dismissed by the success message or by the failure path.
        DeviceUtils.showProgressDialog(activity, R.string.loading);
        // Serial number and type are read on the main thread before the background task starts.
        final String deviceId = cameraInfo.getSerialNumber();
        final String rsaCode = cameraInfo.getType();
        new AsyncTask<Void, Void, Void>() {
            private boolean canceled;

            @Override
            protected Void doInBackground(Void... params) {
                // cancelShare runs on a background thread through AsyncTask; its boolean result is
                // read back in onPostExecute on the main thread.
                canceled = PurchaseManager.cancelShare(deviceId, rsaCode, 1);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // On failure the page stays with a toast; on success it hands the camera back to
                // the list's page and closes.
                if (!canceled) {
                    DeviceUtils.dismissProgressDialog();
                    DeviceUtils.showToast(activity, R.string.setting_shareCancelFailed);
                    return;
                }
                Intent intent = new Intent("com.cmcc.hemuyi.AddCamera");
                intent.putExtra("com.cmcc.hemuyi.src", deviceId);
                // The result is set before the success message is sent, so it is in place when the
                // handler finishes the activity.
                activity.setResult(Activity.RESULT_OK, intent);
                uiHandler.sendEmptyMessage(PlayerController.DELETE_SHARE_CAMERA_SUCCESS);
            }
        }.execute();
    }

    // ---- timeline and player state used by Player1Activity and the timeline delegate
    boolean timelineActive;
    /**
     * Set by scrollToTime to mark the coming focus change as started by code.
     */
    boolean autoScrolling;
    /**
     * A handler given by the host through setExternalHandler.
     */
    Handler externalHandler;
    private boolean flowSaverMode;

    public void setExternalHandler(Handler handler) {
        externalHandler = handler;
    }

    /** Live mode hides the timeline playback; any other mode makes the timeline the active source. */
    public void setLiveState(boolean live, boolean updateControls) {
        // With updateControls false only the flag changes, and the bar is left as it is until
        // refreshControls runs.
        timelineActive = !live;
        if (updateControls) {
            setPlaybackControls(live, true);
        }
    }

    public boolean isTimelineActive() {
        return timelineActive;
    }

    /**
     * The flag is set before the focus moves so code reacting to the move can see it was started
     * by code.
     */
    public void scrollToTime(long time) {
        autoScrolling = true;
        timeline.setFocusTime(time);
    }

    public TimelineItem findRecordAt(long time) {
        return playbackController.findSectionAt(time);
    }

    /**
     * The clipped section at the time, from the data manager.
     */
    public TimelineItem findClip(long time) {
        return playbackController.getClippedSectionAt(time);
    }

    /** The event clip with the given event id, or the clip at the time when no id matches. */
    public TimelineItem findEventClip(long time, String eventId) {
        TimelineItem item = timeline.searchRecord(time, eventId);
        // Returns the search result only when it is an event record; no match and a non-event item
        // both give null.
        return item != null && item.isEventRecord() ? item : null;
    }

    /**
     * Re-arming drops any earlier pending hide, so only the latest delay counts.
     */
    final void scheduleAutoHide(int delay) {
        uiHandler.removeMessages(MSG_HIDE_GROUP);
        uiHandler.sendEmptyMessageDelayed(MSG_HIDE_GROUP, delay);
    }

    /**
     * The earlier time goes in the start label and the later in the end label, so dragging the
     * start past the end still shows them in order.
     */
    final void updateSelection(boolean endChanged) {
        long start = timeline.getSelectedStartTime();
        long end = timeline.getSelectedEndTime();
        currentTimeText.setText(DateUtils2.formatTime(activity, Math.min(start, end)));
        endTimeText.setText(DateUtils2.formatTime(activity, Math.max(start, end)));
    }

    final void updateManagerBar() {
        // A range exists when the start is above 0 and the end differs from it; the manager bottom
        // bar shows only then.
        boolean hasRange = timeline.getSelectedStartTime() > 0
                && timeline.getSelectedEndTime() != timeline.getSelectedStartTime();
        rootView.findViewById(R.id.player1bar_ll_manager_bottom).setVisibility(hasRange ? View.VISIBLE : View.GONE);
    }

    /**
     * Cancels the pending auto-hide, shows the controls and, with auto-hide on, hides them again
     * 6000 ms later.
     */
    public void showControls() {
        uiHandler.removeMessages(MSG_HIDE_GROUP);
        controlsView.setVisibility(View.VISIBLE);
        if (autoHide) {
            scheduleAutoHide(6000);
        }
    }

    final void showControlsDelayed(int delay) {
        // Even a delay of 0 posts showControls to a later turn of the loop instead of running it
        // now.
        uiHandler.postDelayed(this::showControls, delay);
    }

    /**
     * In manager mode the controls stay up, since the selection is made on them.
     */
    public void hideControls() {
        if (!timeline.isManagerMode()) {
            controlsView.setVisibility(View.GONE);
        }
    }

    public void hide() {
        hideControls();
        hideTimelineOverlay();
    }

    public void setTopBarVisible(boolean visible) {
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Animates the view's alpha to the given value over duration milliseconds; a duration of 0
     * sets it at once.
     */
    private void fadeView(TextView view, int alpha, int duration) {
        view.animate().alpha(alpha).setDuration(duration).start();
    }

    /**
     * Shows the view and queues message 31, which hides the hint text, 5000 ms later.
     */
    private void showTipView(View view) {
        view.setVisibility(View.VISIBLE);
        uiHandler.sendEmptyMessageDelayed(31, 5000);
    }

    /**
     * Shows the item's display text as a hint; a null item shows nothing.
     */
    final void showTipView(TimelineItem item) {
        if (item != null) {
            showTipMessage(item.getDisplayText());
        }
    }

    public boolean isTalkTipVisible() {
        return audioTalkTipsView != null && audioTalkTipsView.getVisibility() == View.VISIBLE;
    }

    private void hideTalkBar() {
        findView(R.id.player1bar_ll_audio_talk_tips).setVisibility(View.GONE);
    }

    /**
     * Clearing audioTalkActive also leaves the "landscape" meaning it has elsewhere false until
     * the next configuration change.
     */
    private void stopAudioTalk() {
        audioTalkActive = false;
        setAudioEnabled(false);
    }

    /**
     * Enabled and clickable are set together, as queryCameraState does when it enables the button.
     */
    public void updateTalkButtons(boolean enabled) {
        talkButton.setEnabled(enabled);
        talkButton.setClickable(enabled);
    }

    /**
     * Save stays off unless a clip is selected as well.
     */
    final void updateEventButtons(boolean enabled) {
        eventButton.setEnabled(enabled);
        clipButton.setEnabled(enabled && cameraSettings != null);
    }

    /**
     * Go-live shows only outside live mode and when asked; delayedHide re-arms the 6-second hide.
     */
    private void updateLiveIndicator(boolean live, boolean visible, boolean delayedHide) {
        findView(R.id.goto_live).setVisibility(!live && visible ? View.VISIBLE : View.GONE);
        if (delayedHide) {
            scheduleAutoHide(6000);
        }
    }

    public void updateQualityButton(String quality) {
        setBitrateSelection(quality);
    }

    /**
     * The talk tips get the toolbar colour in landscape and a transparent background in portrait.
     */
    private void prepareTalkTipBackground() {
        if (audioTalkTipsView != null) {
            audioTalkTipsView.setBackgroundColor(activity.getResources().getColor(
                    audioTalkActive ? R.color.camera_live_toolbar_bg : android.R.color.transparent));
        }
    }

    /**
     * Applies the stored bar-enabled state; onConfigurationChanged and onRenderStarted call it.
     */
    private void updateControlsEnabled() {
        setControlsEnabled(mBarEnabled);
    }

    /**
     * Live when the timeline is not active; enabled comes from the same bar state.
     */
    public void refreshControls() {
        setPlaybackControls(!timelineActive, mBarEnabled);
    }

    private void enableOrientationListener(Activity activity) {
        if (isTouchEnabled && orientationListener != null && !timeline.isManagerMode()) {
            orientationListener.enable();
        }
    }

    /**
     * Unlike the overlay tests above this one counts points on the edges, and the offsets shift
     * the view's on-screen rectangle before testing.
     */
    private boolean isTouchInsideView(float x, float y, View view, int xoffset, int yoffset) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float left = location[0] + xoffset;
        float top = location[1] + yoffset;
        return x >= left && x <= left + view.getWidth() && y >= top && y <= top + view.getHeight();
    }

    /**
     * The selection labels are filled before the bar's visibility is worked out.
     */
    private void refreshManagerLayout() {
        updateSelection(false);
        updateManagerBar();
    }

    private void restoreControlLayout() {
        updateTimelineLayout();
        updateBottomLayout();
    }

    private void hideBannerControls() {
        findView(R.id.player1bar_bottom_rl_timeline_banner).setVisibility(View.GONE);
    }

    private void showBannerControls() {
        findView(R.id.player1bar_bottom_rl_timeline_banner).setVisibility(cameraInfo.hasNoStatus() ? View.VISIBLE : View.GONE);
    }

    /**
     * Asks for the orientation opposite to the current one; onConfigurationChanged does the layout
     * once the change arrives.
     */
    public void toggleFullScreen() {
        activity.setRequestedOrientation(activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * The flag is stored and the bitrate chooser mask is closed.
     */
    public void setFlowSaverMode(boolean on) {
        flowSaverMode = on;
        findView(R.id.player1_rl_hd_mask).setVisibility(View.GONE);
    }

    /**
     * A null token removes every pending message and Runnable on uiHandler.
     */
    public void clearPendingMessages() {
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Must run once when the screen closes: it marks the controller destroyed, drops pending
     * messages, stops the orientation listener and data manager tasks, and removes the window
     * overlays.
     */
    public void destroy() {
        isDestroyed = true;
        clearPendingMessages();
        if (orientationListener != null) {
            orientationListener.disable();
        }
        playbackController.cancelTasks();
        // Both overlays were added in the constructor; WindowManager.removeView throws
        // IllegalArgumentException for a view no longer attached, so a second destroy would fail
        // here.
        windowManager.removeView(bottomPanel);
        windowManager.removeView(divider);
        // The range selector is only in the window if showTimelineSelector inflated it.
        if (favoriteView != null) {
            windowManager.removeView(favoriteView);
        }
    }

    /**
     * Opens the family-member sharing page for this camera.
     */
    final void openCameraShare() {
        Intent intent = new Intent(activity, com.arcsoft.privarex.setting.CameraSettingFamilyMemberAcvitity.class);
        intent.putExtra("com.cmcc.hemuyi.src", cameraInfo.getSerialNumber());
        activity.startActivity(intent);
    }

    // ---- calls from Player1Activity
    public void showStartTime(long time) {
        // Shows the time and moves the timeline focus there.
        currentTimeText.setText(DateUtils2.formatTime(activity, time));
        timeline.setFocusTime(time);
    }

    /**
     * Reapplies the live/playback layout and the banner state after the activity returns.
     */
    public void restoreState() {
        refreshControls();
        updateBannerState();
    }

    /**
     * Clip mode is the same as having a current clip.
     */
    public boolean isClipMode() {
        return hasCurrentRecord();
    }

    /**
     * The clip is dropped and the icon shows play; the host is told playback should not run.
     */
    public void onClipFinished() {
        cameraSettings = null;
        setPlayPauseIcon(false);
    }

    /**
     * The same path as the go-live button.
     */
    public void closeClipPlayback() {
        returnToLivePlayback();
    }

    /**
     * Once video renders, the pending message 26 is cancelled, the controls show with their
     * auto-hide, and the bar's enabled state is applied again.
     */
    public void onRenderStarted() {
        uiHandler.removeMessages(26);
        showControls();
        updateControlsEnabled();
    }

    /**
     * The expired banner shows only when asked and device info is given.
     */
    public void updateUbVisibility(boolean visible, DeviceInfo info) {
        View banner = rootView.findViewById(R.id.player1bar_expired_ads);
        if (banner != null) {
            banner.setVisibility(visible && info != null ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * True while the notice text is visible.
     */
    public boolean isNoticeShowing() {
        return liveText != null && liveText.getVisibility() == View.VISIBLE;
    }

    /**
     * The intro visibility is the banner state.
     */
    public void updateTimelineIntroVisibility() {
        updateBannerState();
    }

    /**
     * The touch is handled by handleTouch, which hides overlays touched outside of.
     */
    public boolean interceptTouchEvent(MotionEvent event) {
        return handleTouch(event);
    }

    /**
     * A touch release is consumed when it lands on either visible overlay.
     */
    public boolean consumeTouchUp(MotionEvent event) {
        return isTouchInTopArea(event.getX(), event.getY()) || isTouchInBottomArea(event.getX(), event.getY());
    }

    /**
     * A camera that is off gets its controls disabled and hidden.
     */
    public void showCameraOff() {
        setControlsEnabled(false);
        hideControls();
    }

    /**
     * Drops the clip and shows the player as not playing through setPlaying.
     */
    public void resetPlayState() {
        cameraSettings = null;
        setPlaying(false);
    }

    /**
     * Ends the talk state and disables the talk button.
     */
    public void resetTalkState() {
        stopAudioTalk();
        updateTalkButtons(false);
    }

    /**
     * Cancels the pending message 26 while the zone changes.
     */
    public void onTimeZoneChanging() {
        uiHandler.removeMessages(26);
    }

    /**
     * The format is rebuilt first so the timeline redraws in the new zone and hour style.
     */
    public void onTimeZoneChanged() {
        updateTimeFormat();
        refreshTimeline();
    }

    /**
     * Hides both the notice and the hint text.
     */
    public void clearStatus() {
        liveText.setVisibility(View.GONE);
        managerHintText.setVisibility(View.GONE);
    }

    /**
     * Disables the live controls and the talk button.
     */
    public void onDisconnected() {
        setControlsEnabled(false);
        updateTalkButtons(false);
    }

    /**
     * Shows the mobile-data notice for 5000 ms; while it is visible showTipMessage shows no hints.
     */
    public void showMobileDataTip() {
        liveText.setText(R.string.change_wifi_to_3g_dialog_title);
        liveText.setVisibility(View.VISIBLE);
        uiHandler.postDelayed(() -> liveText.setVisibility(View.GONE), 5000);
    }

    /**
     * Shows or hides the replay row that isRecordBarVisible tests.
     */
    public void setPlaybackControlsVisible(boolean visible) {
        bottomButtonsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Enables or disables go-live without changing its visibility.
     */
    public void setLiveEnabled(boolean enabled) {
        findView(R.id.goto_live).setEnabled(enabled);
    }

    /**
     * Hides go-live; setPlaybackControls and updateLiveIndicator can show it again.
     */
    public void hideLiveControls() {
        findView(R.id.goto_live).setVisibility(View.GONE);
    }

    // ---- calls from Player1Activity$N
    public void setTitle(String title) {
        // Replaces the title text; refreshTitle puts back the camera's address.
        mainTitleText.setText(title);
    }

    public void refreshTitle() {
        setTitle(cameraInfo.getAddress());
    }

    // The video of width x height sits centred in its container.
    public boolean isInVideoArea(float x, float y, View container, int width, int height) {
        // With a 1080 x 1920 container and a 1080 x 608 video, left is 0 and top is (1920 - 608) /
        // 2 = 656, so a tap at y 700 is inside the video.
        float left = (container.getWidth() - width) / 2f;
        float top = (container.getHeight() - height) / 2f;
        return x >= left && x <= left + width && y >= top && y <= top + height;
    }

    /**
     * Only taps on the video itself count; the movement is passed as its square root, so a
     * distanceSquared of 1600 arrives as 40.
     */
    public void handleTap(float x, float y, int distanceSquared, View container, int width, int height) {
        if (isInVideoArea(x, y, container, width, height)) {
            // The container stands in as the hit view with no offsets, so isTouchInsideView tests
            // against its on-screen rectangle.
            handleScrollTouch(x, y, (int) Math.sqrt(distanceSquared), container, 0, 0);
        }
    }
}
