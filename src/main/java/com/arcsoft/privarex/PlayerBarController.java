package com.arcsoft.privarex;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;
import com.arcsoft.privarex.cloud.TimelineListener;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.DateUtils2;
import com.arcsoft.privarex.utils.DeviceOrientationHelper;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.KeyFlags;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.privarex.utils.TimeZoneUtils2;
import com.arcsoft.privarex.widget.AudioTalkView;
import com.arcsoft.privarex.widget.IconSpan;
import com.arcsoft.privarex.widget.PlayerTouchListener;
import com.arcsoft.privarex.widget.SettingsSwitch;
import com.arcsoft.privarex.widget.Timeline;
import com.cmcc.hemuyi.R;
import java.util.TimeZone;

public class PlayerBarController implements ViewTreeObserver.OnScrollChangedListener, TimelineListener {
    public boolean audioTalkActive = false;
    public boolean paused = false;
    int[] controlLocation = new int[2];
    boolean audioEnabled = AppConfig.audioTalkDirectStart;
    private boolean fullScreen;
    private boolean shopEnabled = true;
    private boolean eventMode = false;
    final View rootView; // root player view
    Activity activity;
    DeviceOrientationHelper orientationListener;
    CameraInfo cameraInfo;
    DisplayMetrics displayMetrics;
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
    boolean isTouchEnabled = true;
    private boolean autoHide = true;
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

    private void initViews() { // initialize controls
        View rootView = this.rootView;
        confirmButton = (Button) rootView.findViewById(R.id.player1bar_fast_forward);
        confirmButton.setTag(Integer.valueOf(1));
        confirmButton.setOnClickListener(new PlayerBarController$97(this));
        this.viewSwitcher = (ViewSwitcher) rootView.findViewById(R.id.player1bar_vs_main);
        this.rootLayout = (RelativeLayout) rootView.findViewById(R.id.player1bar_toolbar);
        this.bottomBar2 = (RelativeLayout) rootView.findViewById(R.id.player_controler);
        this.bottomLinearLayout = (LinearLayout) rootView.findViewById(R.id.player1bar_btns);
        this.actionBarLayout = (ViewGroup) rootView.findViewById(R.id.player_actionbar);
        this.actionBarView = rootView.findViewById(R.id.rl_action_bar);
        // The action bar is shown only outside fullscreen.
        this.actionBarView.setVisibility(this.fullScreen ? View.GONE : View.VISIBLE);
        voiceButton = (ToggleButton) rootView.findViewById(R.id.voice);
        this.recordToggle = (ToggleButton) rootView.findViewById(R.id.player1bar_tb_fullscreen);
        this.screenshotButton = (ImageButton) rootView.findViewById(R.id.screenshot);
        this.lockToggle = (ToggleButton) rootView.findViewById(R.id.record);
        if (AppConfig.supportVideoQuality) {
            // ptzToggle is only assigned when video quality is supported and stays null otherwise.
            // Any use of it must respect that.
            this.ptzToggle = (ToggleButton) findView(R.id.player1bar_tb_video_quality);
        }
        qualityLabel = (TextView) rootView.findViewById(R.id.recording_time);
        this.timeline = (Timeline) rootView.findViewById(R.id.timeline);
        // The timeline scale is only set from the DVR days when the camera reports a status.
        // Otherwise the timeline keeps its default scale.
        if (!this.cameraInfo.hasNoStatus()) {
            this.timeline.setScaleDays(this.cameraInfo.getDvrDays());
        }
        // The timeline time zone is derived from the camera model name, not from the device zone.
        this.timeline.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils2.toTimeZoneId(this.cameraInfo.getModelName())));
        timeline.setIs24Hour(DeviceUtils.is24HourFormat(activity));
        this.timeline.setDelegate(new PlayerBarController$108(this, rootView));
        this.controlsView = rootView.findViewById(R.id.loutArchLoader);
        if (AppConfig.supportVoice && this.cameraInfo.lacksLocalRecordFlag()) {
            // Both mute toggles read and write the same "LivePreviewMute" key in "GeneralInfo", so
            // the portrait and fullscreen controls start in the same state.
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
        if (AppConfig.supportAudioTalk && this.cameraInfo.lacksLocalRecordFlag()) {
            this.audioTalkTipsView = rootView.findViewById(R.id.player1bar_ll_audio_talk_tips);
            this.audioTalkTipsView.setOnClickListener(new PlayerBarController$13(this));
            // The talk button starts disabled and not clickable, so a tap is ignored until other
            // code enables it.
            talkButton.setEnabled(false);
            talkButton.setClickable(false);
            talkButton.setOnClickListener(new PlayerBarController$23(this));
            rootView.findViewById(R.id.player1bar_audiotalk_close).setOnClickListener(new PlayerBarController$24(this));
            this.eventListener = (AudioTalkView) rootView.findViewById(R.id.player1bar_talkback_hold);
            if (isAudioTalkView()) {
                String part1Tip = activity.getResources().getString(R.string.audio_talk_tap_stop_tip_part1);
                String part2Tip = activity.getResources().getString(R.string.audio_talk_tap_stop_tip_part2);
                // The icon span covers the four characters of the word "icon" and starts one past
                // part1 so the leading space stays. For example, if part1 is 3 characters long,
                // the span is [4, 8) of "xxx icon yyy". Flag 17 is SPAN_INCLUSIVE_EXCLUSIVE.
                int talkSymbolLength = 4;
                String stopTip = part1Tip + " icon " + part2Tip;
                SpannableString stopSpan = new SpannableString(stopTip);
                Drawable drawable = activity.getResources().getDrawable(R.drawable.talk_back_p);
                // The icon is sized as 15 dp converted to pixels, so at density 2.0 the bounds are
                // 30 x 30 px.
                drawable.setBounds(0, 0, (int) (15 * this.displayMetrics.density), (int) (15 * this.displayMetrics.density));
                // replace the " icon " placeholder word with the talk icon
                stopSpan.setSpan(new IconSpan(drawable, 1), part1Tip.length() + 1, part1Tip.length() + talkSymbolLength + 1, 17);
                ((TextView) this.rootView.findViewById(R.id.audio_talk_stop_tips)).setText(stopSpan);
                ((TextView) this.rootView.findViewById(R.id.audio_talk_stop_land_tips)).setText(stopSpan);
            }
            this.eventListener.init();
            this.eventListener.setAudioTalkViewListener(new PlayerBarController$25(this));
        } else {
            rootView.findViewById(R.id.player1bar_rl_talk).setVisibility(View.GONE);
        }
        this.audioTalkPromptText = (TextView) rootView.findViewById(R.id.audio_talk_prompt);
        if (AppConfig.supportScreenshot) {
            // This view is looked up on the activity, not on rootView, so it can lie outside the
            // player bar.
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
        // PTZ needs both the app-wide switch and bit 4 of the camera feature flags.
        if (AppConfig.supportPtz && KeyFlags.isBit4SetCompat(this.cameraInfo.getFeatureFlags())) {
            this.ptzButton2 = (ImageButton) rootView.findViewById(R.id.player1bar_ib_ptz);
            this.ptzButton2.setOnClickListener(new PlayerBarController$29(this));
        } else {
            rootView.findViewById(R.id.player1bar_rl_ptz).setVisibility(View.GONE);
        }
        this.magicZoomToggle = (ToggleButton) rootView.findViewById(R.id.magic_zoom);
        if (this.cameraInfo.isZoomSupported()) {
            rootView.findViewById(R.id.player1bar_rl_magic_zoom).setOnClickListener(new PlayerBarController$30(this));
        } else {
            rootView.findViewById(R.id.player1bar_rl_magic_zoom).setVisibility(View.GONE);
        }
        this.playButton = (ImageButton) rootView.findViewById(R.id.player1bar_ib_follow);
        // The follow row is always hidden, whatever the configuration.
        rootView.findViewById(R.id.player1bar_rl_follow).setVisibility(View.GONE);
        this.eventButton = (ImageButton) rootView.findViewById(R.id.player1bar_ib_event);
        this.eventButton.setOnClickListener(new PlayerBarController$32(this));
        this.favoriteButton = (ImageButton) rootView.findViewById(R.id.player1bar_ib_favorites);
        this.favoriteButton.setOnClickListener(new PlayerBarController$33(this));
        this.shopButton = (ImageButton) rootView.findViewById(R.id.player1bar_ib_shop);
        if (AppConfig.supportShop && this.shopEnabled && this.cameraInfo.isCarrierAllowed()) {
            this.shopButton.setOnClickListener(new PlayerBarController$34(this));
        } else {
            // The shop row is hidden unless the app supports it, it is enabled for this
            // controller, and the camera's carrier allows it.
            rootView.findViewById(R.id.player1bar_shop).setVisibility(View.GONE);
        }
        this.helpButton = (ImageButton) rootView.findViewById(R.id.player1bar_ib_help);
        rootView.findViewById(R.id.player1bar_help).setVisibility(View.GONE);
        // no toolbar feature is available
        if ((!AppConfig.supportVoice || !this.cameraInfo.lacksLocalRecordFlag()) && !((AppConfig.supportScreenshot || AppConfig.supportManualRecord || AppConfig.supportDial) || (AppConfig.supportPtz && this.cameraInfo.getFeatureFlags() > 0))) {
            AppConfig.showPlayerToolbar = false;
        }
        this.mainTitleText = (TextView) rootView.findViewById(R.id.player1bar_tv_maintitle);
        this.mainTitleText.setText(this.cameraInfo.getAddress());
        this.mainTitleText.setOnClickListener(new PlayerBarController$35(this));
        this.settingsIcon = (ImageView) rootView.findViewById(R.id.player1bar_ib_setting);
        // Settings stays hidden in event mode. In fullscreen it shows only when configured to.
        this.settingsIcon.setVisibility(!this.eventMode && (AppConfig.showSettingsInFullscreen || !this.fullScreen) ? View.VISIBLE : View.GONE);
        if (AppConfig.useSettingMenu) {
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
        // The left and fullscreen buttons are shown only in fullscreen, the reverse of the action
        // bar.
        this.leftButton.setVisibility(this.fullScreen ? View.VISIBLE : View.GONE);
        this.leftButton.setOnClickListener(new PlayerBarController$37(this));
        this.fullscreenButton = (ImageButton) rootView.findViewById(R.id.player1bar_ib_fullscreen);
        this.fullscreenButton.setVisibility(this.fullScreen ? View.VISIBLE : View.GONE);
        this.fullscreenButton.setOnClickListener(new PlayerBarController$38(this));
        this.containerLayout = (LinearLayout) rootView.findViewById(R.id.player1bar_ll_container_p);
        this.captureButton = (ImageButton) findView(R.id.public_player_btn_screenshot);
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
            // This reads the same mute preference as the portrait voice toggle above.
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
        // The zoom text starts hidden through fadeView with zero values.
        fadeView(dateText, 0, 0);
        this.rightTimeText = (TextView) rootView.findViewById(R.id.tv_surface_zoom);
        // INVISIBLE keeps the view's layout space, unlike GONE.
        this.rightTimeText.setVisibility(View.INVISIBLE);
        this.currentTimeText = (TextView) rootView.findViewById(R.id.player1bar_text_time);
        this.endTimeText = (TextView) rootView.findViewById(R.id.player1bar_ptz_text_time);
        this.imageView = (ImageView) rootView.findViewById(R.id.player1bar_event_motion);
        this.rightArrow = (ImageView) rootView.findViewById(R.id.player1bar_event_sound);
        this.sensorIcon = (ImageView) rootView.findViewById(R.id.player1bar_event_sensor);
        this.bottomBar = (LinearLayout) rootView.findViewById(R.id.player1bar_ll_refresh);
        this.bottomBar.setOnClickListener(new PlayerBarController$44(this));
        this.hiddenView = rootView.findViewById(R.id.player1bar_ll_turnon);
        this.settingsSwitch = (SettingsSwitch) rootView.findViewById(R.id.player1bar_ss_turnon);
        this.hiddenView.setVisibility(View.GONE);
        this.settingsSwitch.setOnCheckedChangeListener(new PlayerBarController$45(this));
        this.bottomButtonsLayout = (LinearLayout) rootView.findViewById(R.id.player1bar_ll_replay);
        this.bottomButtonsLayout.findViewById(R.id.player_replay).setOnClickListener(new PlayerBarController$46(this));
        this.bottomButtonsLayout.findViewById(R.id.player_play).setOnClickListener(new PlayerBarController$47(this));
        this.currentDayText = (TextView) rootView.findViewById(R.id.current_day);
        // Unit 0 is COMPLEX_UNIT_PX. getDimension already returns pixels, so any other unit would
        // scale the size twice.
        this.currentDayText.setTextSize(0, activity.getResources().getDimension(this.isTouchEnabled ? R.dimen.testSize12 : R.dimen.testSize20));
        String today = DateUtils2.formatDate(activity, System.currentTimeMillis());
        this.currentDayText.setText(today);
        this.currentDayText.setOnClickListener(new PlayerBarController$48(this));
        this.backButton = (ImageButton) rootView.findViewById(R.id.goto_live);
        // Go-to-live starts disabled. The save and back-15s buttons below start disabled the same
        // way.
        this.backButton.setEnabled(false);
        this.backButton.setOnClickListener(new PlayerBarController$49(this));
        this.topBarView = rootView.findViewById(R.id.player1bar_eventplay);
        this.topBarView.setVisibility(this.eventMode ? View.GONE : View.VISIBLE);
        this.topBarView.setOnClickListener(new PlayerBarController$50(this));
        this.bottomBarView = rootView.findViewById(R.id.player1bar_favorites);
        this.bottomBarView.setVisibility(View.VISIBLE);
        this.bottomBarView.setOnClickListener(new PlayerBarController$51(this));
        // This is the same view id as the shop row hidden above, and the same three-part condition
        // controls its listener.
        this.hintText = (TextView) rootView.findViewById(R.id.player1bar_shop);
        if (AppConfig.supportShop && this.shopEnabled && this.cameraInfo.isCarrierAllowed()) {
            this.hintText.setOnClickListener(new PlayerBarController$52(this));
        } else {
            this.hintText.setVisibility(View.GONE);
        }
        this.helpView = rootView.findViewById(R.id.player1bar_help);
        this.helpView.setVisibility(View.GONE);
        this.clipButton = (ImageButton) rootView.findViewById(R.id.player1bar_ib_save);
        if (AppConfig.supportEventSave) {
            this.clipButton.setEnabled(false);
            this.clipButton.setOnClickListener(new PlayerBarController$54(this));
        } else {
            rootView.findViewById(R.id.player1bar_rl_event_save).setVisibility(View.GONE);
        }
        this.back15sButton = (ImageButton) rootView.findViewById(R.id.player1bar_ib_back15s);
        this.bottomLayout = (LinearLayout) rootView.findViewById(R.id.player1bar_ll_playpause);
        this.bottomLayout.setVisibility(View.GONE);
        if (AppConfig.supportBack15s) {
            this.back15sButton.setEnabled(false);
            this.back15sButton.setOnClickListener(new PlayerBarController$55(this));
            this.closeButton = (ImageButton) rootView.findViewById(R.id.player_playpause);
            this.closeButton.setSelected(true);
            if (this.closeButton != null) {
                this.closeButton.requestFocus();
                this.closeButton.setOnClickListener(new PlayerBarController$56(this));
            }
        } else {
            rootView.findViewById(R.id.player1bar_rl_back15s).setVisibility(View.GONE);
        }
        this.recordButton = (ImageButton) rootView.findViewById(R.id.timeline_zoom);
        this.recordButton.setOnClickListener(new PlayerBarController$57(this));
        if (AppConfig.supportBitrateSwitch) {
            rootView.findViewById(R.id.player1_rl_hd_mask).setOnClickListener(new PlayerBarController$58(this));
            ((TextView) rootView.findViewById(R.id.player1_tv_current_biterate)).setOnClickListener(new PlayerBarController$59(this));
            rootView.findViewById(R.id.player1_tv_sd).setOnClickListener(new PlayerBarController$60(this));
            rootView.findViewById(R.id.player1_tv_auto).setOnClickListener(new PlayerBarController$61(this));
            rootView.findViewById(R.id.player1_tv_hd).setOnClickListener(new PlayerBarController$62(this));
            // The record range is queried for the current HD setting before the bitrate mask is
            // hidden.
            queryRecordRange(this.cameraInfo.getHdVideo());
            hideBitrateMask();
        } else {
            rootView.findViewById(R.id.player1_rl_biterate).setVisibility(View.GONE);
        }
        if (AppConfig.supportCurrentTimeClick) {
            findView(R.id.player1_ll_current_time).setOnClickListener(new PlayerBarController$63(this));
        }
        initCameraMessageView();
        applyDefaultButtonIcons();
        applySuiteButtonIcons();
        bindPtzControls(rootView);
        bindActionButtons(rootView);
        updateBannerState();
    }

    private TextView managerTextView;
    final void updateLayout() { // update player layout
        // Orientation handling is only changed when touch is enabled.
        if (this.isTouchEnabled) {
            if (!isAudioTalkView()) {
                this.orientationListener.setIsland(false);
            } else {
                // In the audio talk view, the island state follows whether talk is active.
                // Otherwise it is always off.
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
            // The tips panel is placed 20 dp above the button bar, measured from the stored
            // control y position. For example, y 1200, bar height 100 and density 2.0 give 1200 -
            // 100 - 40 = 1060 px. The bar must already be laid out, or getHeight() returns 0.
            marginParams.topMargin = this.controlLocation[1] - this.bottomLinearLayout.getHeight() - (int) (20 * this.displayMetrics.density);
            ll_audio_talk_tips.setLayoutParams(marginParams);
            layoutParams = (RelativeLayout.LayoutParams) ll_audio_talk_tips.getLayoutParams();
            // In addRule, -1 (RelativeLayout.TRUE) sets the anchor and 0 clears it, so the panel
            // is pinned to the parent bottom and the other two rules are dropped.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            // -1 is MATCH_PARENT for both height and width.
            layoutParams.height = -1;
            layoutParams.width = -1;
            ll_audio_talk_tips.setLayoutParams(layoutParams);
        }

        if (!AppConfig.orientationEnabled) {
            if (!this.audioEnabled) {
                showTipView(this.audioTalkTipsView);
            } else {
                if (this.managerTextView != null) {
                    // Message 31 is removed before the start text is shown, so a queued message
                    // does not act on the text just set.
                    this.uiHandler.removeMessages(31);
                    this.managerTextView.setText(this.activity.getResources().getString(R.string.audio_talk_start));
                    this.managerTextView.setVisibility(View.VISIBLE);
                }
                // The isAudioTalking flag makes sendStopStatus(true) run only once per talk
                // session.
                if (!this.isAudioTalking) {
                    this.isAudioTalking = true;
                    sendStopStatus(true);
                }
            }
        }
    }

    /**
     * The handler is created during construction, bound to the looper of the constructing thread.
     */
    Handler uiHandler = new PlayerBarController$53(this);
}
