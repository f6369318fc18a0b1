package com.arcsoft.privarex;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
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
import com.arcsoft.privarex.image.PlayerCallback;
import com.arcsoft.privarex.share.ShareDialog;
import com.arcsoft.privarex.ui.CameraUpdateView;
import com.arcsoft.privarex.ui.SchedulePanel;
import com.arcsoft.privarex.utils.DeviceOrientationHelper;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.KeyFlags;
import com.arcsoft.privarex.widget.AudioTalkView;
import com.arcsoft.privarex.widget.PlayerTouchListener;
import com.arcsoft.privarex.widget.Timeline;
import com.arcsoft.ipcameratablet.recordedvideos.ClipEditor;
import com.cmcc.hemuyi.R;

public class PlayerBarController implements ViewTreeObserver.OnScrollChangedListener, TimelineListener {

    private static final int HIDING_CONTROL_BTN_DELAY_MS = 6000;
    private static final int HANDLER_HIDE_BOTTOM_BAR = 4;
    private static final int HANDLER_HIDE_PTZ_CONTROLS = 25;
    private static final int HANDLER_AUDIO_START_COUNT_DOWN = 26;
    private static final String GA_VALUE_VIDEO_PTZ = "1_Video_PTZ";
    Activity activity;
    final View rootView;
    DisplayMetrics displayMetrics;
    WindowManager.LayoutParams layoutParams;
    WindowManager windowManager;
    DeviceOrientationHelper orientationListener;
    /**
     * Holds width at index 0 and height at index 1. setVideoSize writes into this array in place,
     * so it must have at least two slots.
     */
    final int[] screenSize = AppConfig.operator.getDefaultVideoSize();
    public boolean audioTalkActive = false;
    public boolean paused = false;
    private boolean autoHide = true;
    boolean autoHideDelayed = false;
    boolean isPlaybackMode = false;
    private boolean eventMode = false;
    AudioTalkView eventListener;
    boolean hintEnabled = false;
    CameraInfo cameraInfo;
    Timeline timeline;
    boolean isTouchEnabled = true;
    private boolean isPtzVisible = false;
    int[] controlLocation = new int[2];
    LinearLayout bottomButtonsLayout;
    LinearLayout bottomLayout;
    View topPanel;
    Button confirmButton;
    SchedulePanel dialogPanel;
    boolean isAudioTalking = false;
    boolean audioEnabled = false;
    boolean fullscreenFlag = AppConfig.defaultFullscreen;
    ToggleButton voiceButton;
    CameraUpdateView controlBar;
    View hiddenView;
    TextView rightTimeText;
    ImageView sensorIcon;
    ImageView imageView;
    ImageView rightArrow;
    boolean isDestroyed;
    MoreMenuPopup orientationHelper;
    ToggleButton magicZoomToggle;
    private boolean controlsVisible = true;
    private PlayerTouchListener loadingView;
    private ClipEditor audioManager;
    private ViewSwitcher viewSwitcher;
    private LinearLayout bottomBar;
    private RelativeLayout bottomBar2;
    private LinearLayout containerLayout;
    private RelativeLayout rootLayout;
    private LinearLayout bottomLinearLayout;
    private ViewGroup actionBarLayout;
    private View bannerView = null;
    private boolean fullScreen;
    private ToggleButton lockToggle;
    private ToggleButton recordToggle;
    private ImageButton leftButton;
    private ToggleButton ptzToggle;
    private ImageButton fullscreenButton;
    /**
     * Delayed hides run on this handler; a new hide request should remove any queued message of
     * the same kind first, otherwise an older timer can hide a bar that was just shown again.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_HIDE_BOTTOM_BAR:
                    bottomLayout.setVisibility(View.GONE);
                    break;
                case HANDLER_HIDE_PTZ_CONTROLS:
                    topPanel.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };
    final PlayerCallback deviceStateListener = new PlayerCallback() {
    };
    ShareDialog shareDialog;
    View bottomPanel;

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
        if (eventListener != null) {
            eventListener.reset();
        }
    }

    public void hideTalkButton() {

        rootView.findViewById(R.id.player1bar_rl_talk).setVisibility(View.GONE);
    }

    /**
     * Guarded by paused so repeated calls don't step the switcher twice. Orientation tracking is
     * switched off while the PTZ panel shows, and hidePtzControls turns it back on.
     */
    final void showPtzControls() {
        IPCamApplication.getInstance().trackEvent(GA_VALUE_VIDEO_PTZ);
        if (!paused) {
            paused = true;
            if (isTouchEnabled) {
                orientationListener.setIsland(false);
                orientationListener.disable();
            }
            // Must stay paired with showPrevious in hidePtzControls; the two flip between the same
            // two children of the switcher.
            viewSwitcher.showNext();
            if (dialogPanel != null) {
                dialogPanel.bindPlayer(getTalkConfig());
            }
        }
    }

    /**
     * Reverses showPtzControls only when it actually ran. Favorite mode is closed by simulating a
     * tap on its tab before the switcher goes back, so the panel does not come back still in that
     * mode.
     */
    public void hidePtzControls() {
        if (paused) {
            if (isTouchEnabled) {
                orientationListener.enable();
            }
            if (dialogPanel != null && dialogPanel.isFavoriteMode()) {
                rootView.findViewById(R.id.tv_ptz_favorite).performClick();
            }
            viewSwitcher.showPrevious();
            // Cleared last, after the view is restored, so a second call in between sees the panel
            // as still open.
            paused = false;
        }
    }

    /**
     * The FULLSCREEN and FORCE_NOT_FULLSCREEN flags are set as a pair and always opposite, so the
     * window never carries both.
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

    public void setVideoSize(int[] size) {
        if (size == null)
            return;

        // Only a width and height pair is accepted; a longer or shorter array leaves screenSize as
        // it was.
        if (size.length != 2) {
            return;
        }
        // A zero or negative dimension would divide by zero or give a negative margin, so such
        // sizes are ignored and the previous screenSize stays.
        if (size[0] > 0 && size[1] > 0) {
            screenSize[0] = size[0];
            screenSize[1] = size[1];
            // In landscape the bar margin is forced to 0 by onConfigurationChanged, so only
            // portrait recomputes it here.
            if (!audioTalkActive) {
                // Width over height of the new video size; the layout below uses min(scale,
                // 1/scale), so the result is at most 1 whatever the orientation. Example: 1280x720
                // gives 1.78, and 1/1.78 is 0.5625.
                float scale = (float) screenSize[0] / (float) screenSize[1];
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) bottomBar2.getLayoutParams();
                // The bottom bar sits under the video. Its top margin is the control height times
                // the short-over-long ratio, so with controlLocation[1] = 1080 and a 16:9 video
                // the margin is 607 px.
                mp.topMargin = (int) ((float) controlLocation[1] * Math.min(
                        scale, 1 / scale));
                bottomBar2.setLayoutParams(mp);
            }
        }
    }

    /**
     * Only ChinaMobile builds with a banner and a timeline take part. hasCameraMsg is true in
     * landscape and false in portrait; in both cases a camera with no status hides the day row.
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
     * Rebuilds the whole bar for the new orientation. audioTalkActive is set first because every
     * layout helper called later reads it to choose between landscape and portrait sizes.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // The popup is tied to the old layout, so it is dismissed and dropped rather than
        // repositioned.
        if (orientationHelper != null) {
            orientationHelper.dismiss();
            orientationHelper = null;
        }
        if (shareDialog != null && shareDialog.contentDialog != null && shareDialog.contentDialog.isShowing()) {
            shareDialog.resizeContentDialog();
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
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
            // Window params are replaced before hidePtzControls runs, so the PTZ panel is closed
            // against the new fullscreen window.
            windowManager.updateViewLayout(rootView, params);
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
        containerLayout.setVisibility(audioTalkActive && fullScreen ? View.VISIBLE : View.GONE);

        // Same short-over-long ratio used across this class. A zero height in screenSize would
        // make this infinite; setVideoSize never stores one.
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
            // In landscape the video fills the screen, so the bar starts at the top with no
            // offset.
            mp.topMargin = 0;
            bottomBar2.setLayoutParams(mp);
            mp = (ViewGroup.MarginLayoutParams) rootView.findViewById(R.id.player1_rl_biterate)
                    .getLayoutParams();
            mp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            rootView.findViewById(R.id.player1_rl_biterate).setLayoutParams(mp);
            RelativeLayout.LayoutParams mp2 = (RelativeLayout.LayoutParams) bottomLinearLayout
                    .getLayoutParams();
            // A nonzero subject (MATCH_PARENT is -1) turns the rule on, and 0 removes it, so only
            // one of bottom and top alignment stays active.
            mp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT);
            mp2.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            bottomLinearLayout.setLayoutParams(mp2);

            View talkTip = rootView
                    .findViewById(R.id.player1bar_ll_audio_talk_tips);
            mp = (ViewGroup.MarginLayoutParams) talkTip.getLayoutParams();
            // 300 dp scaled by density; at density 3.0 this is 900 px.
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

            controlBar.setTopMargin(0);
            controlBar.setHeight(controlLocation[1]);

            if (AppConfig.supportPtz && KeyFlags.isBit4SetCompat(cameraInfo.getFeatureFlags())) {
                rootView
                        .findViewById(R.id.player1bar_rl_ptz)
                        .setVisibility(View.VISIBLE);
            }
            rootView.findViewById(R.id.player1bar_bottombtns)
                    .setVisibility(View.GONE);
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
            activity.findViewById(R.id.player1_ll_video_view_topbar).setVisibility(View.INVISIBLE);
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) bottomBar2
                    .getLayoutParams();
            // Portrait puts the bar right below the video; this repeats the math in setVideoSize
            // so the two agree.
            mp.topMargin = (int) ((float) controlLocation[1] * Math.min(
                    scaling, 1 / scaling));
            bottomBar2.setLayoutParams(mp);
            if (AppConfig.operator == Operator.ChinaMobile && AppConfig.showCenterSuite) {
                rootView.findViewById(R.id.player1bar_bottom_rl_center_suite).setVisibility(View.VISIBLE);
                showSuiteBottomBar(false);
            }
            ViewGroup.MarginLayoutParams biterateMp = (ViewGroup.MarginLayoutParams) rootView.findViewById(R.id.player1_rl_biterate)
                    .getLayoutParams();
            // The bitrate area and the hidden view are made exactly as tall as the video region
            // above the bar.
            biterateMp.height = mp.topMargin;
            ViewGroup.MarginLayoutParams hiddenMp = (ViewGroup.MarginLayoutParams) hiddenView.getLayoutParams();
            hiddenMp.height = mp.topMargin;
            // 73 dp is also the portrait top margin used in updateVideoLayout; the two must stay
            // equal for the views to line up.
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
            // Places the tip under the 73 dp top area and the video. At density 2 with a 607 px
            // video this is 146 + 607 = 753 px.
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

            // Video height plus 25 dp plus 1 px. At density 2 with a 607 px video: 607 + 50 + 1 =
            // 658.
            controlBar.setHeight((int) ((float) controlLocation[1] * Math
                    .min(scaling, 1 / scaling))
                    + (int) (25 * displayMetrics.density) + 1);

            if (AppConfig.supportPtz && KeyFlags.isBit4SetCompat(cameraInfo.getFeatureFlags())) {
                rootView
                        .findViewById(R.id.player1bar_rl_ptz)
                        .setVisibility(View.VISIBLE);
            }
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
            // The new layout shows these again even though they were just hidden above; this order
            // must be kept.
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
        // Moves the toggle to match the orientation without running its listener. If the listener
        // ran here it would request the orientation that is already in effect.
        setCheckedSilently(recordToggle, audioTalkActive, false,
                (buttonView, isChecked) -> activity.setRequestedOrientation(isChecked
                        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));

        prepareTalkTipBackground();

        topPanel.setVisibility(View.GONE);

        bottomPanel.setVisibility(View.GONE);

        // These run after every per-orientation change above, so they see the final
        // audioTalkActive and margins.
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

        if (AppConfig.operator == Operator.ChinaMobile) {
            updateFullscreenIcon(audioTalkActive);
        }
        if (AppConfig.supportQualitySwitch) {
            updateQualityButton(cameraInfo.getHdVideo());
        }
    }

    public void setAudioEnabled(boolean talking) {
        if (isTouchEnabled) {
            orientationListener.setIsland(talking);
        }
        enableOrientationListener(activity);
    }

    /**
     * Height is MATCH_PARENT in landscape and the scaled video height in portrait;
     * updateBottomLayout follows the same rule.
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

    private void updateTimelineLayout() {
        // The banner is moved only when it is showing and every shop and banner setting allows it.
        // bannerView is read here without a null check, so it must already be set when these
        // conditions hold.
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
        boolean visble = false;
        if (!isTouchInTopArea(event.getX(), event.getY())) {
            visble = topPanel.getVisibility() == View.VISIBLE;
            // A pending audio countdown is cancelled whenever the top panel is dismissed.
            if (uiHandler.hasMessages(HANDLER_AUDIO_START_COUNT_DOWN)) {
                uiHandler.removeMessages(HANDLER_AUDIO_START_COUNT_DOWN);
            }
            uiHandler.sendEmptyMessage(HANDLER_HIDE_PTZ_CONTROLS);
        }
        if (!isTouchInBottomArea(event.getX(), event.getY())) {
            visble = bottomPanel.getVisibility() == View.VISIBLE;
            if (bottomPanel.getVisibility() == View.VISIBLE) {
                bottomPanel.setVisibility(View.GONE);
            }
        }
        return visble;
    }

    /**
     * Only short vertical moves (under 100 px) inside the bitrate view count as taps. In landscape
     * this toggles the controls; otherwise, with hints on and a frame showing, it shows the bottom
     * bar for 6 s.
     */
    public void handleScrollTouch(float x, float y, int mspanY, View bitrateView, int xoffset, int yoffset) {

        if (isTouchInsideView(x, y, bitrateView, xoffset, yoffset)) {
            if (mspanY < 100) {
                if (autoHide && audioTalkActive) {
                    if (autoHideDelayed) {
                        showControlsDelayed(0);
                    } else {
                        showControls();
                    }
                } else if (hintEnabled) {
                    PlayerView player = getTalkConfig();
                    if (player != null && player.hasFrame()) {
                        bottomLayout.setVisibility(View.VISIBLE);
                        // Dropping the pending hide restarts the 6000 ms timer, so repeated taps
                        // keep the bar open.
                        uiHandler.removeMessages(HANDLER_HIDE_BOTTOM_BAR);
                        uiHandler.sendEmptyMessageDelayed(HANDLER_HIDE_BOTTOM_BAR, HIDING_CONTROL_BTN_DELAY_MS);
                    }
                }
            }
        }
    }
}
