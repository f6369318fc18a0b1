package com.arcsoft.privarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.arcsoft.privarex.andlink.widget.AudioTalkBgView;
import com.arcsoft.privarex.cloud.TimelineListener;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.TimelineItem;
import com.arcsoft.privarex.image.PlayerCallback;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.purchase.SettingCallback;
import com.arcsoft.privarex.ui.CameraUpdateView;
import com.arcsoft.privarex.utils.DateUtils2;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.KeyFlags;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.privarex.utils.TimeZoneUtils2;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.privarex.widget.AudioTalkForHeMuView;
import com.arcsoft.privarex.widget.AudioTalkView;
import com.arcsoft.privarex.widget.PlayerTouchListener;
import com.arcsoft.privarex.widget.PullRefreshLayout;
import com.arcsoft.privarex.widget.Timeline;
import com.arcsoft.privarex.widget.VerticalSeekBar;
import com.arcsoft.privarex.xmpp.ResponseListener;
import com.arcsoft.privarex.xmpp.XmppHelper;
import com.arcsoft.privarex.xmpp.XmppPacket;
import com.arcsoft.privarex.xmpp.XmppRequest;
import com.cmcc.hemuyi.R;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class PlayerBarController implements ViewTreeObserver.OnScrollChangedListener, TimelineListener {
    WindowManager.LayoutParams mLayoutParams;
    Timeline mTimeline;
    private TextView hintText;
    ImageButton mClipButton;
    ImageButton mTimelineButton;
    ImageButton recordButton;
    ImageButton ptzButton;
    ImageButton mBack15sButton;
    HdVideoListener mHdVideoListener;
    private TextView mLiveText;
    private TextView mManagerHintText;
    private TextView mStatusText;
    private LinearLayout mBottomBar;
    LinearLayout mBottomButtonsLayout;
    CameraUpdateView mUpdateStatusView;
    PlayerTouchListener mTouchListener;
    AudioTalkForHeMuView talkView;
    LinearLayout bottomLayout;
    private ImageButton mPlayStateButton;
    private BridgeWebView mWebView;
    private ImageView fullScreenButton;
    private ImageButton mActionImageButton;
    private ImageButton mExtraImageButton;
    private View mMaskView;
    Button mActionButton;
    VerticalSeekBar volumeSeekBar;
    int mPlayerState;
    View bottomPanel;
    View divider;
    PullRefreshLayout mRefreshLayout;
    ImageView audioIcon;
    ToggleButton mIsRotation;
    TextView mTitleText;
    public boolean audioTalkActive = false;
    public boolean isFullScreen = false;
    private boolean mBarEnabled = true;
    boolean isTouchEnabled = true;
    boolean isDestroyed = false;
    private boolean controlsVisible = true;
    boolean mSettingStateReceived = false;
    boolean mZoomStateReceived = false;
    private boolean mDuplexMode = false;
    private TextView mElapsedText = null;
    private final ResponseListener mEventListener = new ResponseListener() {
        @Override
        public void onResponse(int result, Object data) {
            // The result code becomes the message's what and the response data becomes obj. The
            // handler reacts only to 4, so any other result is dropped.
            mHandler.obtainMessage(result, data).sendToTarget();
        }
    };
    private SettingCallback mPurchaseListener = new SettingCallback() {
        @Override
        public void onResult(int result, Object data) {
            // Purchase results go through the same handler as XMPP responses, so both paths treat
            // result codes the same way.
            mHandler.obtainMessage(result, data).sendToTarget();
        }
    };
    SimpleDateFormat logDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss ", Locale.US);
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 4 hides the bottom layout. updateRecordingState cancels it before deciding
            // for itself.
            if (msg.what == 4) {
                bottomLayout.setVisibility(View.GONE);
            }
        }
    };
    final PlayerCallback mPlayerCallback = new PlayerCallback() {
        @Override
        public void onStateChanged(int state) {
            updateRecordingState();
        }
    };
    Activity mActivity;
    CameraInfo mCameraInfo;
    PlayerBarHost mParent;
    private AudioTalkView mAudioTalkView;
    final View mRootView;
    WindowManager mWindowManager;
    DisplayMetrics mDisplayMetrics;

    private void setBitrateSelection(String bitrate) {
        // Matching is case-insensitive. Values other than On, Off or Auto leave the label and
        // selection unchanged.
        if ("On".equalsIgnoreCase(bitrate)) {
            TextView highLight = (TextView) mRootView
                    .findViewById(R.id.player1_tv_current_biterate);
            highLight.setText(R.string.setting_video_format_hd);
            mRootView.findViewById(R.id.player1_tv_sd).setSelected(false);
            mRootView.findViewById(R.id.player1_tv_hd).setSelected(true);
            mRootView.findViewById(R.id.player1_tv_auto).setSelected(false);
        } else if ("Off".equalsIgnoreCase(bitrate)) {
            TextView highLight = (TextView) mRootView
                    .findViewById(R.id.player1_tv_current_biterate);
            highLight.setText(R.string.setting_video_format_sd);
            mRootView.findViewById(R.id.player1_tv_sd).setSelected(true);
            mRootView.findViewById(R.id.player1_tv_hd).setSelected(false);
            mRootView.findViewById(R.id.player1_tv_auto).setSelected(false);
        } else if ("Auto".equalsIgnoreCase(bitrate)) {
            TextView highLight = (TextView) mRootView
                    .findViewById(R.id.player1_tv_current_biterate);
            highLight.setText(R.string.setting_video_format_auto);
            mRootView.findViewById(R.id.player1_tv_sd).setSelected(false);
            mRootView.findViewById(R.id.player1_tv_hd).setSelected(false);
            mRootView.findViewById(R.id.player1_tv_auto).setSelected(true);
        }
    }
    
    /**
     * Showing the mask also hides the current-bitrate label. hideBitrateMask reverses this.
     * Neither does anything when HD bitrate is unsupported.
     */
    final void showBitrateMask() {
        if (AppConfig.hdBitrateSupported) {
            mRootView.findViewById(R.id.player1_rl_biterate).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.player1_rl_hd_mask).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.player1_tv_current_biterate).setVisibility(View.GONE);
        }
    }
    
    final void hideBitrateMask() {
        if (AppConfig.hdBitrateSupported) {
            mRootView.findViewById(R.id.player1_rl_biterate).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.player1_rl_hd_mask).setVisibility(View.GONE);
            mRootView.findViewById(R.id.player1_tv_current_biterate).setVisibility(View.VISIBLE);
        }
    }
    
    public boolean isBitrateTouched(MotionEvent event) {
        boolean flag = false;
        if (AppConfig.hdBitrateSupported) {
            // A visible HD mask counts as a bitrate touch wherever the event lands.
            flag |= mRootView.findViewById(R.id.player1_rl_hd_mask).getVisibility() == View.VISIBLE;
            View view = mRootView.findViewById(R.id.player1_tv_current_biterate);
            if (view.getVisibility() == View.VISIBLE) {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // The hit test uses screen coordinates and strict bounds, so a touch exactly on an
                // edge is not a hit.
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
    
    final void updateRecordingState() {
        final PlayerView video = getTalkConfig();
        // Playback counts as stoppable only when a player exists and its getRotation() returns 7.
        // That same flag drives the host's playback state and the play button's selected look.
        boolean stopable =(null != video && 7 == video.getRotation()) ; 
        if (null != mParent){
            mParent.setPlaybackEnabled(stopable);
        }
        mPlayStateButton.setSelected(stopable);
        // Pending what==4 messages would later hide bottomLayout. Removing them here means only
        // this method decides the layout's visibility for the new state.
        mHandler.removeMessages(4);
        // While an audio talk is active the bottom layout stays visible, even when playback is
        // stoppable.
        if (stopable && !audioTalkActive) {
            bottomLayout.setVisibility(View.GONE);
        }
    }
    
    protected void restartCamera(final boolean partial) {
        // Without direct restart support, the restart command is sent only after the user confirms
        // the dialog. Cancel sends nothing.
        if (AppConfig.directRestartSupported) {
            sendXmppCommand(30, partial);
        } else {
            AlertDialog dialog = UiCompatUtils.createAlertDialogBuilder(mActivity)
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
    
    protected void sendXmppCommand(final int command, final Object value) {
        // special keys are sent silently, without the connecting message
        final boolean foreground = !KeyFlags.isSpecialKey(command);
        if (foreground) {
            sendTalkCommand(null, mActivity.getString(R.string.connecting_message));
        }
     
        // While the purchase service is enabled, ordinary commands go through PurchaseManager and
        // return early. Special keys always take the XMPP path.
        if (AppConfig.purchaseServiceEnabled &&  !KeyFlags.isSpecialKey(command)) {
            PurchaseManager.postRequest(mCameraInfo.getSerialNumber(), command, value,
                    mPurchaseListener);
            return;
        }
        
        XmppPacket request = new XmppRequest(1793, command, value);
        // Special keys are sent with value id 0. Foreground commands keep the id the request was
        // built with.
        if (!foreground) {
            request.setValueId(0);
        }
        
        XmppHelper.send(mCameraInfo.getSerialNumber(), request, mEventListener);
    }

    private void sendPtzCommand(int leftright, int updown, int mode) {
        sendTalkCommand(null, mActivity.getString(R.string.connecting_message));
       
        // The connecting message is shown either way, but the PTZ request is sent only when the
        // purchase service is disabled.
        if (!AppConfig.purchaseServiceEnabled) {
            XmppHelper.send(mCameraInfo.getSerialNumber(), new XmppRequest(1793,
                    68, leftright, updown, mode), mEventListener);
        }
    }

    public void refreshHdState(boolean hd){
        if (mHdVideoListener != null){
            // The HD state comes from the camera info, matching "On" case-insensitively.
            mHdVideoListener.onHdVideoChanged(mCameraInfo.getHdVideo().equalsIgnoreCase("On"));
        }
    }
    
    /**
     * When isBoss is true the listener stays attached and fires on the change. Otherwise it is
     * detached around setChecked so the programmatic change raises no callback, and then it is
     * attached again.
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
    
    public void setTipVisible(boolean tipvisibel) {
        controlsVisible = tipvisibel;
        if (!controlsVisible) {
            hintText.setVisibility(View.GONE);
        }
    }
    
    public void updateZoomTag(SurfaceView video, int videowidth, int videoheight) {
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) video.getLayoutParams();
        // The ratio is the displayed height against the video height, scaled by 1000 in integer
        // math. For example, a height of 1440 over 720 gives 2000, so anything above 1000 means
        // the view is enlarged. videoheight must not be zero.
        int radio = 1000 * params.height / videoheight;
        // && binds tighter than ||. A checked toggle always stays enabled; otherwise it needs an
        // enlarged view, a host, and active recording.
        mIsRotation.setEnabled(mIsRotation.isChecked() || radio > 1000 && mParent != null
                && mParent.isRecording());
        SurfaceContainer container = null;
        // The SurfaceContainer already in the tag is reused so later calls update it in place. A
        // new one is made only when the tag holds something else or nothing.
        if (SurfaceContainer.class.isInstance(mIsRotation.getTag())) {
            container = (SurfaceContainer) mIsRotation.getTag();
        } else {
            container = new SurfaceContainer(this);
        }
        container.surfaceView = video;
        container.viewWidth = videowidth;
        container.viewHeight = videoheight;
        mIsRotation.setTag(container);
    }
    
    public void refreshMagicZoomEnabled() {
        boolean shouldEnabled = false;
        // Sort index 1 means checked. In that case enabling depends on recording and camera
        // capabilities, not on the zoom ratio.
        mIsRotation.setChecked(mCameraInfo.getSortIndex() == 1);
        if (mCameraInfo.getSortIndex() == 1) {
            shouldEnabled = mParent != null && mParent.isRecording()
                    && mCameraInfo.isShared() && mCameraInfo.isOwner()
                    && !mCameraInfo.isSnapshotSupported() && !mCameraInfo.isDoorbellModel();
            mIsRotation.setEnabled(shouldEnabled);
        } else if (mIsRotation.getTag() != null) {
            SurfaceContainer container = (SurfaceContainer) mIsRotation.getTag();
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.surfaceView
                    .getLayoutParams();
            // Same scaled ratio as updateZoomTag, computed from the last stored surface and video
            // height.
            int radio = 1000 * params.height / container.viewHeight;
            
            shouldEnabled = radio > 1000
                    && mParent != null && mParent.isRecording()
                    && mCameraInfo.isShared() && mCameraInfo.isOwner()
                    && !mCameraInfo.isSnapshotSupported() && !mCameraInfo.isDoorbellModel();
            
            mIsRotation.setEnabled(shouldEnabled);
        } else {
            mIsRotation.setEnabled(shouldEnabled);
        }
    }
    
    public void setMagicZoomState(int value) {
        if (value == 1) {
            mIsRotation.setChecked(true);
            mIsRotation.setEnabled(true);
        } else {
            mIsRotation.setChecked(false);
            mIsRotation.setEnabled(false);
        }
        
        // The talk session is stopped only once both the zoom state and the setting state have
        // arrived. Both flags are cleared first so the next pair starts fresh, in either order.
        mZoomStateReceived = true;
        if (mZoomStateReceived && mSettingStateReceived) {
            mZoomStateReceived = false;
            mSettingStateReceived = false;
            stopTalkSession();
        }
    }
    
    public void showMagicZoom(boolean show) {
        // After destroy, the views are no longer touched.
        if (isDestroyed) {
            return;
        }
        // The zoom panel needs both camera support and the caller's request. Otherwise it is
        // hidden.
        boolean shouldShown = mCameraInfo.isZoomSupported() && show;
        if (shouldShown) {
            mRootView.findViewById(R.id.player1bar_rl_magic_zoom).setVisibility(View.VISIBLE);
            refreshMagicZoomEnabled();
        } else {
            mRootView.findViewById(R.id.player1bar_rl_magic_zoom).setVisibility(View.GONE);
        }
    }
    
    public void updateTimeFormat() {
        DateUtils2.setTimeZoneAndFormat(
                TimeZone.getTimeZone(TimeZoneUtils2.toTimeZoneId(mCameraInfo.getModelName())),
                TimeZoneUtils2.resolveLocalTimeZone(mActivity,
                        TimeZoneUtils2.toTimeZoneId(mCameraInfo.getModelName())),
                DeviceUtils.is24HourFormat(mActivity));
        
        // The 12-hour log format adds an am/pm marker. Both formats use the camera's time zone,
        // not the phone's.
        if (DateFormat.is24HourFormat(mActivity)) {
            logDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss ", Locale.US);
        } else {
            logDateFormat = new SimpleDateFormat("MM-dd hh:mm:ss a ", Locale.US);
        }
        logDateFormat.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils2.toTimeZoneId(mCameraInfo
                .getModelName())));
    }
    
    public void setStatusText(String status) {
        mStatusText.setText(status);
    }

    public void setBottomBarVisible(boolean visible) {
        // The bottom bar is shown only when asked and the buttons layout is not visible. In every
        // other case it is hidden.
        if (visible && mBottomButtonsLayout.getVisibility() != View.VISIBLE) {
            mBottomBar.setVisibility(View.VISIBLE);
        } else {
            mBottomBar.setVisibility(View.GONE);
        }
    }
    
    public void refreshTimeline() {
        mTimeline.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils2.toTimeZoneId(mCameraInfo
                .getModelName())));
        mTimeline.setIs24Hour(DeviceUtils.is24HourFormat(mActivity));
        mTimeline.invalidate();
    }
    
    public long getCurrentTime() {
        return mTimeline.getCurrentTimestamp();
    }
    
    public TimelineItem selectRecordAt(long timestamp) {
        TimelineItem retval = mTimeline.scrollToRecordAt(timestamp);
        // A null result means no record at that time, and the clip and back-15s buttons keep their
        // previous state.
        if (retval != null) {
            mClipButton.setTag(retval);
            mClipButton.setEnabled(true);
            mBack15sButton.setEnabled(true);
        }
        return retval;
    }
    
    public TimelineItem selectRecordAtWithName(long timestamp, String name) {
        TimelineItem retval = mTimeline.searchRecord(timestamp, name);
        if (retval != null) {
            mClipButton.setTag(retval);
            mClipButton.setEnabled(true);
            mBack15sButton.setEnabled(true);
        }
        return retval;
    }
    
    private void initUpdateBar() {
        mUpdateStatusView = new CameraUpdateView(mActivity,
                mRootView.findViewById(R.id.player1bar_ll_update), mCameraInfo,
                new Runnable() {
                    
                    @Override
                    public void run() {
                        mRootView.findViewById(R.id.player1bar_ll_update).setVisibility(View.GONE);
                    }
                });
        mUpdateStatusView.updateStatus();
    }
    
    private void initMessageViews() {
        mLiveText = (TextView) mActivity.findViewById(R.id.player1bar_text_msg);
        mLiveText.setVisibility(View.GONE);
        mManagerHintText = (TextView) mActivity.findViewById(R.id.player1bar_audiotalk_text_msg);
        mManagerHintText.setVisibility(View.GONE);
    }

    private void addThumbnailOverlay(Context context) {
        // The thumbnail is added as its own window over the activity. Tapping it returns to live
        // playback.
        bottomPanel = LayoutInflater.from(context).inflate(
                R.layout.timeline_recorded_video_thumbnail, null);
        bottomPanel.setClickable(true);
        bottomPanel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mParent) {
                    mParent.returnToLivePlayback();
                }
            }
        });
        bottomPanel.setVisibility(View.GONE);

        mWindowManager = (WindowManager) context.getSystemService("window");
        // FLAG_NOT_FOCUSABLE keeps the overlay from taking key focus away from the activity.
        mLayoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        mLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The offset is 100 dp converted to pixels. At density 2.0 that is 200 px up from the
        // bottom.
        mLayoutParams.y = (int) (100 * mDisplayMetrics.density);
        mWindowManager.addView(bottomPanel, mLayoutParams);
    }

    private void addZoomOverlay(Context context) {
        divider = LayoutInflater.from(context).inflate(
                R.layout.timeline_zoom_view, null);
        recordButton = (ImageButton) divider.findViewById(R.id.timeline_zoomin);
        recordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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
        // The seek bar starts at 10. Each zoom button moves it by one step.
        volumeSeekBar.setProgress(10);
        ((VerticalSeekBar) divider.findViewById(R.id.vertical_Seekbar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                // The zoom-in button is disabled at the maximum and zoom-out at 0, so neither can
                // push progress past its range.
                recordButton.setEnabled(progress < seekBar.getMax());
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
        // The zoom overlay reuses these fields, so after both overlays are added they hold the
        // zoom overlay's params.
        mWindowManager = (WindowManager) context.getSystemService("window");
        mLayoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        mLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        mLayoutParams.y = (int) (100 * mDisplayMetrics.density);
        mWindowManager.addView(divider, mLayoutParams);

    }

    private void initAudioTalkControls() {
        if (AppConfig.audioTalkEnabled) {
            this.talkView = (AudioTalkForHeMuView) mRootView
                    .findViewById(R.id.player1bar_bottom_atv_talking);
            final PrefsHelper helper = PrefsHelper.open(mActivity, "GeneralInfo");
            // The mute preference is persisted under GeneralInfo, so the icon reflects it on every
            // open.
            if (helper.get("LivePreviewMute", false)) {
                audioIcon.setImageResource(R.drawable.hemu_mute_style);
            } else {
                audioIcon.setImageResource(R.drawable.hemu_volume_style);
            }

            audioIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The current value is read back from preferences on each click, so the toggle
                    // stays consistent with anything else that writes it.
                    boolean mute = !helper.get("LivePreviewMute", false);
                    helper.put("LivePreviewMute", mute);
                    audioIcon.setImageResource(mute ? R.drawable.hemu_mute_style
                            : R.drawable.hemu_volume_style);
                }
            });

            mRootView.findViewById(R.id.player1bar_bottom_iv_snapshot).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mParent != null) {
                                // The snapshot receives the toggle's checked state so the photo
                                // can match the zoom mode.
                                mParent.takePhoto(mIsRotation.isChecked());
                            }
                        }
                    });

            if (mDuplexMode && AppConfig.duplexTalkEnabled) {
                final TextView duplexText = (TextView) findView(R.id.player1bar_bottom_tv_talk_duplex);
                duplexText.setEnabled(false);
                final AudioTalkBgView duplexView = (AudioTalkBgView) findView(R.id.player1bar_bottom_iv_talk_duplex);
                duplexView.setEnabled(false);
                duplexView.setSelected(false);

                duplexView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks are ignored while the duplex view is disabled.
                        if (!v.isEnabled()) {
                            return;
                        }

                        // Each click flips the talking state, and the elapsed-time text is visible
                        // only while talking.
                        boolean talking = !duplexView.isSelected();
                        duplexView.setSelected(talking);
                        duplexText.setSelected(talking);
                        mElapsedText.setVisibility(talking ? View.VISIBLE : View.GONE);
                    }
                });
                // This is assigned after the listener is set. The listener reads the field only on
                // click, by which time it is assigned.
                mElapsedText = (TextView) findView(R.id.tv_player1bar_bottom_talk_time);
                mElapsedText.setVisibility(View.GONE);

            } else {
                mRootView.findViewById(R.id.player1bar_bottom_tv_talk).setEnabled(false);
                final AudioTalkBgView talkView = (AudioTalkBgView) mRootView.findViewById(R.id.player1bar_bottom_iv_talk);
                talkView.setEnabled(false);

                talkView.setAudioTalkViewListener(new AudioTalkBgView.AudioTalkViewListener() {

                    @Override
                    public void onMotionDownTalkButton() {
                        talkView.setSelected(true);
                        TextView text = (TextView) mRootView
                                .findViewById(R.id.player1bar_bottom_tv_talk);
                        text.setText(R.string.player_stop_talk);
                        bottomLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onMotionUpTalkButton() {
                        talkView.setSelected(false);
                        TextView textview = (TextView) mRootView
                                .findViewById(R.id.player1bar_bottom_tv_talk);
                        bottomLayout.setVisibility(View.GONE);
                        textview.setText(R.string.player_start_talk);
                        stopTalkSession();
                    }
                });

                // Screens 480 px wide or narrower get fixed smaller paddings on the talk, mute and
                // snapshot controls.
                if (DeviceUtils.getScreenWidthPx(mActivity) <= 480) {
                    Logger.debug("MediaPlayerController", "screen width is less 480 pixel, resize button size");
                    View audioTalk = this.talkView;
                    View snapshot = mRootView.findViewById(R.id.player1bar_bottom_iv_snapshot);
                    audioIcon.setPadding(20, 20, 20, 20);
                    audioTalk.setPadding(50, 50, 50, 50);
                    talkView.setPadding(40, 40, 40, 40);
                    snapshot.setPadding(20, 20, 20, 20);
                }
            }
            if (AppConfig.audioTalkEnabled) {
                View talk = mRootView.findViewById(R.id.player1bar_bottom_iv_talk);
                View talk2 = mRootView.findViewById(R.id.player1bar_bottom_iv_talk_duplex);
                View clip = mRootView.findViewById(R.id.player1bar_bottom_iv_clip);
                View audioTalking = mRootView.findViewById(R.id.player1bar_bottom_atv_talking);

                float density = DeviceUtils.getDensity(mActivity);
                // The screen height in pixels is converted to dp. For example, 1920 px at density
                // 3.0 gives 640 dp, which is above the 600 dp boundary, so the compact sizes are
                // not applied.
                float widthPx = DeviceUtils.getScreenHeightPx(mActivity);
                float widthDp = widthPx / density;

                int padding = mActivity.getResources().getDimensionPixelSize(
                        R.dimen.audio_talk_bgview_padding_small);
                int paddingTalking = mActivity.getResources().getDimensionPixelSize(
                        R.dimen.audio_talking_bgview_padding_small);
                int margin = mActivity.getResources().getDimensionPixelSize(
                        R.dimen.audio_talk_horizontal_layout_margin_big);

                int boundaryWidthDp = 600;

                if (widthDp <= boundaryWidthDp) {
                    talk.setPadding(padding, padding, padding, padding);
                    talk2.setPadding(padding, padding, padding, padding);
                    clip.setPadding(padding, padding, padding, padding);
                    audioTalking.setPadding(paddingTalking, paddingTalking, paddingTalking, paddingTalking);

                    // One params object is applied to all three views, so they share the same
                    // margins.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) talk.getLayoutParams();
                    layoutParams.setMargins(margin, 0, margin, 0);
                    talk.setLayoutParams(layoutParams);
                    talk2.setLayoutParams(layoutParams);
                    clip.setLayoutParams(layoutParams);
                }
            }

            mRootView.findViewById(R.id.player1bar_bottom_iv_clip).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mParent != null) {
                                mParent.startLiveClip();
                            }
                        }
                    });
        }
    }

    private void initChinaMobileButtons() {

        // The suite and full-screen buttons are wired only in the ChinaMobile region.
        if (AppConfig.DefaultVideoSize == Region.ChinaMobile) {
            mRootView.findViewById(R.id.player1bar_bottom_iv_favi_suite).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A click returns early while suites are disabled. isSuiteDisabled
                            // currently always returns false.
                            if (isSuiteDisabled()) {
                                return;
                            }
                            if (mParent != null) {
                                mParent.showFavoriteSuite();
                            }
                        }
                    });
            mRootView.findViewById(R.id.player1bar_bottom_iv_event_suite).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (isSuiteDisabled()) {
                                return;
                            }
                            if (mParent != null) {
                                mParent.showEventSuite();
                            }
                        }
                    });

            fullScreenButton = (ImageView) mRootView.findViewById(R.id.player1bar_ib_normal_screen);
            fullScreenButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mParent != null) {
                        mParent.toggleFullScreen();
                    }
                }
            });
        }
    }
    
    @Override
    public void onScrollChanged() {
        // Pull-to-refresh is enabled only while the web view is scrolled to the very top.
        if (mWebView.getScrollY() == 0) {
            mRefreshLayout.setEnabled(true);
        } else {
            mRefreshLayout.setEnabled(false);
        }
    }
    
    private void initVideoQualityToggle() {
        if (AppConfig.videoQualityEnabled) {
            // With audio talk enabled, the quality toggle gets only the checked listener.
            // Otherwise it also gets a click listener.
            if (AppConfig.audioTalkEnabled) {
                mRootView.findViewById(R.id.player1bar_rl_video_quality).setVisibility(
                        View.VISIBLE);
                ((ToggleButton) mRootView.findViewById(R.id.player1bar_tb_video_quality))
                        .setOnCheckedChangeListener(new HdCheckedListener(this));
                
            } else {
                mRootView.findViewById(R.id.player1bar_rl_video_quality).setVisibility(
                        View.VISIBLE);
                ToggleButton qualityToggle = (ToggleButton) mRootView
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
    
    final boolean isSuiteDisabled() {
        return false;
    }

    private boolean isChinaMobileEnabled() {
        // True only when the region is not ChinaMobile and touch is enabled.
        return (AppConfig.DefaultVideoSize != Region.ChinaMobile && AppConfig.DefaultVideoSize != Region.ChinaMobile && isTouchEnabled);
    }
}
