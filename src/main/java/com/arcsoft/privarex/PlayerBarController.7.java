package com.arcsoft.privarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.arcsoft.privarex.analytics.EventReporter;
import com.arcsoft.privarex.andlink.widget.AudioTalkBgView;
import com.arcsoft.privarex.cloud.TimelineListener;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.TimelineItem;
import com.arcsoft.privarex.event.StatusResult;
import com.arcsoft.privarex.image.AudioTalker;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.ui.CameraUpdateView;
import com.arcsoft.privarex.ui.DialogPanel;
import com.arcsoft.privarex.utils.DeviceOrientationHelper;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PermissionUtils;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.privarex.widget.AudioTalkForHeMuView;
import com.arcsoft.privarex.widget.AudioTalkView;
import com.arcsoft.privarex.widget.LayoutForTouch;
import com.arcsoft.privarex.widget.PlayerTouchListener;
import com.arcsoft.privarex.widget.PullRefreshLayout;
import com.arcsoft.privarex.widget.SettingsSwitch;
import com.arcsoft.privarex.widget.Timeline;
import com.arcsoft.privarex.xmpp.DirectCallback;
import com.arcsoft.privarex.xmpp.DirectResult;
import com.arcsoft.privarex.xmpp.XmppHelper;
import com.arcsoft.privarex.xmpp.XmppRequest;
import com.arcsoft.esd.DeviceInfo;
import com.privarex.materialdialog.DialogAction;
import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogBuilder;
import com.cmcc.hemuyi.R;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// Controls the player bar: zoom hint, timeline manager mode and selector, banner,
// elapsed-time display and the schedule, upgrade and delete dialogs.
public class PlayerBarController implements ViewTreeObserver.OnScrollChangedListener, TimelineListener {

    static final int MSG_HIDE_GROUP = 3;
    static final int MSG_HIDE_ZOOM_SCALE = 0x24;
    static final int MSG_SHOW_ZOOM_SCALE = 0x23;

    Activity activity;
    final View rootView;
    View divider;
    PlayerController parentCallback;
    /* camera information for activity */
    CameraInfo cameraInfo;
    Timeline timeline;
    DialogPanel dialogPanel;
    TextView currentDayText, currentTimeText;
    TextView rightTimeText;

    private ImageButton backButton;
    private ImageButton stopButton;
    ImageButton clipButton;
    ImageButton recordButton;
    private TextView mainTitleText;
    TextView dateSelectorView;
    private LinearLayout bottomBar;

    private TextView dateText;
    private TextView hintText;
    private TextView liveText;
    private ImageButton playButton;
    private TextView managerHintText;
    private RadioGroup radioGroup;
    private View topBarView;

    View hiddenView;
    CameraUpdateView controlBar;
    TimelineItem timelineItem;
    TextView audioTalkPromptText;
    AudioTalkView eventListener;
    private PlayerTouchListener loadingView;
    LinearLayout bottomLayout;
    private LayoutForTouch touchLayout;
    private View bottomBarView;
    private BridgeWebView webView;
    private View helpView;
    private View bannerView = null;
    ImageButton screenshotButton;
    AudioTalkForHeMuView talkView;
    SettingsSwitch settingsSwitch;
    private ImageButton lockToggle;
    ToggleButton magicZoomToggle, voiceButton;
    private ToggleButton recordToggle, ptzToggle, muteToggle;
    private ImageView coverImage;
    private ViewGroup actionBarLayout;
    PullRefreshLayout refreshLayout;
    private RelativeLayout rootLayout;
    View bottomPanel;
    LinearLayout bottomButtonsLayout;
    private View favoriteView;

    private boolean fullScreen;
    public boolean audioTalkActive = false;
    public boolean paused = false;
    public boolean isRecording = false;
    private boolean autoHide = true;
    DeviceOrientationHelper orientationListener;
    WindowManager windowManager;
    int[] controlLocation = new int[2];
    boolean isPlayingBack = false;
    boolean duplexEnabled = false;
    private long lastTapTime;
    private Timer elapsedTimer = null;
    private TimerTask elapsedTask = null;
    private TextView elapsedText = null;
    MaterialDialog deleteDialog = null;
    private AlertDialog overlayDialog = null;
    /**
     * This handler only calls super, so the show, hide, schedule and delete messages sent to it
     * are taken from the queue with no further effect here.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Hit test against the divider's on-screen bounds, edges excluded. It is false while the
     * divider is null or not visible.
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
     * Same exclusive-edge hit test, against the bottom panel.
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
     * Each of these accessors passes the call to parentCallback and returns a fixed default when
     * it is null: false, true, -1 or null as written in each method.
     */
    private boolean isTalkPending() {
        return parentCallback != null ? parentCallback.isRecording() : false;
    }

    final boolean isTalkIdle() {
        return parentCallback != null ? parentCallback.isPlaying() : true;
    }

    final boolean isTalkStopped() {
        return parentCallback != null ? parentCallback.isLoading() : true;
    }

    final boolean isTalkConnected() {
        return parentCallback != null ? parentCallback.isSeekable() : false;
    }

    final boolean isTalkMuted() {
        return parentCallback != null ? parentCallback.isFullscreen() : false;
    }

    final long getTalkDuration() {
        return parentCallback != null ? parentCallback.getCurrentTime() : -1L;
    }

    private void sendTalkCommand(String title, String message) {
        if (parentCallback != null) {
            parentCallback.onDeviceEvent(title, message);
        }
    }

    final void stopTalkSession() {
        if (parentCallback != null) {
            parentCallback.refreshView();
        }
    }

    private DeviceInfo getDeviceInfo() {
        return parentCallback != null ? parentCallback.getDevice() : null;
    }

    final TalkConfig getTalkConfig() {
        return parentCallback != null ? parentCallback.getPlayer() : null;
    }

    final AudioTalker getTalkStatus() {
        return parentCallback != null ? parentCallback.getPlayerHandle() : null;
    }

    public void showZoomLevel(float zoom) {
        // Clears any pending hide first, so a hide scheduled by an earlier gesture cannot hide the
        // newly shown value.
        uiHandler.removeMessages(MSG_HIDE_ZOOM_SCALE);
        Message msg = new Message();
        msg.what = MSG_SHOW_ZOOM_SCALE;
        // The zoom is shown to one decimal place, so 1.25f becomes "1.2x" or "1.3x" under
        // half-even rounding. String.format without a Locale uses the default locale, so some
        // locales print a comma, as in "1,5x".
        msg.obj = String.format("%.1f", zoom) + "x";
        uiHandler.sendMessage(msg);
    }

    /**
     * interval is in milliseconds; each call queues another hide and does not replace the earlier
     * one.
     */
    public void hideZoomLevelDelayed(int interval) {
        uiHandler.sendEmptyMessageDelayed(MSG_HIDE_ZOOM_SCALE, interval);
    }

    public void toggleTimelineVisibility() {
        // toggleTimelineVisibility chooses its branch by controlBar's visibility, but it shows and
        // hides hiddenView.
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

    public void resizeOverlay(ViewGroup.MarginLayoutParams params) {
        // Only portrait layouts copy the size; only width and height are copied, not the margins.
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

    final void enterManagerMode() {
        EventReporter.startPage("Timeline_manager_enter");
        timeline.setManagerMode(true);
        // The selection starts 100 ms after the timeline's center time.
        timeline.setSelectedStartTime(timeline.getCenterTime() + 100L);

        mainTitleText.setText(R.string.recorded_video_manager);
        currentDayText.setVisibility(View.VISIBLE);
        // The action bar is hidden in full screen.
        actionBarLayout.setVisibility(!fullScreen ? View.VISIBLE : View.GONE);
        recordButton.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        rootView.findViewById(R.id.player1bar_ll_manager_actions).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.player1bar_ib_setting).setVisibility(View.GONE);
        rootView.findViewById(R.id.player1bar_bottombtns).setVisibility(View.GONE);
        currentTimeText.setTextColor(activity.getResources().getColor(R.color.clr_black));

        if (AppConfig.useNewVisualStyle) {
            rootView.findViewById(R.id.player1_ll_current_time).setBackgroundColor(activity.getResources().getColor(R.color.camera_live_toolbar_bg));
        } else {
            rootView.findViewById(R.id.player1_ll_current_time).setBackgroundColor(activity.getResources().getColor(R.color.clr_camera_setting_item_normal));
        }
        // Stops the pending auto-hide so the controls stay up while manager mode is active;
        // leaveManagerMode schedules it again after 6 s.
        uiHandler.removeMessages(MSG_HIDE_GROUP);

        // The time views are placed after manager mode is turned on, because
        // layoutManagerTimeViews does nothing outside manager mode.
        layoutManagerTimeViews();
        refreshManagerLayout();
    }

    public void leaveManagerMode() {
        EventReporter.startPage("Timeline_manager_leave");
        timeline.setManagerMode(false);
        mainTitleText.setText(cameraInfo.getAddress());
        currentDayText.setVisibility(View.VISIBLE);
        actionBarLayout.setVisibility(!fullScreen ? View.VISIBLE : View.GONE);
        // The record button and bottom buttons come back only outside the ChinaMobile region; the
        // bottom buttons also stay hidden while audio talk is active.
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
        currentTimeText.setTextColor(activity.getResources().getColor(R.color.clr_white));

        if (AppConfig.useNewVisualStyle) {
            rootView.findViewById(R.id.player1_ll_current_time).setBackgroundColor(activity.getResources().getColor(R.color.camera_live_toolbar_bg));
        } else {
            rootView.findViewById(R.id.player1_ll_current_time).setBackgroundColor(activity.getResources().getColor(R.color.clr_grey_19));
        }
        // Hides the control group 6000 ms after leaving manager mode.
        uiHandler.sendEmptyMessageDelayed(MSG_HIDE_GROUP, 6000);
        orientationListener.enable();
        // Hides the timeline selector popup, creating it first if it was never shown.
        showTimelineSelector(false);
        restoreControlLayout();
    }

    private void layoutManagerTimeViews() {
        if (timeline.isManagerMode()) {
            // The landscape actions row is used only while audio talk is active in landscape;
            // every other case uses the bottom row.
            if (audioTalkActive && !DeviceUtils.isPortrait(activity)) {
                rootView.findViewById(R.id.player1bar_rl_manager_actions_land).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.player1bar_ll_manager_bottom).setVisibility(View.GONE);
                View startView = rootView.findViewById(R.id.player1bar_tv_manager_start_time);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) startView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.player1bar_iv_manager_play);
                startView.setLayoutParams(layoutParams);
                // When a start view that had only left padding is moved beside the play button,
                // its padding moves to the right side, toward the button. The check for zero keeps
                // repeated calls from swapping it back.
                if (startView.getPaddingRight() == 0) {
                    startView.setPadding(0, startView.getPaddingTop(), startView.getPaddingLeft(),
                            startView.getPaddingBottom());
                }

                View endView = rootView.findViewById(R.id.player1bar_tv_manager_end_time);
                layoutParams = (RelativeLayout.LayoutParams) endView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.player1bar_iv_manager_play);
                // The second argument -1 is RelativeLayout.TRUE, so the view stays anchored to the
                // parent's right edge as well as sitting beside the play button.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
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
                // Passing -1 sets LEFT_OF to TRUE, not to an anchor id, so the view is no longer
                // placed beside the play button.
                layoutParams.addRule(RelativeLayout.LEFT_OF, -1);
                startView.setLayoutParams(layoutParams);
                // Mirrors the landscape branch: the padding moves back to the left side, and only
                // once.
                if (startView.getPaddingLeft() == 0) {
                    startView.setPadding(startView.getPaddingRight(), startView.getPaddingTop(), 0,
                            startView.getPaddingBottom());
                }

                View endView = rootView.findViewById(R.id.player1bar_tv_manager_end_time);
                layoutParams = (RelativeLayout.LayoutParams) endView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.RIGHT_OF, -1);
                // The one-argument addRule also sets the rule to TRUE.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                endView.setLayoutParams(layoutParams);
                if (endView.getPaddingRight() == 0) {
                    endView.setPadding(0, endView.getPaddingTop(), endView.getPaddingLeft(),
                            endView.getPaddingBottom());
                }
            }
        }
    }

    final void showTimelineSelector(boolean show) {
        // favoriteView is built lazily and reused for every later call.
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
            // The timeline position is read only the first time the popup is created, so later
            // layout or rotation changes do not move the popup.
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
            // Places the popup's bottom edge 2 dp above the top of the timeline, measured up from
            // the bottom of the screen. For example, with a 1920 px screen, a timeline at y 1200
            // and density 3, y = 1920 - 1200 + 6 = 726.
            params.y = DeviceUtils.getScreenHeight(activity) - location[1] + (int) (2 * DeviceUtils.getDensity(activity));
            // The view is added to the window manager only once; later calls only toggle its
            // visibility. It stays attached until something removes it from windowManager.
            windowManager.addView(favoriteView, params);
        }
        favoriteView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void updateBannerState() {
        if (AppConfig.enableBanner && AppConfig.enableCloudService && cameraInfo.isCarrierAllowed() && !AppConfig.hideExpiredBanner) {
            if (AppConfig.DefaultVideoSize == Region.ChinaMobile) {
                bannerView = findView(R.id.player1bar_bottom_rl_timeline_banner);
            } else {
                bannerView = rootView.findViewById(R.id.player1bar_expired_ads);
            }
            // The banner is shown only when the camera has no status. The current-day row and the
            // camera message row are hidden while it is visible.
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
                                // An empty banner URL makes the click do nothing.
                                String url = AppConfig.EDIT_BANNER_URL;
                                if (!TextUtils.isEmpty(url)) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString(PlayerConstant.EXTRA_BANNER_URL, url);
                                    bundle.putString(PlayerConstant.EXTRA_CAMERA_UID, cameraInfo.getId());
                                    bundle.putString(PlayerConstant.EXTRA_DEVICE_ID, cameraInfo.getDeviceId());
                                    if (parentCallback != null) {
                                        parentCallback.callToActivity(PlayerConstant.PAGE_EDIT_BANNER, bundle);
                                    }
                                }
                            }
                        });
                    }
                    // bannerView is not null-checked here, unlike the listener block above; a
                    // layout without the banner id throws at this point.
                    bannerView.setVisibility(View.VISIBLE);
                }
            } else {
                // This branch needs bannerView too; it is null when the layout lacks the selected
                // id.
                bannerView.setVisibility(View.GONE);
                rootView.findViewById(R.id.current_day_ll).setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                if (AppConfig.showCameraMessage) {
                    rootView.findViewById(R.id.player1bar_bottom_ll_camera_msg).setVisibility(
                            View.VISIBLE);
                }
                hideBannerControls();
                // Hides and then shows again, so the banner controls are rebuilt from the current
                // state.
                showBannerControls();
            }
        }
    }

    final void requestSchedulePanel() {
        // A null title is passed and only the connecting text is set.
        sendTalkCommand(null, activity.getString(R.string.connecting_message));
        if (AppConfig.usePurchaseChannel) {
            PurchaseManager.postRequest(cameraInfo.getSerialNumber(),
                    1815, -1, 1, new DirectCallback() {
                        @Override
                        public void onCallback(DirectResult status) {
                            // A failed request opens nothing, but the connecting indicator is
                            // still cleared below.
                            if (status.isSuccessful()) {
                                ArrayList<Parcelable> schedules = status.getParcelableArrayList();
                                Bundle bundle = new Bundle();
                                bundle.putParcelableArrayList(
                                        PlayerConstant.DATA_KEY_DEVICE_SCHEDULE_LIST, schedules);
                                bundle.putString(PlayerConstant.EXTRA_CAMERA_UID,
                                        cameraInfo.getId());
                                // The schedule list and camera id go to the UI handler; a null
                                // list from the result is passed on as it is.
                                uiHandler.obtainMessage(PlayerController.MSG_OPEN_SCHEDULE,
                                        bundle).sendToTarget();
                            }
                            // Runs on success and on failure, so the connecting message from
                            // sendTalkCommand is always followed by a refresh.
                            stopTalkSession();
                        }
                    });
        } else {
            XmppHelper.send(cameraInfo.getSerialNumber(), new XmppRequest(
                    1815, -1, 1), new DirectCallback() {
                @Override
                public void onCallback(DirectResult status) {
                    if (status.isSuccessful()) {
                        ArrayList<Parcelable> schedules = status
                                .getParcelableArrayList();
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList(
                                PlayerConstant.DATA_KEY_DEVICE_SCHEDULE_LIST,
                                schedules);
                        bundle.putString(PlayerConstant.EXTRA_CAMERA_UID,
                                cameraInfo.getId());
                        uiHandler.obtainMessage(PlayerController.MSG_OPEN_SCHEDULE,
                                bundle).sendToTarget();
                    }
                    stopTalkSession();
                }
            });
        }
    }

    final void showScheduleConfirm(final boolean isOn) {
        // Nothing happens while the settings switch is not set up.
        if (settingsSwitch != null) {
            if (!AppConfig.enableSchedule) {
                requestSchedulePanel();
            } else {
                // Only one overlay dialog is kept; an older one is dismissed before a new one
                // replaces it.
                if (overlayDialog != null) {
                    overlayDialog.dismiss();
                    overlayDialog = null;
                }
                final String CACHE_KEY_SUFFIX = "com.cmcc.hemuyi.ScheduleListString";
                // The cached schedule list is kept in the "GeneralInfo" prefs under the serial
                // number plus a fixed suffix. A missing or empty value goes straight to the
                // schedule request.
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
                                    // Cancel sets the switch back to its state before the tap. The
                                    // second argument, false, is passed the same way as in
                                    // toggleTimelineVisibility.
                                    settingsSwitch.setCheckedWithListener(
                                            !isOn, false);
                                }
                            });
                    overlayDialog.show();
                }
            }
        }
    }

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
            // The dialog cannot be cancelled with back or an outside tap; only its two buttons
            // close it.
            dialog.setCancelable(false);
            dialog.show();
            // Buttons are looked up after show(); this works because dialogView is the inflated
            // view that was passed to setView.
            dialogView.findViewById(R.id.mandatory_upgrade_failed_btn_gethelp)
                    .setVisibility(View.GONE);
            dialogView.findViewById(R.id.mandatory_upgrade_v_divider)
                    .setVisibility(View.GONE);
            ((Button) dialogView
                    .findViewById(R.id.mandatory_upgrade_failed_btn_try_again))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // "Try again" and "later" both only dismiss the dialog.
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

    private void updateFullscreenIcon(boolean fullscreen) {
        if (coverImage != null) {
            int coverImageId;
            // The icon shows the action that is available next: close while in full screen, open
            // otherwise.
            coverImageId = fullscreen ? R.drawable.btn_fullscreen_close : R.drawable.btn_fullscreen_open;
            coverImage.setImageResource(coverImageId);
        }
    }

    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        if (PermissionUtils.allGranted(grantResults)) {
            switch (requestCode) {
                // Only request code 3 gets follow-up work after all permissions are granted; other
                // granted codes are ignored.
                case 3:
                    if (Region.ChinaMobile != AppConfig.DefaultVideoSize) {
                        IPCamApplication.getInstance().logEvent("1_Video_AudioTalk");
                        updateLayout();
                    }
                    break;
            }
        } else {
            // Any denied permission goes to the shared denial handling, whatever the request code.
            PermissionUtils.handlePermissionDenied(activity, permissions, requestCode);
        }
    }

    /**
     * Polls on a new thread that runs only until isRecording turns false; it never touches views
     * directly.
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
        // isRecording is read from another thread without synchronization, so a change made on the
        // UI thread may not be seen at once and the loop can run an extra round.
        while (isRecording) {
            // runOnUiThread only posts the Runnable, or runs it inline when called from the UI
            // thread, so the measured time is usually close to zero rather than a full round trip.
            long uiLatency = measureUiRoundTrip();
            try {
                // Sleeps for what is left of a 60 ms period, never less than zero. With a 15 ms
                // measurement it sleeps 45 ms; with 70 ms it does not sleep at all.
                Thread.sleep(Math.max(0, 60L - uiLatency));
            } catch (InterruptedException ignored) {
            }
        }
    }

    private long measureUiRoundTrip() {
        long then = System.currentTimeMillis();
        runOnUiThreadNoop();
        return System.currentTimeMillis() - then;
    }

    private void runOnUiThreadNoop() {
        // The posted task does nothing; it only puts one Runnable on the UI queue per call.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StatusResult result) {

    }

    public boolean isPanelShowing() {
        // False when the panel was never created.
        return dialogPanel != null && dialogPanel.isShowing();
    }

    public void hidePanel() {
        if (dialogPanel != null && dialogPanel.isShowing()) {
            dialogPanel.dismiss();
        }
    }

    private void startElapsedTimer() {
        if (elapsedText != null) {
            if (elapsedText.getVisibility() != View.VISIBLE) {
                elapsedText.setVisibility(View.VISIBLE);
            }
            // The elapsed count starts from this moment, so every start resets the display to
            // 00:00:00.
            lastTapTime = System.currentTimeMillis();
            // Shows the starting value at once instead of leaving the old text visible.
            updateElapsedText();
            if (elapsedTask == null) {
                elapsedTask = new TimerTask() {
                    @Override
                    public void run() {
                        updateElapsedText();
                    }
                };
            }
            if (elapsedTimer == null) {
                // A daemon timer does not keep the process alive on its own.
                elapsedTimer = new Timer(true);
            }
            // The first run is immediate and later runs follow every 1000 ms, each on the Timer's
            // daemon thread, not the UI thread. A java.util.Timer refuses a TimerTask that is
            // already scheduled or cancelled, so this method must not be called again before
            // stopElapsedTimer clears both fields.
            elapsedTimer.schedule(elapsedTask, 0, 1000);
        }
    }

    final void updateElapsedText() {
        if (elapsedText != null) {
            // Whole seconds since lastTapTime, rounded down. This method also runs on the Timer
            // thread, where it sets view text off the UI thread.
            int seconds = (int) ((System.currentTimeMillis() - lastTapTime) / 1000);
            // For example, 3725 s gives hour 1, min 2 and sec 5, shown as 01:02:05. The hour field
            // is not capped, so 100 hours or more prints more than two digits.
            int hour = seconds / 3600;
            int min = (seconds - hour * 3600) / 60;
            int sec = (seconds - hour * 3600) % 60;
            elapsedText.setText(String.format("%02d:%02d:%02d", hour, min, sec));
        }
    }

    private void stopElapsedTimer() {
        if (elapsedText != null) {
            elapsedText.setVisibility(View.GONE);
        }
        // A cancelled TimerTask cannot be scheduled again, so the field is cleared and a new task
        // is built on the next start.
        if (elapsedTask != null) {
            elapsedTask.cancel();
            elapsedTask = null;
        }
        if (elapsedTimer != null) {
            // A cancelled Timer accepts no more tasks; purge drops cancelled tasks from its queue,
            // and the field is reset so the next start makes a new Timer.
            elapsedTimer.cancel();
            elapsedTimer.purge();
            elapsedTimer = null;
        }
    }

    public AudioTalkBgView getDuplexTalkView() {
        return (AudioTalkBgView) findView(R.id.player1bar_bottom_iv_talk_duplex);
    }

    final void showDeleteConfirm2() {
        // A delete dialog that is already showing is dismissed so only one stays on screen.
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
        // The loading dialog is not dismissed anywhere in this class; the success message is sent
        // to uiHandler.
        DeviceUtils.showLoadingDialog(activity, R.string.loading);
        // Serial number and type are captured on the UI thread before the background work starts.
        final String deviceId = cameraInfo.getSerialNumber();
        final String rsaCode = cameraInfo.getType();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                CameraListManager.getInstance(activity).deleteSharedCamera(deviceId, rsaCode);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // This message is sent after the background call returns, whatever its result.
                uiHandler.sendEmptyMessage(PlayerController.DELETE_SHARE_CAMERA_SUCCESS);
            }
        }.execute();
    }

}
