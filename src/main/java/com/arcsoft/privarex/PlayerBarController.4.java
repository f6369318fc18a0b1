package com.arcsoft.privarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.arcsoft.privarex.andlink.widget.AudioTalkBgView;
import com.arcsoft.privarex.cloud.GetCloudFileInfoTask;
import com.arcsoft.privarex.cloud.TimelineListener;
import com.arcsoft.privarex.cloud.TimelineMakeClipTask;
import com.arcsoft.privarex.cloud.TimelineSectionDeleteTask;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.EventRecord;
import com.arcsoft.privarex.data.ServerConfig;
import com.arcsoft.privarex.data.TimelineItem;
import com.arcsoft.privarex.download.DownloadService;
import com.arcsoft.privarex.image.PlayerCallback;
import com.arcsoft.privarex.purchase.DVRPlanActivity;
import com.arcsoft.privarex.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.privarex.setting.EventSaveEditActivity;
import com.arcsoft.privarex.ui.PtzControlPanel;
import com.arcsoft.privarex.utils.KeyFlags;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.privarex.widget.PlayerBarWidget;
import com.arcsoft.privarex.widget.Timeline;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.homelink.database.RecordDatabaseUtils;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.ipcameratablet.CameraSession;
import com.arcsoft.ipcameratablet.recordedvideos.ClipEditor;

public class PlayerBarController implements ViewTreeObserver.OnScrollChangedListener, TimelineListener {
    final PlayerCallback deviceStateListener = new DeviceStateCallback(this);

    final View rootView;
    PtzControlPanel dialogPanel;
    TimelineItem cameraSettings;
    Activity activity;
    CameraInfo cameraInfo;
    public boolean audioTalkActive = false;
    public boolean paused = false;
    DisplayMetrics displayMetrics;

    Timeline timeline;

    int ptzMode;

    private View favoriteView;

    final int[] screenSize = AppConfig.DefaultVideoSize.getVideoSize();

    int[] controlLocation = new int[2];

    View bottomPanel;

    View divider;

    private ImageButton ptzButton2;

    private RelativeLayout rootLayout;

    ImageView settingsIcon;

    private TextView mainTitleText;

    private ImageButton favoriteButton;

    private ImageButton eventButton;

    private ImageView fullScreenButton;

    private ToggleButton talkButton;

    ToggleButton voiceButton;

    ImageButton clipButton;

    ImageButton screenshotButton;

    private ToggleButton recordToggle;

    private ImageButton shopButton;

    private RelativeLayout bottomBar2;

    private boolean duplexMode = false;

    private boolean fullScreen;

    private ClipEditor audioManager;

    private boolean autoHide = true;

    private boolean isPtzVisible = false;

    private PlayerBarWidget playerBarWidget;

    /**
     * Restyles the player bar for the ChinaMobile region only; every other region leaves the views
     * untouched. audioTalkActive selects between two full styles (the first branch hides
     * screenshot, voice and talk, the second shows them with "_land" assets), so both branches
     * must set the same set of views or stale resources remain after switching.
     */
    private void applyPlayerBarStyle() {
        if (AppConfig.DefaultVideoSize == Region.ChinaMobile) {
            if (!this.audioTalkActive) {
                this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_screenshot).setVisibility(8);
                this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_voice).setVisibility(8);
                this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_talk).setVisibility(8);
                this.favoriteButton.setImageResource(com.cmcc.hemuyi.R.drawable.suite_btn_favorite_style);
                this.eventButton.setImageResource(com.cmcc.hemuyi.R.drawable.suite_btn_event_play);
                this.voiceButton.setBackgroundResource(com.cmcc.hemuyi.R.drawable.suite_btn_player_voice);
                this.talkButton.setBackgroundResource(com.cmcc.hemuyi.R.drawable.suite_btn_talk_normal_style);
                this.screenshotButton.setImageResource(com.cmcc.hemuyi.R.drawable.suite_btn_player_screenshot);
                this.clipButton.setImageResource(com.cmcc.hemuyi.R.drawable.suite_btn_make_clip);
                // ptzButton2 may be absent from the layout, so it is checked for null in both
                // styles.
                if (ptzButton2 != null) {
                    this.ptzButton2.setImageResource(com.cmcc.hemuyi.R.drawable.suite_btn_ptz_style);
                }
                this.rootLayout.setBackgroundResource(com.cmcc.hemuyi.R.color.clr_camera_setting_item_normal);
                this.settingsIcon.setVisibility(this.fullScreen ? 8 : 0);
                // Always true here because the outer check tests the same region; kept as an
                // independent guard around the update badge.
                if (AppConfig.DefaultVideoSize == Region.ChinaMobile) {
                    // needsUpdateAttention picks the settings icon variant with an update badge.
                    boolean st = this.cameraInfo.needsUpdateAttention();
                    if (st) {
                        this.settingsIcon.setImageResource(com.cmcc.hemuyi.R.drawable.btn_menu_setting_update);
                    } else {
                        this.settingsIcon.setImageResource(com.cmcc.hemuyi.R.drawable.suite_settings);
                    }
                }
                this.fullScreenButton.setVisibility(8);
                this.mainTitleText.setTextColor(this.activity.getResources().getColor(com.cmcc.hemuyi.R.color.clr_black));
                Drawable db_assets = this.activity.getResources().getDrawable(com.cmcc.hemuyi.R.drawable.arrow_left_style_suite);
                // setCompoundDrawables draws nothing unless bounds are set, so the drawable is
                // sized to its intrinsic minimum first.
                db_assets.setBounds(0, 0, db_assets.getMinimumWidth(), db_assets.getMinimumHeight());
                this.mainTitleText.setCompoundDrawables(db_assets, null, null, null);
                this.shopButton.setImageResource(com.cmcc.hemuyi.R.drawable.suite_btn_shop);
            } else {
                this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_screenshot).setVisibility(0);
                this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_voice).setVisibility(0);
                // The talk row shows only when talk is enabled globally and the camera is both
                // online and talk-capable; any of these false hides it.
                if (AppConfig.talkEnabled && this.cameraInfo.isOnline() && this.cameraInfo.supportsTalk()) {
                    this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_talk).setVisibility(0);
                } else {
                    this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_talk).setVisibility(8);
                }
                this.favoriteButton.setImageResource(com.cmcc.hemuyi.R.drawable.suite_btn_favorite_style_land);
                this.eventButton.setImageResource(com.cmcc.hemuyi.R.drawable.suite_btn_event_play_land);
                this.voiceButton.setBackgroundResource(com.cmcc.hemuyi.R.drawable.suite_btn_player_voice_land);
                if (!AppConfig.andlinkStyle) {
                    this.talkButton.setBackgroundResource(com.cmcc.hemuyi.R.drawable.suite_btn_talk_normal_style_land);
                } else {
                    // In andlink style the duplex talk button reflects the selected state of the
                    // duplex background view, so it must already be inflated when this runs in
                    // duplex mode.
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
                this.rootLayout.setBackgroundResource(com.cmcc.hemuyi.R.drawable.suite_home_backgroud_n);
                this.fullScreenButton.setVisibility(0);
                this.settingsIcon.setVisibility(8);
                this.mainTitleText.setTextColor(this.activity.getResources().getColor(com.cmcc.hemuyi.R.color.clr_white));
                Drawable db_assets = this.activity.getResources().getDrawable(com.cmcc.hemuyi.R.drawable.arrow_left_style_land_suite);
                db_assets.setBounds(0, 0, db_assets.getMinimumWidth(), db_assets.getMinimumHeight());
                this.mainTitleText.setCompoundDrawables(db_assets, null, null, null);
                this.shopButton.setImageResource(com.cmcc.hemuyi.R.drawable.suite_btn_shop_land);
            }
        }
    }

    /**
     * Wires the PTZ layout according to camera feature flags: unsupported controls are hidden
     * rather than left without listeners. Flip and mirror share the flip flag, and the four
     * pan/tilt directions share the pan-tilt flag.
     */
    private void bindPtzControls(final View ptzLayout) {
        ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ll_ptz_back_logo).setOnClickListener(new PtzBackLogoClickListener(this));

        ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ll_ptz_reset).setOnClickListener(new PtzResetClickListener(this));
        ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ll_ptz_patrol).setOnClickListener(new PtzPatrolClickListener(this));
        if (KeyFlags.supportsFlip(this.cameraInfo.getFeatureFlags())) {
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_flip)
                    .setOnClickListener(new PtzFlipClickListener(this));
        } else {
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_ptz_flip).setVisibility(8);
        }
        if (KeyFlags.supportsFlip(this.cameraInfo.getFeatureFlags())) {
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_mirror).setOnClickListener(new PtzMirrorClickListener(this));
        } else {
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_ptz_mirror).setVisibility(8);
        }

        if (KeyFlags.supportsPanTilt(this.cameraInfo.getFeatureFlags())) {
            // Each direction gets its own listener registered for click, long-click and touch, so
            // a press can be tracked from down to release per button.
            PtzButtonListener listener1 = new PtzButtonListener(this);
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_left).setOnClickListener(listener1);
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_left).setOnLongClickListener(listener1);
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_left).setOnTouchListener(listener1);
        } else {
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_left).setVisibility(8);
        }

        if (KeyFlags.supportsPanTilt(this.cameraInfo.getFeatureFlags())) {
            PtzButtonListener listener2 = new PtzButtonListener(this);
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_right).setOnClickListener(listener2);
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_right)
                    .setOnLongClickListener(listener2);
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_right).setOnTouchListener(listener2);
        } else {
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_right).setVisibility(8);
        }

        if (KeyFlags.supportsPanTilt(this.cameraInfo.getFeatureFlags())) {
            PtzButtonListener listener3 = new PtzButtonListener(this);
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_up).setOnClickListener(listener3);
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_up).setOnLongClickListener(listener3);
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_up).setOnTouchListener(listener3);
        } else {
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_up).setVisibility(8);
        }

        if (KeyFlags.supportsPanTilt(this.cameraInfo.getFeatureFlags())) {
            PtzButtonListener listener4 = new PtzButtonListener(this);
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_down).setOnClickListener(listener4);
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_down).setOnLongClickListener(listener4);
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_down).setOnTouchListener(listener4);
        } else {
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_down).setVisibility(8);
        }

        if (KeyFlags.supportsZoom(this.cameraInfo.getFeatureFlags())) {
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_zoom_in).setOnClickListener(new PtzZoomInClickListener(this));
        } else {
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_ptz_zoom_in).setVisibility(8);
        }
        if (KeyFlags.supportsZoom(this.cameraInfo.getFeatureFlags())) {
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ib_ptz_zoom_out).setOnClickListener(new PtzZoomOutClickListener(this));
        } else {
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_ptz_zoom_out).setVisibility(8);
        }

        ptzLayout.findViewById(com.cmcc.hemuyi.R.id.player1bar_ll_ptz_back).setOnClickListener(new PtzBackClickListener(this));
        // Third-party devices get no PTZ favorites; the whole favorites row is removed.
        if (!this.cameraInfo.isThirdPartyDevice()) {
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.tv_ptz_favorite).setOnClickListener(new PtzFavoriteClickListener(this, ptzLayout));
        } else {
            ptzLayout.findViewById(com.cmcc.hemuyi.R.id.ll_favorite_ptz).setVisibility(View.GONE);
        }

        // The panel is created last, after all listeners are bound, and it replaces any previous
        // panel on each call.
        this.dialogPanel = new PtzControlPanel(this.activity, ptzLayout.findViewById(com.cmcc.hemuyi.R.id.bottom_ll_ptz_control), this.cameraInfo);
    }

    final void hidePtzArrows() {
        this.findView(com.cmcc.hemuyi.R.id.player1bar_iv_ptz_left).setVisibility(8);
        this.findView(com.cmcc.hemuyi.R.id.player1bar_iv_ptz_right).setVisibility(8);
        this.findView(com.cmcc.hemuyi.R.id.player1bar_iv_ptz_up).setVisibility(8);
        this.findView(com.cmcc.hemuyi.R.id.player1bar_iv_ptz_down).setVisibility(8);
    }

    private void layoutPtzPanel() {
        // Tablet handling applies only while audioTalkActive is set and the device is not a phone;
        // phones always use the stacked layout.
        boolean isTablet = this.audioTalkActive && !com.arcsoft.privarex.utils.DeviceUtils.isPhone(this.activity);
        this.findView(com.cmcc.hemuyi.R.id.ll_ptz_tips_controlor).setVisibility(this.audioTalkActive ? 8 : 0);
        this.findView(com.cmcc.hemuyi.R.id.bottom_ll_ptz_control).setBackgroundResource(this.audioTalkActive ? com.cmcc.hemuyi.R.color.transparent : com.cmcc.hemuyi.R.color.clr_white);
        int statusBarHeight = com.arcsoft.privarex.utils.DeviceUtils.getStatusBarHeight(this.activity);
        View v = this.findView(com.cmcc.hemuyi.R.id.bottom_ll_ptz_control);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        // Width-to-height ratio of the default video size; min(ratio, 1/ratio) below always yields
        // the short-over-long factor (at most 1), whichever orientation the size array is stored
        // in. For a 1280x720 size this is 720/1280 = 0.5625.
        float ratio = this.screenSize[0] * 1.0F / this.screenSize[1];

        // The control panel fills what is left below the video area and a 73dp bar.
        lp.height = this.controlLocation[0] - statusBarHeight
                - (int) ((isTablet ? 0 : (int) (this.controlLocation[1] * Math.min(ratio, 1.0F / ratio)))
                + 73.0F * this.displayMetrics.density);
        v.setLayoutParams(lp);
        v = this.findView(com.cmcc.hemuyi.R.id.ll_ptz_tips_controlor);

        lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        // The tips area gets exactly the video height computed in the same way, so it overlays the
        // video region that the control panel's height leaves out above.
        lp.height = (int) (this.controlLocation[1] * Math.min(ratio, 1.0F / ratio));
        v.setLayoutParams(lp);

        v = this.findView(com.cmcc.hemuyi.R.id.prl_favorite_list);
        lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        // 540dp is a fixed favorites-list width used only for the tablet-in-talk-mode case;
        // otherwise the list spans its parent.
        lp.width = isTablet ? (int) (540.0F * this.displayMetrics.density) : ViewGroup.LayoutParams.MATCH_PARENT;
        v.setLayoutParams(lp);
    }

    private void bindActionButtons(final View rootView) {
        if (AppConfig.recordManagerEnabled) {
            View.OnClickListener shareListener = new ShareClickListener(this);
            rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_tv_action_share).setOnClickListener(shareListener);
            rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_tv_action_share_land).setOnClickListener(shareListener);

            View.OnClickListener saveListener = new SaveClickListener(this);
            rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_tv_action_save).setOnClickListener(saveListener);
            rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_tv_action_save_land).setOnClickListener(saveListener);

            View.OnClickListener favoriteListener = new FavoriteClickListener(this);
            rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_tv_action_favorite).setOnClickListener(favoriteListener);
            rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_tv_action_favorite_land).setOnClickListener(favoriteListener);

            View.OnClickListener deleteListener = new DeleteClickListener(this);
            rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_btn_action_detele).setOnClickListener(deleteListener);
            rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_btn_action_detele_land).setOnClickListener(deleteListener);

            rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_iv_manager_play).setOnClickListener(new ManagerPlayClickListener(this));
        }
    }

    /**
     * Makes a clip from the timeline selection. An empty or inverted range (start >= end) does
     * nothing, with no progress message or task.
     */
    private void queryRecordRange(int param) {
        long startTime = timeline.getSelectedStartTime();
        long endTime = timeline.getSelectedEndTime();
        if (startTime < endTime) {
            // A progress message is shown before the asynchronous task starts; the callback is
            // expected to dismiss it.
            sendTalkCommand(null, activity.getString(com.cmcc.hemuyi.R.string.connecting_message));
            new TimelineMakeClipTask(activity, cameraInfo, startTime, endTime, true, new MakeClipCallback(this, param))
                    .execute(new Void[0]);
        }
    }

    /**
     * Cancel does nothing and touching outside dismisses the dialog, so only the positive button
     * deletes.
     */
    final void showDeleteConfirm() {
        AlertDialog dialog = UiCompatUtils.createDialogBuilder(activity).setTitle(activity.getString(com.cmcc.hemuyi.R.string.recorded_video_manager_delete_forever))
                .setMessage(com.cmcc.hemuyi.R.string.recorded_video_manager_delete_tips)
                .setNegativeButton(activity.getString(com.cmcc.hemuyi.R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton(activity.getString(com.cmcc.hemuyi.R.string.face_registration_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fetchEventsInRange();
                    }
                }).create();

        dialog.setCancelable(true);

        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }

    /**
     * Despite its name, this runs the section delete task over the selected range; it is reached
     * from the delete confirmation's positive button. An empty range is silently ignored.
     */
    final void fetchEventsInRange() {
        long startTime = timeline.getSelectedStartTime();
        long endTime = timeline.getSelectedEndTime();
        if (startTime < endTime) {
            sendTalkCommand(null, activity.getString(com.cmcc.hemuyi.R.string.connecting_message));
            new TimelineSectionDeleteTask(cameraInfo, startTime, endTime, new SectionDeleteCallback(this)).execute(new Void[0]);
        }
    }

    private void fetchRecordInfo(long recordID, final boolean alert) {
        GetCloudFileInfoTask task = new GetCloudFileInfoTask(cameraInfo, recordID, new CloudFileInfoCallback(this, alert));
        task.execute(new Void[0]);
    }

    /**
     * Requires the download directory to exist; otherwise a no-storage toast is shown and nothing
     * starts. A null file is ignored after that check.
     */
    private void downloadRecord(RecordVideoInfo file) {
        if (!DownloadService.getDownloadDir().exists()) {
            com.arcsoft.privarex.utils.DeviceUtils.showToast(activity, activity.getString(com.cmcc.hemuyi.R.string.no_sdcard_img));
            return;
        }

        if (file != null) {
            String path = RecordDatabaseUtils.getLocalPath(UserSession.getCurrent(), file, true);
            String thumb = RecordDatabaseUtils.getLocalPath(UserSession.getCurrent(), file, false);

            String name = file.getName();
            // Falls back to the current camera's serial number when the record carries no source.
            String camera = TextUtils.isEmpty(file.getSrc()) ? cameraInfo.getSerialNumber() : file.getSrc();

            // Type 100 marks a cloud record and is passed to the download service as flag 1; any
            // other type is passed as 0.
            int fromCloud = file.getType() == 100 ? 1 : 0;

            Logger.info("MediaPlayerController", String.format("download start, file=[%s], thumb=[%s], name=[%s], type=[%s]", path, thumb, name, fromCloud));
            DownloadService.startDownload(activity, fromCloud, name, path, thumb, camera, file.getTimeZone());
        }
    }

    /**
     * Opens the event editor only if an event for this camera starts at the given time; otherwise
     * a failure toast is shown.
     */
    private void openEventEditor(long startTime) {
        Intent intent;

        intent = new Intent(activity, EventSaveEditActivity.class);
        Bundle bd = new Bundle();
        EventRecord eventItem = timeline.findEvent(cameraInfo.getSerialNumber(), startTime);

        if (eventItem != null) {

            bd.putSerializable("com.cmcc.hemuyi.eventinfo", eventItem);
            // The timezone extra is filled from the model name, as the code stands.
            bd.putString("com.cmcc.hemuyi.timezone", cameraInfo.getModelName());
            bd.putString("com.cmcc.hemuyi.src", cameraInfo.getSerialNumber());
            bd.putString("com.cmcc.hemuyi.downloadserver", eventItem.getOwnerKey());
            intent.putExtras(bd);
            activity.startActivity(intent);
        } else {
            com.arcsoft.privarex.utils.DeviceUtils.showToastRes(activity, com.cmcc.hemuyi.R.string.setting_failed);

        }

    }

    private void showErrorDialog(String errorMessage) {
        AlertDialog dialog = UiCompatUtils.createDialogBuilder(this.activity).setTitle(this.activity.getString(com.cmcc.hemuyi.R.string.uh_oh))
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

    private void showRecordDetail(long startTime) {
        EventRecord eventItem = this.timeline.findEvent(this.cameraInfo.getSerialNumber(), startTime);
        if (eventItem != null) {
            // The ClipEditor is created once, bound to the first event's owner key, and reused for
            // later events; only the clip changes afterward.
            if (this.audioManager == null) {
                this.audioManager = new ClipEditor(this.activity, new CameraSession(this.activity, this.cameraInfo), eventItem.getOwnerKey());
            }
            this.audioManager.setClip(eventItem);
        } else {
            com.arcsoft.privarex.utils.DeviceUtils.showToastRes(this.activity, com.cmcc.hemuyi.R.string.setting_failed);
        }
    }

    /**
     * Uses the purchase screen in place of the plan screen when purchase is enabled; both receive
     * the serial number and device id.
     */
    final void openDvrPlan() {
        Intent intent = new Intent(this.activity, DVRPlanActivity.class);
        if (AppConfig.hemuPurchaseEnabled) {
            intent.setClass(this.activity, HemuDVRPlanPurchaseActivity.class);
        }
        intent.putExtra("com.cmcc.hemuyi.src", this.cameraInfo.getSerialNumber());
        intent.putExtra("com.cmcc.hemuyi.did", this.cameraInfo.getDid());
        DeviceInfo deviceInfo = this.getDeviceInfo();
        // Service terms are attached only when device info is available, so the target screen must
        // handle their absence.
        if (deviceInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.cmcc.hemuyi.deviceinfo", new ServerConfig(deviceInfo.iServiceID, deviceInfo.sStartTime, deviceInfo.sEndTime, deviceInfo.iAutoPayment));

            intent.putExtras(bundle);
        }
        // Request code 0 is how the result from the plan screen is recognised.
        this.activity.startActivityForResult(intent, 0);
    }
}
