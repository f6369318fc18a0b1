/*
 * Lets the user set motion and sound sensitivity with two snapping seek bars and, where supported,
 * mark motion regions on a grid drawn over a live camera preview or a saved still image. onCreate
 * reads the starting values from the fragment arguments, and initViews turns them into seek bar
 * positions. The seek bar listener converts positions back into values and hands them to
 * sendSetting, which sends them to the camera and keeps the fields in step with the reply. Preview
 * video comes from a loader that yields a VideoPlayer, which is attached to the portrait or
 * landscape surface for the current orientation. Leaving goes through handleBack and ends in
 * returnResult, which passes every current value back through the callback as a Bundle.
 */
package com.arcsoft.closeli.setting;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.CameraListener;
import com.arcsoft.closeli.LoadableTask;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.PlayerTask;
import com.arcsoft.closeli.VideoPlayer;
import com.arcsoft.closeli.R;
import com.arcsoft.closeli.c.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.closeli.h.PlayerConfig;
import com.arcsoft.closeli.l.DeviceRegistry;
import com.arcsoft.closeli.l.XmppEvents;
import com.arcsoft.closeli.purchase.CameraSettingSender;
import com.arcsoft.closeli.purchase.SendCallbacks;
import com.arcsoft.closeli.utils.AsyncTaskBase;
import com.arcsoft.closeli.utils.LandscapeHelper;
import com.arcsoft.closeli.utils.PreferenceHelper;
import com.arcsoft.closeli.utils.SystemUtils;
import com.arcsoft.closeli.widget.DrawSeekBar;
import com.arcsoft.closeli.widget.MotionDialog;
import com.arcsoft.closeli.widget.SelectionImageView;
import com.arcsoft.closeli.xmpp.MotionRegionInfo;
import com.arcsoft.closeli.xmpp.XmppCallbacks;
import com.arcsoft.closeli.xmpp.XmppErrorMessage;
import com.arcsoft.closeli.xmpp.XmppMessage;
import com.arcsoft.closeli.xmpp.XmppResponse;
import com.arcsoft.closeli.xmpp.XmppSender;
import com.arcsoft.common.ImageUtils;
import com.privarex.materialdialog.DialogAction;
import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialog.ClickListener;
import com.privarex.materialdialog.MaterialDialog.MaterialDialogBuilder;
import com.privarex.materialdialog.MaterialDialog.MaterialDialogCallback;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CameraSettingSensitiveFragment extends BaseFragment {

    private final String TAG = "CameraSettingSensitiveFragment";
    private CameraInfo cameraInfo;
    /**
     * Raw motion value, used only while motionLevel is not positive; it is expected to be one of
     * motionThresholds.
     */
    private int motionSensitivity;
    private int soundSensitivity;
    /**
     * Motion level from 1 to 5 when positive. A positive value switches every conversion, send and
     * restore into level mode, and the default of -1 keeps raw mode.
     */
    private int motionLevel;
    /**
     * Same switch for sound: positive means level mode, otherwise soundSensitivity is the value in
     * use.
     */
    private int soundLevel;
    private boolean supportSoundSensitivity;
    private boolean supportMotionSensitivity;
    /**
     * Blocking dialog shown while a setting is sent with local settings; dismissProgressDialog
     * clears it.
     */
    private ProgressDialog progressDialog2;
    private DrawSeekBar soundSeekBar;
    private DrawSeekBar motionSeekBar;
    /**
     * Portrait region grid; its selection is what gets sent and returned.
     */
    private SelectionImageView motionRegionView;
    private ArrayList<MotionRegionInfo> motionRegions;
    /**
     * Created lazily by setLandscape; while null, every orientation check treats the screen as
     * portrait.
     */
    private LandscapeHelper landscapeHelper;
    private View rootView;
    private boolean supportMotionRegions;
    private SurfaceView portraitSurfaceView;
    private SurfaceView landSurfaceView;
    /**
     * Loader that produces the player; kept so stopStreaming can stop it before a new one starts.
     */
    private VideoPlayer.Loader streamTask;
    private String keyMotionRegion;
    private VideoPlayer player;
    private PlayerConfig playerConfig;
    /**
     * Passed to the motion dialog helper on its first showing.
     */
    private int tipType = 1;
    private MaterialDialog materialDialog;
    /**
     * Background task that waits for a surface to become valid. At most one exists, because each
     * new attach cancels the previous one.
     */
    private AsyncTaskBase<?, ?, ?> surfaceTask;
    private MotionDialog motionDialogHelper;
    /**
     * Landscape region grid; onConfigurationChanged copies the selection between it and
     * motionRegionView.
     */
    private SelectionImageView landRegionView;
    /**
     * A non-empty value from the arguments selects altMotionThresholds instead of the defaults.
     */
    private String motionSensitivityKey = "";

    /**
     * Seek bar progress for levels 1 to 5: level n maps to levelPercents[n - 1], so level 3 is 50.
     */
    private static final int[] levelPercents = new int[] { 0, 25, 50, 75, 100 };
    /**
     * Raw motion values for the five seek bar stops. The array is static and rewritten in onCreate
     * from one of the two tables below, so every instance uses whichever table was copied last.
     */
    private static final int[] motionThresholds = new int[] { 80, 85, 90, 95,
            100 };

    /**
     * Copied into motionThresholds when the arguments carry a non-empty motion sensitivity key.
     */
    private static final int[] altMotionThresholds = new int[] { 30, 50, 80,
            90, 100 };

    /**
     * Copied into motionThresholds in every other case.
     */
    private static final int[] defaultMotionThresholds = new int[] { 80, 85, 90, 95,
            100 };

    /**
     * Carries peer-state and tip-timer events to the UI: 1 enables the seek bars, 2 disables them,
     * 3 shows the landscape tips and 4 hides them. Messages 5 and 6 are posted only as timers
     * checked with hasMessages, so they reach this method and do nothing.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                updateSeekBarsEnabled(true);
            } else if (msg.what == 2) {
                updateSeekBarsEnabled(false);
            } else if (msg.what == 3) {
                showTitleTips(300);
            } else if (msg.what == 4) {
                hideTitleTips(300);
            }
        };
    };

    /**
     * Receives connection events for every device and reacts only to the one whose uid matches
     * this camera, ignoring case.
     */
    private CameraListener peerListener = new CameraListener() {

        @Override
        public void onRemoteConnect(String uid, int status,
                Object clientHandler) {
        }

        @Override
        public void onPeerConnected(String uid) {
            if (uid.equalsIgnoreCase(cameraInfo.getUid())) {
                // Posted rather than called directly, so the seek bar change runs on the handler's
                // thread.
                handler.sendEmptyMessage(1);
            }
        }

        @Override
        public void onPeerDisconnected(String uid) {
            if (uid.equalsIgnoreCase(cameraInfo.getUid())) {
                handler.sendEmptyMessage(2);
            }
        }

        // For command 1816 from this camera, stores the reported value on cameraInfo unless it is
        // -1, then recomputes seek bar state from the current peer connection.
        public void onXmppMessage(XmppEvents.XmppEventType eventType,
                Object obj) {
            if (eventType == XmppEvents.XmppEventType.CameraMessage
                    && obj instanceof XmppErrorMessage) {
                XmppErrorMessage msg = (XmppErrorMessage) obj;
                if (msg.getCommand() == 1816) {
                    XmppMessage message = (XmppMessage) obj;
                    if (cameraInfo.getUid().equalsIgnoreCase(
                            message.getFrom())) {
                        int value = Integer.parseInt(String.valueOf(message
                                .getValue()));
                        if (value != -1) {
                            cameraInfo.setSettingValue(value);
                            updateSeekBarsEnabled(DeviceRegistry.isPeerConnected(cameraInfo
                                    .getUid()));
                        }
                    }
                }
            }
        };
    };

    /**
     * Hands a surface to the player only when it belongs to the view for the current orientation,
     * so the hidden view's callbacks never replace the visible one.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        public void surfaceDestroyed(SurfaceHolder holder) {
        }

        // A surface created before a player exists is ignored; attachSurface picks it up later.
        public void surfaceCreated(SurfaceHolder holder) {
            if (player == null)
                return;
            if (landscapeHelper != null && landscapeHelper.isLandscape()) {
                if (landSurfaceView.getHolder() == holder) {
                    player.setSurface(holder);
                    Logger.log("TestSurfaceView",
                            String.format("land surface changed, valid=[%s]",
                                    landSurfaceView.getHolder().getSurface()
                                            .isValid()));
                }
            } else {
                if (portraitSurfaceView.getHolder() == holder) {
                    player.setSurface(holder);
                }
            }
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                int height) {
            if (player == null)
                return;
            if (landscapeHelper != null && landscapeHelper.isLandscape()) {
                if (landSurfaceView.getHolder() == holder) {
                    player.setSurfaceSize(holder, width, height);
                }
            } else {
                if (portraitSurfaceView.getHolder() == holder) {
                    player.setSurfaceSize(holder, width, height);
                }
            }
        }
    };
    private SensitivityBackup backup;
    /**
     * Acts only on release: snaps the bar to a section, then either rejects the change or sends
     * it. Nothing is sent while dragging.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Instrumented
        public void onStopTrackingTouch(SeekBar seekBar) {
            VdsAgent.onStopTrackingTouch(this, seekBar);
            int id = seekBar.getId();
            if (id == motionSeekBar.getId()) {
                int progress = seekBar.getProgress();
                // The bar's own max is the scale for the section ends.
                seekBar.setProgress(snapToSectionPercent(progress,seekBar.getMax()));
                // Selected means setViewEnabled left the bar touchable while the camera cannot
                // take settings. The bar returns to the stored value and a failure dialog replaces
                // the send; for example, with a max of 100 and the default table, a stored 90
                // gives 10 * 100 / 20 = 50 before snapping.
                if (motionSeekBar.isSelected()) {
                    motionSeekBar.setProgress(snapToSectionPercent((motionSensitivity - motionThresholds[0])
                            * motionSeekBar.getMax()
                            / (motionSeekBar.getMax() - motionThresholds[0]),
                            motionSeekBar.getMax()));
                    showSettingFailedDialog();
                } else {
                    int sens = toMotionSensitivity(seekBar.getProgress());
                    // Only a real change is sent, so releasing on the same stop sends nothing.
                    if (sens != motionSensitivity) {
                        sendSetting(15, sens);
                    }
                }
            } else if (id == soundSeekBar.getId()) {
                int progress = seekBar.getProgress();
                seekBar.setProgress(snapToSectionValue(progress,seekBar.getMax()));
                // Same rejection as the motion bar, restoring the raw sound value scaled from
                // 80..100 onto the bar.
                if (soundSeekBar.isSelected()) {
                    soundSeekBar
                            .setProgress(snapToSectionValue(
                                    (soundSensitivity - 80)
                                            * soundSeekBar.getMax()
                                            / (soundSeekBar.getMax() - 80),
                                    soundSeekBar.getMax()));
                    showSettingFailedDialog();
                } else {
                    // In level mode sens is a level from 1 to 5 compared with soundLevel;
                    // otherwise it is a raw value from 80 to 100 compared with soundSensitivity.
                    int sens = toSoundSensitivity(seekBar.getProgress());
                    if (soundLevel > 0) {
                        if (sens != soundLevel) {
                            sendSetting(29, sens);
                        }
                    } else {
                        if (sens != soundSensitivity) {
                            sendSetting(29, sens);
                        }
                    }
                }
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
        }
    };

    private PlayerTask.PlayerTaskListener playerListener = new PlayerTask.PlayerTaskListener() {

        public void onStart(PlayerTask task) {
        }

        public void onReady(PlayerTask task) {
            // Playback starts as soon as the task reports ready; the rest of the events are
            // ignored.
            task.start();
        }

        public void onStop(PlayerTask task) {
        }

        public void onProgress(PlayerTask task, int pts) {
        }

        public void onSize(PlayerTask task, int vw, int vh) {
        }

        public void onFlag(PlayerTask task, boolean start) {
        }

        public void onClear(PlayerTask task, boolean playing) {
            // Clearing removes the still image from both grids, so only live video shows behind
            // them.
            motionRegionView.setImageResource(0);
            landRegionView.setImageResource(0);
        }

        public void onError(int error) {
        }
    };
    
    /**
     * Values saved by stashAndSet before an optimistic update, so restoreBackup can put them back
     * when the camera reports a failure.
     */
    private class SensitivityBackup {
        int savedMotionSensitivity;
        int savedMotionLevel;
        int savedSoundSensitivity;
        int savedSoundLevel;
    }

    public CameraSettingSensitiveFragment(BaseFragment.BundleCallback callback,
            FragmentActivity activity) {
        super(callback, activity);
        // backup must be created in every constructor, because stashAndSet and restoreBackup use
        // it without a null check.
        backup = new SensitivityBackup();
    }

    public CameraSettingSensitiveFragment() {
        backup = new SensitivityBackup();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so peer events arrive for the whole life of
        // the fragment.
        DeviceRegistry.addListener(peerListener);
        Bundle bundle = getArguments();
        if (bundle != null) {
            motionSensitivityKey = bundle
                    .getString("com.cmcc.hemuyi.SupportMotionSensitivityKey");
            // The threshold table is chosen before the defaults below are read, because the motion
            // default is motionThresholds[2]: 90 with the default table, 80 with the alternative.
            if(!TextUtils.isEmpty(motionSensitivityKey)){
                for(int idx=0; idx < motionThresholds.length; idx++) {
                    motionThresholds[idx] = altMotionThresholds[idx];
                }
            } else {
                for(int idx=0; idx < motionThresholds.length; idx++) {
                    motionThresholds[idx] = defaultMotionThresholds[idx];
                }
            }
            cameraInfo = CameraManager.getInstance().getCamera(
                    bundle.getString("com.cmcc.hemuyi.src"));
            motionSensitivity = bundle.getInt(
                    "com.cmcc.hemuyi.AlertsMotionSensitive",
                    motionThresholds[2]);
            motionLevel = bundle.getInt(
                    "com.cmcc.hemuyi.AlertsMotionSensitivityLevel", -1);
            soundSensitivity = bundle.getInt(
                    "com.cmcc.hemuyi.AlertsSoundSensitive", 50);
            soundLevel = bundle.getInt(
                    "com.cmcc.hemuyi.AlertsSoundSensitivityLevel", -1);
            // Raw sound values below 80 are raised to 80, so the default of 50 becomes 80, the
            // bottom of the seek bar range.
            if (soundSensitivity < 80)
                soundSensitivity = 80;
            supportSoundSensitivity = bundle.getBoolean(
                    "com.cmcc.hemuyi.SupportSoundSensitivity", false);
            supportMotionSensitivity = bundle.getBoolean(
                    "com.cmcc.hemuyi.SupportMotionSensitivity", false);
            supportMotionRegions = bundle.getBoolean(
                    "com.cmcc.hemuyi.SupportMotionRegions", false);
            keyMotionRegion = bundle
                    .getString("com.cmcc.hemuyi.SupportKeyMotionRegion");
            // May be null when no list was passed; initRegionSelection hands it to the grid as is.
            motionRegions = bundle
                    .getParcelableArrayList("com.cmcc.hemuyi.MotionRegionList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The activity is refreshed here because initViews and the sizing code read it.
        activity = getActivity();
        rootView = inflater.inflate(R.layout.camera_setting_sensitive, null);
        initViews();
        // Must follow initViews, which finds motionRegionView.
        initRegionSelection();
        return rootView;
    }

    @Override
    public void onPause() {
        // Releasing the player here does not stop streamTask. onResume restarts streaming through
        // setupPreviewSurface, and its startStreaming stops the old loader first.
        if (player != null) {
            player.release(playerConfig);
            player = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Streaming resumes only where the region grid was set up; otherwise the surface views
        // were never looked up.
        if (AppConfig.regionFeatureEnabled && supportMotionRegions) {
            setupPreviewSurface();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        DeviceRegistry.removeListener(peerListener);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.log("onConfigurationChanged",
                "sensitive fragment oreintation changed: "
                        + newConfig.orientation);
        super.onConfigurationChanged(newConfig);
        // Pending show and hide tip timers are dropped, so one started in the old orientation does
        // not fire in the new one.
        handler.removeMessages(3);
        handler.removeMessages(4);
        // With landscape disabled, the layout is left as it was.
        if (AppConfig.landscapeEnabled) {
            if (landscapeHelper != null && landscapeHelper.isLandscape()) {
                rootView.findViewById(R.id.sensitive_ll_portrait).setVisibility(
                        View.GONE);
                rootView.findViewById(R.id.sensitive_rl_land).setVisibility(
                        View.VISIBLE);
                if (portraitSurfaceView != null) {
                    portraitSurfaceView.setVisibility(View.GONE);
                }
                if (landSurfaceView != null) {
                    landSurfaceView.setVisibility(View.VISIBLE);
                }
                // Copies the portrait selection into the landscape grid so edits carry across; the
                // portrait branch copies back.
                landRegionView.copySelectionFrom(motionRegionView);
                setFullScreen(true);
                // A zero duration shows the tips at once, without animation.
                showTitleTips(0);
                if (player != null) {
                    // Detaching first keeps the player from drawing into the surface being hidden
                    // while attachSurface waits for the other one.
                    player.setSurface(null);
                    attachSurface(landSurfaceView);
                    Logger.log("TestSurfaceView",
                            String.format("set land surface view, valid=[%s]",
                                    landSurfaceView.getHolder().getSurface()
                                            .isValid()));
                }
            } else {
                rootView.findViewById(R.id.sensitive_ll_portrait)
                        .setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.sensitive_rl_land).setVisibility(
                        View.GONE);
                if (portraitSurfaceView != null) {
                    portraitSurfaceView.setVisibility(View.VISIBLE);
                }
                if (landSurfaceView != null) {
                    landSurfaceView.setVisibility(View.GONE);
                }
                motionRegionView.copySelectionFrom(landRegionView);
                setFullScreen(false);
                if (player != null) {
                    // A waiter still polling for the landscape surface is cancelled so it cannot
                    // attach the player there after the switch.
                    if (surfaceTask != null) {
                        surfaceTask.cancel(true);
                        surfaceTask = null;
                    }
                    player.setSurface(null);
                    attachSurface(portraitSurfaceView);
                    Logger.log("TestSurfaceView",
                            String.format("set port surface, valid=[%s]",
                                    portraitSurfaceView.getHolder().getSurface()
                                            .isValid()));
                }
            }
        }
    }

    private void initViews() {
        // Init camera title
        View titleView = rootView
                .findViewById(R.id.sensitive_tv_title);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                // The title passes only regionFeatureEnabled, while the back key also requires
                // supportMotionRegions.
                handleBack(AppConfig.regionFeatureEnabled);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Init motion detection sensitivity
        motionSeekBar = (DrawSeekBar) rootView
                .findViewById(R.id.alerts_sb_motion_controller);
        // motionLevel and motionSensitivity are already set by onCreate, so the bar starts at the
        // stored stop.
        motionSeekBar.setProgress(toSeekProgress(motionSensitivity));
        motionSeekBar.setOnSeekBarChangeListener(seekBarListener);
        // The motion section is hidden unless both the app setting and the camera allow it; the
        // bar is still set up either way.
        if (!AppConfig.motionSensitivityEnabled || !supportMotionSensitivity) {
            rootView.findViewById(R.id.ll_motion_sentive).setVisibility(
                    View.GONE);
        }
        // Init sound detection sensitivity
        soundSeekBar = (DrawSeekBar) rootView
                .findViewById(R.id.alerts_sb_sound_controller);
        soundSeekBar.setSection(5);
        // Level mode places the bar at levelPercents. Raw mode scales 80..100 onto the bar and
        // snaps it; for example, with a max of 100 a value of 90 gives 10 * 100 / 20 = 50.
        if (soundLevel > 0) {
            soundSeekBar.setProgress(toSoundProgress(soundLevel));
        } else {
            soundSeekBar
                    .setProgress(snapToSectionValue(
                            (soundSensitivity - 80) * soundSeekBar.getMax()
                                    / (soundSeekBar.getMax() - 80),
                            soundSeekBar.getMax()));
        }
        soundSeekBar.setOnSeekBarChangeListener(seekBarListener);
        if (!AppConfig.soundSensitivityEnabled || !supportSoundSensitivity) {
            rootView.findViewById(R.id.ll_sound_sentive).setVisibility(
                    View.GONE);
        }
        // Initial enabled state comes from the current peer connection; later changes arrive
        // through the handler.
        updateSeekBarsEnabled(DeviceRegistry.isPeerConnected(cameraInfo.getUid()));
        SelectionImageView.SelectionChangedListener listener = new SelectionImageView.SelectionChangedListener() {
            @Override
            public void onSelectionStateChanged(
                    SelectionImageView selectedView, boolean isSelect) {
                // Selecting a region in the landscape grid hides the tips that cover the picture.
                if (isSelect && selectedView.getId() == R.id.sensitive_siv_select_land) {
                    hideTitleTips(300);
                }
            }

            @Override
            public void onSelectionRemoved(int number) {
            }

            @Override
            public void onSelectionLimit(int maxSelection) {
                // Tells the user the maximum number of regions when one more is attempted.
                SystemUtils.showLongToast(getActivity(), getString(
                        R.string.detection_area_reach_max, maxSelection));
            }
        };
        motionRegionView = (SelectionImageView) rootView
                .findViewById(R.id.motionregion_select);
        motionRegionView.setSelectionChangedListener(listener);
        
        
        rootView.findViewById(R.id.motionregion_detele).setOnClickListener(
                new View.OnClickListener() {
                    @Instrumented
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        VdsAgent.onClick(this, v);
                        // Clears only the portrait grid; the landscape grid has its own clear
                        // button below.
                        motionRegionView.clearSelection();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
        // The full screen button appears only on tablets with landscape enabled; everywhere else
        // it is hidden.
        if (SystemUtils.isTablet(activity) && AppConfig.landscapeEnabled) {
            rootView.findViewById(R.id.motionregion_iv_full_screen)
                    .setOnClickListener(new View.OnClickListener() {
                        @Instrumented
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            VdsAgent.onClick(this, v);
                            setLandscape(true);
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
        } else {
            rootView.findViewById(R.id.motionregion_iv_full_screen)
                    .setVisibility(View.GONE);
        }
        landRegionView = (SelectionImageView) rootView
                .findViewById(R.id.sensitive_siv_select_land);
        landRegionView.setSelectionChangedListener(listener);
        // Edge lines are turned on only for the landscape grid.
        landRegionView.setShowEdgeLines(true);

        rootView.findViewById(R.id.sensitive_iv_portrait).setOnClickListener(
                new View.OnClickListener() {
                    @Instrumented
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        VdsAgent.onClick(this, v);
                        setLandscape(false);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
        rootView.findViewById(R.id.sensitive_tv_clear_all_land)
                .setOnClickListener(new View.OnClickListener() {
                    @Instrumented
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        VdsAgent.onClick(this, v);
                        landRegionView.clearSelection();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });

        // The whole region area, with its surfaces and preview, is built only when both the
        // feature flag and the camera allow regions.
        if (AppConfig.regionFeatureEnabled && supportMotionRegions) {
            rootView.findViewById(R.id.delection_areas_controller)
                    .setVisibility(View.VISIBLE);
            
            // The region key is parsed into at least three numbers: columns, rows and the maximum
            // number of selections. A bad number is logged; if only the maximum fails the grid
            // keeps its points, and if columns or rows fail it gets neither.
            if (!TextUtils.isEmpty(keyMotionRegion)) {
                String[] regionParams = MotionRegionParser
                        .parse(keyMotionRegion);
                if (regionParams != null && regionParams.length > 2) {
                    try {
                        int columns = Integer.parseInt(regionParams[0]);
                        int rows = Integer.parseInt(regionParams[1]);
                        motionRegionView.addSelectionPoint(columns, rows);
                        int maxSelection = Integer.parseInt(regionParams[2]);
                        motionRegionView.setMaxSelection(maxSelection);
                    } catch (NumberFormatException e) {
                        Logger.log(TAG, String.format(
                                "Failed to parse motion region: %s",
                                keyMotionRegion));
                    }
                }
            }
            // Surface views are looked up only here, so they stay null when regions are off, and
            // setupPreviewSurface returns early.
            portraitSurfaceView = (SurfaceView) rootView
                    .findViewById(R.id.motionregion_sv_video);
            landSurfaceView = (SurfaceView) rootView
                    .findViewById(R.id.sensitive_sv_video_land);
            setupPreviewSurface();
        }
    }

    private void initRegionSelection() {
        // Starts the grid with the regions from the arguments.
        motionRegionView.setSelection(motionRegions);
        PreferenceHelper settings = PreferenceHelper.getInstance(activity,
                "GeneralInfo");
        // The flag is written before the dialog shows, so the first-time dialog appears at most
        // once for this preference store, and only when a dialog helper exists.
        boolean isShow = settings.getBoolean("ShowMotionDlg", false);
        if (!isShow) {
            settings.putBoolean("ShowMotionDlg", true);
            settings.commit();
            if (motionDialogHelper != null) {
                motionDialogHelper.show(tipType);
            }
        }
    }

    /**
     * Sets up the video or still preview behind the region grid. Live cameras get a configured
     * portrait surface sized to the preview aspect, a one-shot layout listener that fits the
     * landscape surface, and a started stream. A saved motion image, if present, is shown in both
     * grids; otherwise both are painted black.
     */
    private void setupPreviewSurface() {
        try {
            if (cameraInfo.isLiveCapable()) {
                if (portraitSurfaceView == null)
                    return;
                SurfaceHolder holder = portraitSurfaceView.getHolder();
                holder.addCallback(surfaceCallback);
                holder.setSizeFromLayout();
                holder.setFormat(SystemUtils.getSurfaceFormat());
                // The buffer type depends on the device profile.
                if (AppConfig.deviceProfile.needsPushBuffers()) {
                    holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                } else {
                    holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
                }
                LinearLayout.LayoutParams rr = (LinearLayout.LayoutParams) rootView.findViewById(
                        R.id.motionregion_rl_selection_area).getLayoutParams();
                // Phones use half the screen width; tablets use the full width less the selection
                // area's side margins. Height keeps the preview aspect; for example, a 540 width
                // with a preview size of 1280 x 720 gives 540 * 720 / 1280 = 303.
                int width;
                if (SystemUtils.isTablet(activity)) {
                    width = SystemUtils.getScreenWidth(activity)
                            - rr.leftMargin - rr.rightMargin;
                } else {
                    width = SystemUtils.getScreenWidth(activity) / 2;
                }
                int[] size = AppConfig.deviceProfile.getPreviewSize();
                ViewGroup.LayoutParams lp = portraitSurfaceView
                        .getLayoutParams();
                lp.width = width;
                lp.height = width * size[1] / size[0];
                portraitSurfaceView.setLayoutParams(lp);

                holder = portraitSurfaceView.getHolder();
                holder.addCallback(surfaceCallback);
                holder.setSizeFromLayout();
                holder.setFormat(SystemUtils.getSurfaceFormat());
                if (AppConfig.deviceProfile.needsPushBuffers()) {
                    holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                } else {
                    holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
                }
                // Waits until the landscape grid has a real size, then removes itself so the fit
                // runs once.
                landRegionView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            public void onGlobalLayout() {
                                int h = landRegionView.getHeight();
                                int w = landRegionView.getWidth();
                                if (w > 0 && h > 0) {
                                    landRegionView
                                            .getViewTreeObserver()
                                            .removeGlobalOnLayoutListener(this);
                                    int[] previewSize = AppConfig.deviceProfile
                                            .getPreviewSize();
                                    ViewGroup.LayoutParams params = landSurfaceView
                                            .getLayoutParams();
                                    // Fits the preview inside the grid without cropping. When the
                                    // grid is wider than the preview aspect, height fills and
                                    // width shrinks; for example, 2000 x 1000 with 1280 x 720
                                    // gives 1000 high and 1000 * 1280 / 720 = 1777 wide. Otherwise
                                    // width fills and height shrinks.
                                    if (previewSize[1] * w > previewSize[0] * h) {
                                        params.height = h;
                                        params.width = h * previewSize[0]
                                                / previewSize[1];
                                    } else {
                                        params.width = w;
                                        params.height = w * previewSize[1]
                                                / previewSize[0];
                                    }
                                    landSurfaceView.setLayoutParams(params);
                                    Logger.log("TestSurfaceView", String.format(
                                            "set land surface view layout", ""));
                                }
                            }
                        });
                // Streaming starts only after the surfaces have their sizes and callbacks.
                startStreaming();
            }
            // The saved image is loaded for live cameras as well, so something shows before the
            // first frame.
            String src = SystemUtils.getMotionImagePath(activity,
                    cameraInfo.getUid());
            File file = new File(src);
            if (file.exists()) {
                Uri uri = Uri.fromFile(file);
                motionRegionView.setImageURI(uri);
                landRegionView.setImageURI(uri);
                // Without live video, the portrait surface takes the saved image's aspect and
                // falls back to the preview size when the image dimensions cannot be read.
                if (!cameraInfo.isLiveCapable()) {
                    LinearLayout.LayoutParams rr = (LinearLayout.LayoutParams) rootView.findViewById(
                            R.id.motionregion_rl_selection_area)
                            .getLayoutParams();
                    int width;
                    if (SystemUtils.isTablet(activity)) {
                        width = SystemUtils.getScreenWidth(activity)
                                - rr.leftMargin - rr.rightMargin;
                    } else {
                        width = SystemUtils.getScreenWidth(activity) / 2;
                    }

                    int[] imageSize = ImageUtils
                            .getImageSize(file.getAbsolutePath());
                    if (imageSize[0] <= 0 || imageSize[1] <= 0) {
                        imageSize = AppConfig.deviceProfile.getPreviewSize();
                    }
                    ViewGroup.LayoutParams lp = portraitSurfaceView
                            .getLayoutParams();
                    lp.width = width;
                    lp.height = width * imageSize[1] / imageSize[0];
                    portraitSurfaceView.setLayoutParams(lp);
                }
            } else {
                // With no saved image, both grids get a black background and the portrait surface
                // keeps the preview aspect.
                motionRegionView.setBackgroundColor(Color.BLACK);
                LinearLayout.LayoutParams rr = (LinearLayout.LayoutParams) rootView.findViewById(
                        R.id.motionregion_rl_selection_area)
                        .getLayoutParams();
                int width;
                if (SystemUtils.isTablet(activity)) {
                    width = SystemUtils.getScreenWidth(activity)
                            - rr.leftMargin - rr.rightMargin;
                } else {
                    width = SystemUtils.getScreenWidth(activity) / 2;
                }
                int[] size = AppConfig.deviceProfile.getPreviewSize();
                ViewGroup.LayoutParams lp = portraitSurfaceView
                        .getLayoutParams();
                lp.width = width;
                lp.height = width * size[1] / size[0];
                portraitSurfaceView.setLayoutParams(lp);
                landRegionView.setBackgroundColor(Color.BLACK);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches the player to the given surface view, muted, and starts it. If the surface is not
     * valid yet, a background task polls every 5 ms until it is or the task is cancelled.
     */
    private void attachSurface(final SurfaceView surfaceView) {
        // A previous waiter is cancelled so two tasks never attach to different surfaces.
        if (surfaceTask != null) {
            surfaceTask.cancel(true);
            surfaceTask = null;
        }
        final Surface surface = surfaceView.getHolder().getSurface();
        if (surface.isValid()) {
            if (player != null) {
                player.setSurface(surfaceView.getHolder());
                player.setVolume(0);
                player.start();
            }
        } else {
            // Wait until the surface becomes valid before attaching the player
            surfaceTask = new AsyncTaskBase<Void, Object, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    while (!isCancelled()) {
                        if (!surface.isValid()) {
                            if (!isCancelled()) {
                                // The second cancel check skips the sleep when cancellation
                                // arrives mid-loop.
                                SystemClock.sleep(5);
                            }
                            continue;
                        }
                        // The player is checked again because it may have been released while
                        // waiting.
                        if (player != null) {
                            player.setSurface(surfaceView.getHolder());
                            player.setVolume(0);
                            player.start();
                        }
                        break;
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Begins loading a player; stopStreaming runs first so only one loader and one player exist.
     */
    private void startStreaming() {
        stopStreaming();
        streamTask = new VideoPlayer.Loader("", playerListener, new LoadableTask.LoadableListener() {
            public void onLoaded(LoadableTask task, Object value) {
                // Ignores a result that arrives after the view is gone.
                if (task != null && !isViewDestroyed()) {
                    // The third argument is true for a camera that is not remote.
                    playerConfig = new PlayerConfig(activity, cameraInfo,
                            !cameraInfo.isRemote(), false);
                    player = (VideoPlayer) task;
                    player.setParams(playerConfig.getParams());
                    // The surface is chosen at load time, so a rotation during loading still
                    // attaches to the right view.
                    if (landscapeHelper != null
                            && landscapeHelper.isLandscape()) {
                        attachSurface(landSurfaceView);
                    } else {
                        attachSurface(portraitSurfaceView);
                    }
                }
            }
        });
        streamTask.start();
    }

    /**
     * Cancels the surface waiter first so it cannot start a player that is being released, then
     * stops the loader, then releases the player.
     */
    private void stopStreaming() {
        if (surfaceTask != null) {
            surfaceTask.cancel(true);
            surfaceTask = null;
        }
        if (streamTask != null) {
            streamTask.stop();
            streamTask = null;
        }
        if (player != null) {
            player.release(playerConfig);
            player = null;
        }
    }

    /**
     * Undoes stashAndSet for key 15 or 29, choosing the level or raw field by the current mode.
     */
    private void restoreBackup(int key) {
        if (key == 15) {
            if (motionLevel > 0) {
                motionLevel = backup.savedMotionLevel;
            } else {
                motionSensitivity = backup.savedMotionSensitivity;
            }
        } else if (key == 29) {
            if (soundLevel > 0) {
                soundLevel = backup.savedSoundLevel;
            } else {
                soundSensitivity = backup.savedSoundSensitivity;
            }
        }
    }

    /**
     * Sends one setting to the camera and reconciles local state with the reply. With local
     * settings, the fields change only on success and a progress dialog blocks input; otherwise
     * stashAndSet updates them at once and a failure restores the backup. Replies are matched on
     * device id, command 1793 and the key, and anything else is ignored.
     */
    private void sendSetting(final int settingKey, final Object value) {
        final Context context = this.activity.getApplicationContext();
        if (AppConfig.useLocalSettings) {
            showProgressDialog();
        } else {
            // For key 56 this path calls returnResult(true) before the send, so the result bundle
            // goes out without waiting for the reply.
            stashAndSet(1793, settingKey, value);
        }
        if (AppConfig.useCameraSettingSender) {
            CameraSettingSender.send(cameraInfo.getUid(),
                    1793, settingKey, value,
                    new SendCallbacks.OnSettingEndListener() {
                        public void onEnd(String deviceId, int commandId,
                                int key, Object result, int errorCode) {
                            // A reply arriving after the view is gone is dropped before any view
                            // is touched.
                            if (isViewDestroyed())
                                return;
                            if (!cameraInfo.getUid().equalsIgnoreCase(deviceId)
                                    || commandId != 1793
                                    || key != settingKey) {
                                return;
                            }
                            dismissProgressDialog();
                            if (errorCode == 0) {
                                if (settingKey == 15) {
                                    if (motionLevel > 0) {
                                        // Callers pass an Integer for keys 15 and 29, so these
                                        // casts hold.
                                        motionLevel = (Integer) value;
                                    } else {
                                        motionSensitivity = (Integer) value;
                                    }
                                } else if (settingKey == 29) {
                                    if (soundLevel > 0) {
                                        soundLevel = (Integer) value;
                                    } else {
                                        soundSensitivity = (Integer) value;
                                    }
                                } else if (settingKey == 56) {
                                    // A successful region send is the only reply that closes the
                                    // screen.
                                    returnResult(true);
                                }
                            } else {
                                // Restoring is needed only when stashAndSet already changed the
                                // fields.
                                if (!AppConfig.useLocalSettings) {
                                    restoreBackup(settingKey);
                                }
                                if (settingKey == 15) {
                                    SystemUtils.showToast(context,
                                            R.string.setting_failed);
                                    // The bar returns to the value now in effect, which after
                                    // restoreBackup is the previous one.
                                    motionSeekBar.setProgress(toSeekProgress(motionSensitivity));
                                } else if (settingKey == 29) {
                                    SystemUtils.showToast(context,
                                            R.string.setting_failed);
                                    soundSeekBar.setProgress(snapToSectionValue(
                                            (soundSensitivity - 80)
                                                    * soundSeekBar.getMax()
                                                    / (soundSeekBar.getMax() - 80),
                                            soundSeekBar.getMax()));
                                } else if (settingKey == 56) {
                                    // Only a failed region send offers a retry.
                                    showRetryDialog();
                                }
                            }
                        }
                    });
        } else {
        	// Key 56 carries the region list rather than a single value, so it uses the list
        	// constructor.
        	XmppMessage xmppMessage = null;
        	if(settingKey == 56){
        		xmppMessage = new XmppMessage(1793, settingKey, (List<MotionRegionInfo>) value);
        	} else {
        		xmppMessage = new XmppMessage(1793, settingKey, value);
        	}
            XmppSender.send(cameraInfo.getUid(), xmppMessage,
                    new XmppCallbacks.XmppResponseListener() {
                        @Override
                        public void onSendXmppMessageEnd(String deviceId,
                                XmppErrorMessage errormsg, XmppResponse response) {
                            if (cameraInfo.getUid().equalsIgnoreCase(deviceId)
                                    && response.getCommand() == 1793
                                    && response.getKey() == settingKey) {
                                dismissProgressDialog();
                                // In this path only keys 15 and 29 update fields; a reply for key
                                // 56 just closes the progress dialog.
                                if (response.getErrorCode() == 0) {
                                    if (settingKey == 15) {
                                        if (motionLevel > 0) {
                                            motionLevel = (Integer) value;
                                        } else {
                                            motionSensitivity = (Integer) value;
                                        }
                                    } else if (settingKey == 29) {
                                        if (soundLevel > 0) {
                                            soundLevel = (Integer) value;
                                        } else {
                                            soundSensitivity = (Integer) value;
                                        }
                                    }
                                } else {
                                    if (!AppConfig.useLocalSettings) {
                                        restoreBackup(settingKey);
                                    }
                                    SystemUtils.showToast(
                                            CameraSettingSensitiveFragment.this
                                                    .getActivity(),
                                            R.string.setting_failed);
                                    if (settingKey == 15) {
                                        motionSeekBar.setProgress(toSeekProgress(motionSensitivity));
                                    } else if (settingKey == 29) {
                                        soundSeekBar
                                                .setProgress(snapToSectionValue(
                                                        (soundSensitivity - 80)
                                                                * soundSeekBar
                                                                        .getMax()
                                                                / (soundSeekBar
                                                                        .getMax() - 80),
                                                        soundSeekBar.getMax()));
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Seek bars are usable when the camera reports sound support, or when both the peer link and
     * the camera are online. The visible flag sets enabled state, not visibility.
     */
    private void updateSeekBarsEnabled(boolean isOnline) {
        boolean visible = cameraInfo.isSoundSupported()
                || (isOnline && cameraInfo.isOnline());
        setViewEnabled(motionSeekBar, visible);
        setViewEnabled(soundSeekBar, visible);
    }

    /**
     * Unusable bars are either disabled outright or, when landscape regions are supported and the
     * camera is not read-only, left enabled but selected. A touch then reaches the listener, which
     * restores the bar and shows the failure dialog.
     */
    private void setViewEnabled(View view, boolean visible) {
        if (visible) {
            view.setEnabled(true);
            view.setSelected(false);
        } else {
            if (AppConfig.landscapeRegionSupported && !cameraInfo.isReadOnly()) {
                view.setEnabled(true);
                view.setSelected(true);
            } else {
                view.setEnabled(false);
                view.setSelected(false);
            }
        }
    }

    /**
     * Any open dialog is dismissed first, so only one materialDialog is tracked at a time.
     */
    private void showSettingFailedDialog(){
    	if (materialDialog != null) {
            materialDialog.dismiss();
            materialDialog = null;
        }
        materialDialog = new MaterialDialogBuilder(activity)
                .title(getResources().getString(R.string.hmm))
                .content(R.string.setting_operation_failed).cancelable(true)
                .positiveText(R.string.setting_face_got_it)
                .clickListener(new ClickListener() {
                    public void onClick(MaterialDialog dialog,
                            DialogAction which) {
                        dialog.dismiss();
                        materialDialog = null;
                    }
                }).show();
    }
    /**
     * Shown when back is pressed with an empty grid that requires at least one region.
     */
    private void showNotSoFastDialog() {
        if (materialDialog != null) {
            materialDialog.dismiss();
            materialDialog = null;
        }
        materialDialog = new MaterialDialogBuilder(activity)
                .title(getResources().getString(
                        R.string.detection_area_not_so_fast))
                .content(R.string.detection_area_at_least_once_region)
                .cancelable(true).positiveText(R.string.setting_face_got_it)
                .clickListener(new ClickListener() {
                    public void onClick(MaterialDialog dialog,
                            DialogAction which) {
                        dialog.dismiss();
                        materialDialog = null;
                    }
                }).show();
    }

    /**
     * Creates the helper lazily; its isLandscape state is what the surface callback,
     * onConfigurationChanged and handleBack check.
     */
    private void setLandscape(boolean enabled) {
        if (enabled) {
            if (landscapeHelper == null) {
                landscapeHelper = new LandscapeHelper(activity);
            }
            landscapeHelper.setLandscape(true);
        } else {
            if (landscapeHelper == null) {
                landscapeHelper = new LandscapeHelper(activity);
            }
            landscapeHelper.setLandscape(false);
        }
    }

    /**
     * Snaps value to the nearer end of the section that contains it, where section ends are
     * sectionPercents times maxPercent. For a section from 50 to 75, 62 snaps to 50 and 63 to 75;
     * a tie goes to the upper end, and a value inside no section returns 0.
     */
    private int snapToSectionPercent(int value, int maxPercent) {
        int snapped = 0;
        double[] sections = DrawSeekBar.sectionPercents;
        for (int i = 0; i < sections.length - 1; i++) {
            int split = (int) (sections[i] * maxPercent);
            int next = (int) (sections[i + 1] * maxPercent);
            if (value >= split && value <= next) {
                if (Math.abs(value - split) < Math.abs(value - next)) {
                    snapped = split;
                } else {
                    snapped = next;
                }
                break;
            }
        }
        return snapped;
    }
    /**
     * Same snapping as snapToSectionPercent, used for the sound bar.
     */
    private int snapToSectionValue(int value, int maxPercent) {
        int snapped = 0;
        double[] sections = DrawSeekBar.sectionPercents;
        for (int i = 0; i < sections.length - 1; i++) {
            int split = (int) (sections[i] * maxPercent);
            int next = (int) (sections[i + 1] * maxPercent);
            if (value >= split && value <= next) {
                if (Math.abs(value - split) < Math.abs(value - next)) {
                    snapped = split;
                } else {
                    snapped = next;
                }
                break;
            }
        }
        return snapped;
    }
    /**
     * Converts a motion value to bar progress. Level mode reads levelPercents directly. Raw mode
     * finds the threshold pair around the value and picks the nearer stop, with ties going to the
     * lower one; with the default table, 87 lies between 85 and 90 and gives 25.
     */
    private int toSeekProgress(int value) {
        int progress = 0;
        if (motionLevel > 0) {
            progress = levelPercents[motionLevel - 1];
        } else {
            for (int i = 0; i < motionThresholds.length - 1; i++) {
                if (value >= motionThresholds[i]
                        && value <= motionThresholds[i + 1]) {
                    if (Math.abs(motionThresholds[i] - value) <= Math
                            .abs(motionThresholds[i + 1] - value)) {
                        progress = levelPercents[i];
                    } else {
                        progress = levelPercents[i + 1];
                    }
                    break;
                } else {
                    // Every pair that misses resets progress to 50; a later match overwrites it
                    // and breaks, so a value outside the table ends at the middle stop.
                    progress = levelPercents[2];
                }
            }
        }
        return progress;
    }

    /**
     * Inverse of toSeekProgress. Level mode gives progress / 25 + 1, so 75 becomes level 4. Raw
     * mode maps only the exact stops 0, 25, 50, 75 and 100 to thresholds; any other progress
     * returns the middle threshold.
     */
    private int toMotionSensitivity(int progress) {
        int value = motionThresholds[2];
        if (motionLevel > 0) {
            value = (progress / 25) + 1;
        } else {
            if (progress == 0) {
                value = motionThresholds[0];
            } else if (progress == 25) {
                value = motionThresholds[1];
            } else if (progress == 50) {
                value = motionThresholds[2];
            } else if (progress == 75) {
                value = motionThresholds[3];
            } else if (progress == 100) {
                value = motionThresholds[4];
            }
        }
        return value;
    }

    /**
     * Level mode gives progress / 25 + 1; raw mode maps 0..100 onto 80..100, so progress 50 gives
     * 90.
     */
    private int toSoundSensitivity(int progress) {
        return soundLevel > 0 ? (progress / 25 + 1) : (20 * progress / 100 + 80);
    }
    
    /**
     * Called only in level mode; raw mode returns the value unchanged.
     */
    private int toSoundProgress(int value) {
        return soundLevel > 0 ? levelPercents[soundLevel - 1] : value;
    }

    @Override
    protected void showProgressDialog() {
        progressDialog2 = android.app.ProgressDialog.show(getActivity(), null,
                getString(R.string.connecting_message), true, true);
        // Overrides the cancelable flag passed to show, so the dialog stays until
        // dismissProgressDialog.
        progressDialog2.setCancelable(false);
        progressDialog2.setIndeterminateDrawable(getResources().getDrawable(
                R.drawable.loading_anim_large));
    }

    @Override
    protected void dismissProgressDialog() {
        // Any exception from dismiss is printed and ignored.
        try {
            if (progressDialog2 != null) {
                progressDialog2.dismiss();
                progressDialog2 = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the landscape title and tips. With a positive duration they slide in from the top and
     * bottom, and message 6 is posted for the same duration so a second call during the slide does
     * not restart it.
     */
    private void showTitleTips(int duration) {
        View titleView = rootView.findViewById(R.id.sensitive_tv_title_land);
        View tipsView = rootView
                .findViewById(R.id.sensitive_ll_motion_region_tips);
        tipsView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        if (duration > 0 && !handler.hasMessages(6)) {
            TranslateAnimation animation = new TranslateAnimation(0, 0,
                    tipsView.getHeight(), 0);
            animation.setDuration(duration);
            animation.setInterpolator(new DecelerateInterpolator());
            TranslateAnimation animation2 = new TranslateAnimation(0, 0, -titleView.getHeight(), 0);
            animation2.setDuration(duration);
            animation2.setInterpolator(new DecelerateInterpolator());
            tipsView.startAnimation(animation);
            titleView.startAnimation(animation2);
            handler.sendEmptyMessageDelayed(6, duration);
        }
    }

    /**
     * Hides the landscape title and tips. If the tips are already hidden or a hide is still
     * running (message 5 pending), it only re-arms the show timer. Otherwise it slides them out
     * and, once done, posts message 3 to show them again 3000 ms later; a zero duration hides them
     * at once without scheduling.
     */
    private void hideTitleTips(int duration) {
        final View titleView = rootView
                .findViewById(R.id.sensitive_tv_title_land);
        final View tipsView = rootView
                .findViewById(R.id.sensitive_ll_motion_region_tips);
        if (tipsView.getVisibility() != View.VISIBLE
                || handler.hasMessages(5)) {
            handler.removeMessages(3);
            handler.sendEmptyMessageDelayed(3, 3000);
            return;
        }
        if (duration > 0) {
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
                    tipsView.getHeight());
            animation.setDuration(duration);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tipsView.setVisibility(View.GONE);
                    handler.removeMessages(3);
                    handler.sendEmptyMessageDelayed(3, 3000);
                }
            });
            TranslateAnimation animation2 = new TranslateAnimation(0, 0, 0, -titleView.getHeight());
            animation2.setDuration(duration);
            animation2.setInterpolator(new DecelerateInterpolator());
            animation2.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    titleView.setVisibility(View.GONE);
                }
            });
            titleView.startAnimation(animation2);
            tipsView.startAnimation(animation);
            handler.sendEmptyMessageDelayed(5, duration);
        } else {
            tipsView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * The back key goes to handleBack and counts as handled; other keys are left to the base
     * class, whose answer is returned.
     */
    @Override
    protected boolean handleKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            handleBack(supportMotionRegions && AppConfig.regionFeatureEnabled);
            break;
        default:
            handled = super.handleKeyDown(keyCode, event);
            break;
        }
        return handled;
    }

    /**
     * Back first leaves landscape. In portrait with regions enabled, an empty grid that requires a
     * selection shows a dialog and stays, and a grid whose isFull is true sends the regions
     * through sendSetting. Every other case returns the result without sending regions.
     */
    private void handleBack(boolean enableRegion) {
        if (landscapeHelper != null && landscapeHelper.isLandscape()) {
            landscapeHelper.setLandscape(false);
        } else {
            if (enableRegion && (motionRegionView.isFull() || 
            		(motionRegionView.getSelectionSize() == 0 && motionRegionView.isRequired()))) {
                if (motionRegionView.getSelectionSize() == 0 && motionRegionView.isRequired()) {
                    showNotSoFastDialog();
                } else {
                    sendMotionRegions();
                }
            } else {
                returnResult(false);
            }
        }
    }

    /**
     * The selection is stored before sending so the list sent and the field agree; the retry
     * dialog also calls this.
     */
    private void sendMotionRegions() {
        motionRegions = motionRegionView.getSelection();
        sendSetting(56, motionRegions);
    }

    /**
     * Stops streaming before handing back the values so the player is released. setRegion chooses
     * between the edited selection and the grid's original one.
     */
    private void returnResult(boolean setRegion) {
        stopStreaming();
        Bundle result = new Bundle();
        result.putInt("com.cmcc.hemuyi.AlertsMotionSensitive", motionSensitivity);
        result.putInt("com.cmcc.hemuyi.AlertsMotionSensitivityLevel", motionLevel);
        result.putInt("com.cmcc.hemuyi.AlertsSoundSensitive", soundSensitivity);
        result.putInt("com.cmcc.hemuyi.AlertsSoundSensitivityLevel", soundLevel);
        if (AppConfig.regionFeatureEnabled && supportMotionRegions) {
            result.putParcelableArrayList("com.cmcc.hemuyi.MotionRegionList",
                    setRegion ? motionRegionView.getSelection() : motionRegionView.getOriginalSelection());
        }
        // Without a callback the values are built and dropped.
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * Sets one of the two window flags and clears the other so they never both apply.
     */
    private void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    /**
     * Cannot be cancelled, so the user must either resend the current regions or leave with the
     * original ones.
     */
    private void showRetryDialog() {
        if (materialDialog != null) {
            materialDialog.dismiss();
            materialDialog = null;
        }
        materialDialog = new MaterialDialogBuilder(activity)
                .title(getResources().getString(R.string.uh_oh)).cancelable(false)
                .content(getString(R.string.camera_setting_motionregion_failed))
                .positiveText(R.string.try_again)
                .negativeText(R.string.btn_no)
                .callback(new MaterialDialogCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        materialDialog = null;
                        sendMotionRegions();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                        materialDialog = null;
                        returnResult(false);
                    }
                }).show();
    }

    /**
     * Saves the current value into backup and applies the new one before the reply arrives,
     * choosing the level or raw field by the current mode. Any key other than 15 and 29 returns
     * the result with setRegion true straight away.
     */
    private void stashAndSet(int command, int key, Object value) {
        if (key == 15) {
            if (motionLevel > 0) {
                backup.savedMotionLevel = motionLevel;
                motionLevel = (Integer) value;
            } else {
                backup.savedMotionSensitivity = motionSensitivity;
                motionSensitivity = (Integer) value;
            }
        } else if (key == 29) {
            if (soundLevel > 0) {
                backup.savedSoundLevel = soundLevel;
                soundLevel = (Integer) value;
            } else {
                backup.savedSoundSensitivity = soundSensitivity;
                soundSensitivity = (Integer) value;
            }
        } else {
            returnResult(true);
        }
    }

}
