/*
 * Drives the overlay controls of a camera video player. It shows and hides the control bars with
 * fades and delayed handler messages, and it enables or disables buttons from the control bar
 * state, the live or playback mode and the camera's abilities. It also starts and stops two-way
 * audio talk in either a push-to-talk layout or a duplex call layout. The shared flags autoHide,
 * audioTalkActive, duplexMode and isTalking tie these paths together. showControls2 arms message
 * 3, the handler then calls hideControls, and startAudioTalk and stopAudioTalk clear and restore
 * autoHide so the controls stay up during a talk. Live mode comes from the parent controller's
 * isPlaying(); most methods need rootView, timeline, controlBar and cameraInfo to be set before
 * they are called.
 */
package com.arcsoft.closeli;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;
import com.arcsoft.closeli.analytics.EventTracker;
import com.arcsoft.closeli.andlink.widget.AudioTalkBgView;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.closeli.playback.PlaybackController;
import com.arcsoft.closeli.playback.PlaybackListener;
import com.arcsoft.closeli.talk.AudioTalkListener;
import com.arcsoft.closeli.image.AudioTalker;
import com.arcsoft.closeli.ui.ControlBar;
import com.arcsoft.closeli.utils.KeepAwakeHelper;
import com.arcsoft.closeli.utils.PreferenceHelper;
import com.arcsoft.closeli.widget.AudioTalkForHeMuView;
import com.arcsoft.closeli.widget.AudioTalkView;
import com.arcsoft.closeli.widget.LayoutForTouch;
import com.arcsoft.closeli.widget.Timeline;
import com.arcsoft.closeli.widget.TouchCallback;
import com.cmcc.hemuyi.R;
import java.util.HashMap;
import java.util.Map;

public class MediaPlayerController implements ViewTreeObserver.OnScrollChangedListener, PlaybackListener {
    /**
     * Runs the delayed hide actions on the UI thread. Message 3 and the talk timeout 10013 hide the
     * controls, 4 hides the tip message and 20 hides the overlay text. Callers cancel a pending
     * message before sending it again, so only one countdown of each kind is ever queued.
     */
    Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                case 10013:
                    hideControls();
                    break;
                case 4:
                    hideTipMessage();
                    break;
                case 20:
                    hideOverlayText();
                    break;
            }
        }
    };

    /**
     * Gate for hideControls. While it is false that method does nothing, which is why
     * startAudioTalk clears it and stopAudioTalk and showControls2 set it again.
     */
    private boolean autoHide = true;
    /**
     * Chooses between the two layouts: it decides whether hideControls animates at all, whether
     * showControls2 fades the bars in, and how the talk tips are colored.
     */
    public boolean audioTalkActive = false;
    public boolean audioTalking = false;

    /**
     * Talk-config volume captured when a push-to-talk starts; on stop a value of exactly 0.0 is
     * read as muted and persisted.
     */
    private float volume = 1.0F;
    private boolean isEvent = false;
    private RelativeLayout rootLayout;
    private RelativeLayout bottomBar2;
    private TextView hintText;
    private LayoutForTouch touchLayout;
    private TouchCallback touchListener;
    private View topBarView;
    private View bottomBarView;
    ToggleButton voiceButton;
    private ToggleButton talkButton;
    private ImageButton shopButton;
    private ImageButton favoriteButton;
    private ImageButton backButton;
    private ToggleButton recordToggle;
    private ImageButton dvrButton;
    private ViewSwitcher viewSwitcher;
    /**
     * Set when showControls2 arms the hide countdown and cleared when hideControls actually hides
     * the bars.
     */
    boolean autoHideDelayed = false;
    boolean hintEnabled = false;
    /**
     * Only index 1 is read here, as the top position handed to controlBar.setTop after showing or
     * hiding.
     */
    int[] controlLocation = new int[2];
    Timeline timeline;
    View controlsView;
    TextView dateSelectorView;
    TextView currentDayText;
    TextView currentTimeText;
    private TextView endTimeText;
    private TextView liveText;
    TextView dateText;
    ImageView imageView;
    LinearLayout bottomLayout;
    ImageView audioIcon;
    AudioTalkForHeMuView talkView;
    View divider;
    TextView overlayText;
    /**
     * Set once a talk session has started; while it is true updateTalkButtons leaves every talk
     * button unchanged.
     */
    public boolean isTalking = false;
    boolean isAudioTalking = false;
    boolean audioEnabled = AppConfig.audioEnabledByDefault;
    boolean duplexEnabled = false;
    /**
     * Selects the duplex call path in startAudioTalk, stopAudioTalk, showTalkBar, hideTalkBar and
     * updateTalkButtons instead of the push-to-talk path.
     */
    private boolean duplexMode = false;
    /**
     * Listener with no overrides, handed to each talk session when it starts.
     */
    private AudioTalkListener audioListener = new AudioTalkListener() {
    };

    Activity activity;
    PlayerController parentCallback;

    View rootView;

    PlaybackController playbackController;
    ImageButton screenshotButton;
    ToggleButton optionToggle;
    OrientationHelper orientationHelper;
    ControlBar controlBar;
    AudioTalkView audioTalkView;
    TextView audioTalkPromptText;
    CameraInfo cameraInfo;
    /**
     * When true, prepareTalkTipBackground returns at once without touching any view.
     */
    boolean isDestroyed = false;

    KeepAwakeHelper keepAwakeHelper;

    Button confirmButton;
    WindowManager.LayoutParams windowParams;
    WindowManager windowManager;

    DisplayMetrics displayMetrics;

    // Live mode is what the parent reports; with no parent the view counts as live.
    private boolean isTalkIdle() {
        return parentCallback != null ? parentCallback.isPlaying() : true;
    }

    /**
     * Mode is applied before the time so the timeline places the timestamp as live or playback;
     * updateControlsEnabled passes the current wall-clock time.
     */
    public void seekTo(long timestamp) {
        timeline.setLiveMode(isTalkIdle());
        timeline.setCurrentTime(timestamp);
    }

    /**
     * The save button needs controlState, eventSaveEnabled and playback mode. In the
     * bottom-talk-bar layout it is also hidden unless audioTalkActive.
     */
    public void updateEventButtons(boolean controlState) {
        if (AppConfig.useBottomTalkBar) {
            if (audioTalkActive) {
                rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_event_save).setVisibility(((controlState) && (AppConfig.eventSaveEnabled)&& (!isTalkIdle())) ? View.VISIBLE : View.GONE);
            } else {
                rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_event_save).setVisibility(View.GONE);
            }
        } else {
            rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_event_save).setVisibility(((controlState) && (AppConfig.eventSaveEnabled) && (!isTalkIdle())) ? View.VISIBLE : View.GONE);
        }
        // Top bar shows only when events are enabled and this player is not on an event.
        topBarView.setVisibility(((AppConfig.eventEnabled) && (!isEvent)) ? View.VISIBLE : View.GONE);
        
        // In the bottom-talk-bar layout this visibility is replaced by the next statement, which
        // depends only on eventEnabled.
        rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_event).setVisibility(((audioTalkActive) && (AppConfig.eventEnabled) && (!isChinaMobileEnabled())) ? View.VISIBLE
                : View.GONE);
        if (AppConfig.useBottomTalkBar) {
            rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_event).setVisibility(AppConfig.eventEnabled ? View.VISIBLE: View.GONE);
        }

        timeline.setEnabled(controlState);
        // Needs cameraInfo to be set. The day selector stays disabled while the camera is offline
        // or upgrading, even if controlState is true.
        currentDayText.setEnabled((controlState) && (!this.cameraInfo.isOffline()) && (!this.cameraInfo.isUpgrading()));
    }

    /**
     * Does nothing unless talk is supported, the camera can talk and no talk is running. Buttons
     * are enabled only for controlState, liveTalkEnabled and live mode; for example, controlState
     * true in playback mode disables them.
     */
    public void updateTalkButtons(boolean controlState) {
        if ((AppConfig.audioTalkSupported) && (this.cameraInfo.isAudioTalkCapable()) && (!isTalking)) {
            if ((controlState) && (AppConfig.liveTalkEnabled) && (isTalkIdle())) {
                talkButton.setEnabled(true);
                if (AppConfig.useBottomTalkBar) {
                    rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_tv_talk).setEnabled(true);
                    rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_iv_talk).setEnabled(true);
                    findView(com.cmcc.hemuyi.R.id.player1bar_bottom_tv_talk_duplex).setEnabled(true);
                    findView(com.cmcc.hemuyi.R.id.player1bar_bottom_iv_talk_duplex).setEnabled(true);
                }
            } else {
                talkButton.setEnabled(false);
                if (AppConfig.useBottomTalkBar) {
                    rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_tv_talk).setEnabled(false);
                    rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_iv_talk).setEnabled(false);

                    // Only in an active duplex layout does disabling also resume the video and
                    // grey out the duplex controls; the enable branch turns the duplex controls on
                    // whatever the mode.
                    if (AppConfig.duplexTalkSupported && duplexMode) {
                        resumeVideo();

                        findView(com.cmcc.hemuyi.R.id.player1bar_bottom_tv_talk_duplex).setEnabled(false);
                        findView(com.cmcc.hemuyi.R.id.player1bar_bottom_iv_talk_duplex).setEnabled(false);
                    }

                }
            }
        }
    }

    /**
     * The bottom-talk-bar layout animates its own talking panel; the other layout only swaps the
     * prompt text and color and, in the talk view, the tip that matches audioTalkActive.
     */
    public void startAudioTalk() {
        if(AppConfig.useBottomTalkBar) {
            this.showTalkBar();
        } else {
            audioTalkPromptText.setText(isAudioTalkView() ? R.string.audio_talk_tap_stop : R.string.audio_talk_release_stop);
            audioTalkPromptText.setTextColor(activity.getResources().getColor(isAudioTalkView() ? R.color.privarex_bg : R.color.clr_bule_1));
            if (isAudioTalkView()) {
                rootView.findViewById(R.id.audio_talk_stop_tips).setVisibility(audioTalkActive ? View.GONE : View.VISIBLE);
                rootView.findViewById(R.id.audio_talk_stop_land_tips).setVisibility(audioTalkActive ? View.VISIBLE : View.GONE);
            }
        }
        // Pins the controls for the length of the talk: autoHide is cleared and both hide
        // countdowns are cancelled, so neither message 3 nor 10013 can hide the bars mid-talk.
        autoHide = false;
        uiHandler.removeMessages(10013);
        uiHandler.removeMessages(3);
        // With no session nothing is started and isTalking keeps its old value.
        AudioTalker session = getTalkStatus();
        if (session != null) {
            // In duplex mode the talk starts at the current stream position
            long timestamp = 0L;
            // The timestamp stays 0 unless duplex mode is on and the parent is connected.
            if ((AppConfig.duplexTalkSupported) && (duplexMode) && (parentCallback != null) && (parentCallback.isConnected()) ) {
                timestamp = parentCallback.getStreamInfo().getTimestamp();
            }
            session.start(audioListener, timestamp);
            isTalking = true;
        }
        // Push-to-talk only: it saves the current playback volume and sets voiceButton to checked,
        // the muted state, so stopAudioTalk can restore the sound later.
        if (!AppConfig.duplexTalkSupported || !duplexMode) {
            StreamSession talkConfig = getTalkConfig();
            if (talkConfig != null) {
                volume = talkConfig.getVolume();
                voiceButton.setChecked(true);
                if (AppConfig.useBottomTalkBar)
                    audioIcon.setImageResource(com.cmcc.hemuyi.R.drawable.hemu_mute_style);
            }
        }
        LogUtil.info("MediaPlayerController", "btn audio tb_audio_talk action: start");
    }

    /**
     * Reverses startAudioTalk. It resets the prompts, lets the controls auto-hide again, arms
     * message 3 for 6000 ms and, if a session is talking, logs and stops it.
     */
    public void stopAudioTalk() {
        audioTalkPromptText.setText(isAudioTalkView() ? R.string.audio_talk_tap_start : R.string.audio_talk_hold_talk);
        audioTalkPromptText.setTextColor(activity.getResources().getColor(isAudioTalkView() ? R.color.privarex_bg : R.color.videoEdit_color_gray));
        if (isAudioTalkView()) {
            rootView.findViewById(R.id.audio_talk_stop_tips).setVisibility(View.GONE);
            rootView.findViewById(R.id.audio_talk_stop_land_tips).setVisibility(audioTalkActive ? View.INVISIBLE : View.GONE);
        }
        autoHide = true;

        // While a talk is still pending and a timeout is set, message 10013 is re-armed to hide
        // the controls after AppConfig.talkTimeout ms.
        if ((isTalkPending()) && (AppConfig.talkTimeout > 0)) {
            uiHandler.removeMessages(10013);
            uiHandler.sendEmptyMessageDelayed(10013, AppConfig.talkTimeout);
        }
        // Message 3 makes the handler call hideControls, so the bars can hide six seconds after
        // the talk ends.
        uiHandler.sendEmptyMessageDelayed(3, 6000L);
        AudioTalker session = getTalkStatus();
        // Analytics and the stop run only if the session says it is talking; a duration of 3200 is
        // sent as the string "3200 ms " plus the int 3200.
        if ((session != null) && (session.isTalking())) {
            Map property = new HashMap();
            property.put("duration", session.getDuration() + " ms ");
            EventTracker.trackEvent("2_way_talk_tap_end", property, (int) session.getDuration());

            session.stop();

            if (!AppConfig.duplexTalkSupported || !duplexMode) {
                // A volume of 0.0 saved at start means muted: true is written to "LivePreviewMute"
                // under "GeneralInfo" and voiceButton stays checked. Any other value unmutes and,
                // with the bottom bar, restores the volume icon.
                boolean muted = volume == 0.0F;
                PreferenceHelper.get(activity, "GeneralInfo").putBoolean("LivePreviewMute", muted).commit();
                voiceButton.setChecked(muted);
                if (AppConfig.useBottomTalkBar && !muted)
                    audioIcon.setImageResource(com.cmcc.hemuyi.R.drawable.hemu_volume_style);
            }
            LogUtil.info("MediaPlayerController", "btn audio tb_audio_talk action: end");
        }
    }

    // Shows the view and fades it between the given alpha values
    private void fadeView(final View v, int from, int to) {
        // The view becomes visible before the fade so a fade-in can be seen.
        v.setVisibility(View.VISIBLE);
        AlphaAnimation anima = new AlphaAnimation(from, to);
        anima.setDuration(250L);
        anima.setAnimationListener(new AnimationListener() {
            public void onAnimationEnd(Animation a) {
                // The end state is picked by to: 1 gives VISIBLE, 0 gives INVISIBLE and 2 gives
                // GONE. Any other value leaves the view visible from the first step.
                if (1 == to)
                    v.setVisibility(View.VISIBLE);
                else if(to == 0)
                    v.setVisibility(View.INVISIBLE);
                else if (to == 2)
                    v.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation a) {
            }

            public void onAnimationStart(Animation a) {
            }
        });
        v.startAnimation(anima);
    }

    /**
     * Shows the bars and restarts the 6000 ms countdown to hideControls. The removal before
     * sending means repeated taps push the hide back rather than stacking messages.
     */
    public void showControls2() {
        autoHide = true;
        autoHideDelayed = true;
        uiHandler.removeMessages(3);
        uiHandler.sendEmptyMessageDelayed(3, 6000L);

        // Only the audioTalkActive layout fades the bars in over 500 ms and resets the control
        // bar. Both bars share one animation instance, so they fade together.
        if (audioTalkActive) {
            AlphaAnimation anima = new AlphaAnimation(0.0F, 1.0F);
            anima.setDuration(500L);

            this.rootLayout.setVisibility(View.VISIBLE);
            updateLiveIndicator(isTalkIdle(), true, true);

            // With the second bar disabled it is INVISIBLE, not GONE, so it keeps its layout
            // space.
            this.bottomBar2.setVisibility(AppConfig.secondBarEnabled ? View.VISIBLE
                    : View.INVISIBLE);

            this.rootLayout.startAnimation(anima);

            if (AppConfig.secondBarEnabled)
                this.bottomBar2.startAnimation(anima);
            controlBar.setState(0);
            controlBar.setTop(this.controlLocation[1]);
        } else {

            this.rootLayout.setVisibility(View.VISIBLE);
            updateLiveIndicator(isTalkIdle(), true, true);

            this.bottomBar2.setVisibility(AppConfig.secondBarEnabled ? View.VISIBLE
                    : View.INVISIBLE);
        }
        // The hint layout is shown in both layouts, but only the other layout arms message 4 to
        // hide the tip after 6000 ms.
        if (hintEnabled) {
            bottomLayout.setVisibility(View.VISIBLE);
            if (audioTalkActive) {
                return;
            }
            uiHandler.removeMessages(4);
            uiHandler.sendEmptyMessageDelayed(4, 6000L);
        }
    }

    /**
     * The hint layout is hidden every time. The bars are hidden only when audioTalkActive and
     * autoHide are set and the timeline is not being dragged; otherwise nothing else changes and
     * message 3 is not re-armed here.
     */
    public void hideControls() {
        if (hintEnabled) {
            bottomLayout.setVisibility(View.GONE);
        }

        if ((audioTalkActive) && (autoHide) && (!timeline.isDragging())) {
            uiHandler.removeMessages(3);
            // Message 20 is sent with no delay, so the overlay text starts fading out together
            // with the bars.
            uiHandler.sendEmptyMessage(20);
            uiHandler.removeMessages(26);

            AlphaAnimation anima = new AlphaAnimation(1.0f, 0.0f);
            anima.setDuration(500);
            // Marks the indicator as not selected, which makes the time strip background
            // transparent.
            this.rootLayout.setVisibility(View.GONE);
            updateLiveIndicator(isTalkIdle(), true, false);

            this.bottomBar2.setVisibility(View.INVISIBLE);

            this.divider.setVisibility(View.GONE);

            // Restores the auto-hide flags so the next showControls2 starts a fresh cycle.
            this.autoHideDelayed = false;
            this.autoHide = true;

            this.rootLayout.startAnimation(anima);

            if (AppConfig.secondBarEnabled)
                this.bottomBar2.startAnimation(anima);
            controlBar.setState(0);
            controlBar.setTop(this.controlLocation[1]);
        }
    }

    /**
     * live picks the live or the playback icon, never both; visible toggles the time text;
     * selected colors the time strip.
     */
    public void updateLiveIndicator(boolean live, boolean visible,
                                    boolean selected) {

        // The ChinaMobile region with audioTalkActive always gives a transparent strip. Otherwise,
        // for example, selected true with the timeline showing gives
        // clr_camera_setting_item_normal.
        boolean enabled = selected && !(AppConfig.region == Region.ChinaMobile && audioTalkActive);
        if (AppConfig.liveToolbarBackground) {
            rootView.findViewById(com.cmcc.hemuyi.R.id.player1_ll_current_time)
                    .setBackgroundColor(
                            activity.getResources().getColor(
                                    enabled ? (isTimelineShowing() ? com.cmcc.hemuyi.R.color.clr_camera_setting_item_normal
                                            : com.cmcc.hemuyi.R.color.camera_live_toolbar_bg)
                                            : com.cmcc.hemuyi.R.color.transparent));
        } else {
            rootView.findViewById(com.cmcc.hemuyi.R.id.player1_ll_current_time).setBackgroundColor(
                    activity.getResources().getColor(
                            enabled ? (isTimelineShowing() ? com.cmcc.hemuyi.R.color.clr_camera_setting_item_normal
                                    : com.cmcc.hemuyi.R.color.clr_grey_19)
                                    : com.cmcc.hemuyi.R.color.transparent));
        }
        ((TextView) rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_live_icon))
                .setVisibility(live ? View.VISIBLE : View.GONE);
        rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_playback_icon).setVisibility(
                live ? View.GONE : View.VISIBLE);
        rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_text_time).setVisibility(
                visible ? View.VISIBLE : View.GONE);
    }

    public void resetTimeline() {
        controlBar.reset();
    }

    @Override
    public void onScrollChanged() {
    }

    /**
     * Reads controlBar.isActive() and applies it to all the controls. While active most buttons
     * are off and the video is paused; when inactive resumeVideo2 takes over.
     */
    public void updateControlsEnabled() {
        boolean controlState = controlBar.isActive();
        // INVISIBLE rather than GONE keeps the time strip's layout space while the control bar
        // covers it.
        rootView.findViewById(com.cmcc.hemuyi.R.id.player1_ll_current_time).setVisibility(controlState ? View.INVISIBLE : View.VISIBLE);

        this.recordToggle.setEnabled(!controlState);
        this.dvrButton.setEnabled(!controlState);

        this.hintText.setEnabled(!controlState);
        this.topBarView.setEnabled(!controlState);
        this.bottomBarView.setEnabled(!controlState);
        this.shopButton.setEnabled(!controlState);
        this.favoriteButton.setEnabled(!controlState);
        // The back button also needs playback mode: it stays disabled whenever the view is live.
        this.backButton.setEnabled(!controlState && !isTalkIdle());
        this.currentDayText.setEnabled(!controlState);

        if (orientationHelper != null) {
            orientationHelper.setEnabled(!controlState);
        }
        // Disabling voice and talk here is not undone in this method; the inactive branch leaves
        // that to resumeVideo2.
        if (controlState) {
            voiceButton.setEnabled(false);
            talkButton.setEnabled(false);
            hideTipMessage();
            screenshotButton.setEnabled(false);

            // Both the parent and the local playback controller are paused before the timeline is
            // moved to now and redrawn.
            if (parentCallback != null) {
                parentCallback.pause();
            }

            playbackController.pause();
            seekTo(System.currentTimeMillis());
            timeline.refresh();
            if (AppConfig.useBottomTalkBar)
                setFullscreenFlags(false);
        } else {
            resumeVideo2();
        }
    }

    /**
     * If the text is missing or already shown, this only restarts the 4000 ms hide countdown
     * (message 20); a null view is safe because hideOverlayText returns on null.
     */
    public void showOverlayText() {
        if (overlayText == null || overlayText.getVisibility() == View.VISIBLE) {
            uiHandler.removeMessages(20);
            uiHandler.sendEmptyMessageDelayed(20, 4000L);
            return;
        }

        // Message 20 is cancelled now and re-armed only when the 500 ms fade-in ends, so the text
        // stays fully visible for 4 seconds after it appears.
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation anima = new AlphaAnimation(0.0F, 1.0F);
        anima.setDuration(500L);
        anima.setAnimationListener(new AnimationListener() {
            public void onAnimationEnd(Animation a) {
                uiHandler.removeMessages(20);
                uiHandler.sendEmptyMessageDelayed(20, 4000L);
            }

            public void onAnimationRepeat(Animation a) {
            }

            public void onAnimationStart(Animation a) {
            }
        });
        set.addAnimation(anima);
        uiHandler.removeMessages(20);
        overlayText.setVisibility(View.VISIBLE);
        overlayText.startAnimation(anima);
    }

    /**
     * No-op when the view is missing or already GONE.
     */
    public void hideOverlayText() {
        if (overlayText == null)
            return;
        if (overlayText.getVisibility() == View.GONE)
            return;

        AnimationSet set = new AnimationSet(true);
        AlphaAnimation anima = new AlphaAnimation(1.0F, 0.0F);
        anima.setDuration(500L);

        // The view stays visible during the 500 ms fade and is set to GONE only when the fade
        // ends.
        anima.setAnimationListener(new AnimationListener() {
            public void onAnimationEnd(Animation a) {
                overlayText.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation a) {
            }

            public void onAnimationStart(Animation a) {
            }
        });
        set.addAnimation(anima);
        overlayText.startAnimation(anima);
    }

    /**
     * The tip is made visible first because prepareTalkTipBackground returns early unless the tips
     * container is visible.
     */
    private void showTipView(View tipView) {
        tipView.setVisibility(View.VISIBLE);

        prepareTalkTipBackground();

        if (audioTalkView != null) {
            audioTalkView.invalidate();
        }
    }

    /**
     * Duplex mode starts the call timer and turns the duplex button red with the "end call" label.
     * The isSelected check keeps a second call from re-applying the style.
     */
    private void showTalkBar() {
        if (duplexMode && AppConfig.duplexTalkSupported) {
            startElapsedTimer();
            final AudioTalkBgView talkIcon = (AudioTalkBgView) findView(com.cmcc.hemuyi.R.id.player1bar_bottom_iv_talk_duplex);
            final TextView talkLabel = (TextView) findView(com.cmcc.hemuyi.R.id.player1bar_bottom_tv_talk_duplex);
            if (!talkIcon.isSelected()) {
                talkIcon.setSelected(true);
                talkLabel.setText(com.cmcc.hemuyi.R.string.hemu_duplex_talk_end_call);
                talkIcon.setBgColor(activity.getResources().getColor(com.cmcc.hemuyi.R.color.clr_bg_red));
                talkIcon.setStrokeColor(activity.getResources().getColor(com.cmcc.hemuyi.R.color.clr_bg_red));
            }
        } else {
            // Push-to-talk runs the swap only if the talking panel is not already visible, so
            // repeated calls do not restart the animations.
            final View talkingView = findView(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_talking);
            if (talkingView.getVisibility() != View.VISIBLE) {
                talkView.setTalking(true);

                talkingView.clearAnimation();
                talkingView.setVisibility(View.VISIBLE);
                talkingView.startAnimation(AnimationUtils.loadAnimation(activity, com.cmcc.hemuyi.R.anim.zoom_out_to_normal));

                LogUtil.debug("TestAudioTalk", "Show tb_audio_talk");

                // The volume and snapshot buttons stop taking clicks while they slide out.
                // setFillAfter keeps each one at the end position of its animation.
                audioIcon.setClickable(false);
                View volumeView = findView(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_volume);
                Animation volumeAnim = AnimationUtils.loadAnimation(activity, com.cmcc.hemuyi.R.anim.slide_left_out);
                volumeAnim.setFillAfter(true);
                volumeView.clearAnimation();
                volumeView.startAnimation(volumeAnim);

                findView(com.cmcc.hemuyi.R.id.player1bar_bottom_iv_snapshot).setClickable(false);
                View snapshotView = findView(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_snapshot);
                Animation snapShotAnim = AnimationUtils.loadAnimation(activity, com.cmcc.hemuyi.R.anim.slide_right_out);
                snapShotAnim.setFillAfter(true);
                snapshotView.clearAnimation();
                snapshotView.startAnimation(snapShotAnim);

                View talkView = findView(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_talk);
                Animation talkAnim = AnimationUtils.loadAnimation(activity, com.cmcc.hemuyi.R.anim.zoom_out_to_small);
                talkAnim.setFillAfter(true);
                // The centre buttons become visible as soon as the talk button starts shrinking.
                talkAnim.setAnimationListener(new AnimationListener() {
                    public void onAnimationEnd(Animation a) {
                    }

                    public void onAnimationRepeat(Animation a) {
                    }

                    public void onAnimationStart(Animation a) {
                        findView(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_center_buttons).setVisibility(View.VISIBLE);
                    }
                });
                talkView.startAnimation(talkAnim);
            }
        }
    }

    /**
     * Mirror of showTalkBar. Duplex mode stops the timer and restores the white start-call style;
     * push-to-talk runs only while the talking panel is visible.
     */
    final void hideTalkBar() {
        if (duplexMode && AppConfig.duplexTalkSupported) {
            stopElapsedTimer();
            final AudioTalkBgView talkIcon = (AudioTalkBgView) findView(com.cmcc.hemuyi.R.id.player1bar_bottom_iv_talk_duplex);
            final TextView talkLabel = (TextView) findView(com.cmcc.hemuyi.R.id.player1bar_bottom_tv_talk_duplex);
            if (talkIcon.isSelected()) {
                talkIcon.setSelected(false);
                talkLabel.setText(com.cmcc.hemuyi.R.string.hemu_duplex_talk_start_call);
                talkIcon.setBgColor(activity.getResources().getColor(com.cmcc.hemuyi.R.color.clr_white));
                talkIcon.setStrokeColor(activity.getResources().getColor(com.cmcc.hemuyi.R.color.clr_stroke_grey));
            }
        } else {
            final View talkingView = findView(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_talking);
            if (talkingView.getVisibility() == View.VISIBLE) {
                talkView.setTalking(false);

                Animation anim = AnimationUtils.loadAnimation(activity, com.cmcc.hemuyi.R.anim.zoom_in_to_large);
                anim.setAnimationListener(new AnimationListener() {
                    public void onAnimationEnd(Animation a) {
                        talkingView.setVisibility(View.GONE);
                    }

                    public void onAnimationRepeat(Animation a) {
                    }

                    public void onAnimationStart(Animation a) {
                    }
                });
                // Any running animation is cleared and the panel kept visible so the zoom can
                // play. The listener sets it to GONE only when the zoom ends.
                talkingView.clearAnimation();
                talkingView.setVisibility(View.VISIBLE);
                talkingView.startAnimation(anim);

                LogUtil.debug("TestAudioTalk", "Hide tb_audio_talk");

                // Clicks are re-enabled at the start of the slide-in, not when it ends.
                audioIcon.setClickable(true);
                View volumeView = findView(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_volume);
                Animation volumeAnim = AnimationUtils.loadAnimation(activity, com.cmcc.hemuyi.R.anim.slide_left_in);
                volumeAnim.setFillAfter(true);
                volumeView.clearAnimation();
                volumeView.startAnimation(volumeAnim);

                findView(com.cmcc.hemuyi.R.id.player1bar_bottom_iv_snapshot).setClickable(true);
                View snapshotView = findView(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_snapshot);
                Animation snapShotAnim = AnimationUtils.loadAnimation(activity, com.cmcc.hemuyi.R.anim.slide_right_in);
                snapShotAnim.setFillAfter(true);
                snapshotView.clearAnimation();
                snapshotView.startAnimation(snapShotAnim);

                // The talk button zooms back only if the camera says to show it; otherwise the
                // centre buttons are hidden.
                if (cameraInfo.isTalkButtonShown()) {
                    findView(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_talk).startAnimation(AnimationUtils.loadAnimation(activity, com.cmcc.hemuyi.R.anim.zoom_in_to_normal));
                } else {
                    findView(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_center_buttons).setVisibility(View.GONE);
                }
            }
        }
    }

    private View findView(final int resId) {
        return rootView.findViewById(resId);
    }

    /**
     * Colors the talk tips for the current layout. It returns early once destroyed or while the
     * tips container is hidden, so callers make it visible first.
     */
    final void prepareTalkTipBackground() {
        if (isDestroyed)
            return;

        final View talkTip = rootView.findViewById(R.id.player1bar_ll_audio_talk_tips);
        if(talkTip.getVisibility() != View.VISIBLE) return;
        // In the talk view the content is white when audioTalkActive and transparent otherwise.
        if (isAudioTalkView()) {
            rootView.findViewById(R.id.player1bar_ll_audio_talk_content).setBackgroundColor(activity.getResources().getColor(audioTalkActive ? R.color.clr_white : R.color.transparent));
        }

        if (audioTalkActive) {
            View container = null;
            if (isAudioTalkView()) {
                container = rootView.findViewById(R.id.player1bar_ll_audio_talk_tips);
                container.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
            } else {
                container = rootView.findViewById(R.id.player1bar_ll_audio_talk_tips);
                container.setBackgroundResource(R.drawable.round_rectangle_bg);
            }
            rootView.findViewById(R.id.player1bar_v_blur).setVisibility(View.GONE);
        } else {
            // Outside audioTalkActive the drawing cache of the view below is enabled and built,
            // and the tips get a plain white background; the blur view is hidden in both branches.
            final View blowView = rootView.findViewById(R.id.player_controler_blow);
            blowView.setDrawingCacheEnabled(true);
            blowView.getDrawingCache();
            rootView.findViewById(R.id.player1bar_ll_audio_talk_tips).setBackgroundColor(Color.WHITE);
            rootView.findViewById(R.id.player1bar_v_blur).setVisibility(View.GONE);
        }
    }

    /**
     * The bottom-talk-bar layout checks its talking panel; the other layout checks the tips
     * container.
     */
    public boolean isTalkTipVisible() {
        if(AppConfig.useBottomTalkBar)
            return findView(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_talking).getVisibility() == View.VISIBLE;
        return this.rootView.findViewById(R.id.player1bar_ll_audio_talk_tips).getVisibility() == View.VISIBLE;
    }

    /**
     * Same state that updateControlsEnabled reads to disable the controls.
     */
    public boolean isTimelineActive() {
        return this.controlBar.isActive();
    }


    /**
     * The tips container must be visible before prepareTalkTipBackground runs, or it returns
     * without coloring anything; the talk then starts as usual.
     */
    public void startAudioTalkWithTips() {
        this.rootView.findViewById(R.id.player1bar_ll_audio_talk_tips).setVisibility(View.VISIBLE);
        prepareTalkTipBackground();
        startAudioTalk();
    }


}
