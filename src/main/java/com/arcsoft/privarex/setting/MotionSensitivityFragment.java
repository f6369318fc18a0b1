/*
 * Lets the user tune a camera's motion and sound alert sensitivity with two sectioned seek bars.
 * When both the app config and the camera allow it, the user can also mark motion detection cells
 * on a grid drawn over the video surface or a saved thumbnail. Arguments read in onCreate seed the
 * values. Each seek bar change goes through sendSetting, which posts the value over the purchase
 * API or XMPP and either applies it at once with rollback through settingsSnapshot or applies it
 * only on success, depending on AppConfig.waitForResponse. Camera owners get a video session whose
 * player is moved between the portrait and landscape surfaces as the orientation flips, and the
 * cell selection is copied between the two grid views. Leaving by back key or title tap either
 * saves the regions, which ends in saveAndExit through the update path, or calls saveAndExit
 * directly, which hands the final values back through the callback.
 */
package com.arcsoft.privarex.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Toast;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.NetworkCallback;
import com.arcsoft.privarex.PlayerControl;
import com.arcsoft.privarex.PlayerListener;
import com.arcsoft.privarex.PlayerListener2;
import com.arcsoft.privarex.StreamSession;
import com.arcsoft.privarex.VideoPlayer;
import com.arcsoft.privarex.VideoPlayerTask;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.image.AudioTalker;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.purchase.PurchaseResultListener;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.DeviceOrientationHelper;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.privarex.widget.DrawSeekBar;
import com.arcsoft.privarex.widget.SelectionChangedListener;
import com.arcsoft.privarex.widget.SelectionImageView;
import com.arcsoft.privarex.widget.TipDialog;
import com.arcsoft.privarex.xmpp.MotionRegionInfo;
import com.arcsoft.privarex.xmpp.XmppActionResultListener;
import com.arcsoft.privarex.xmpp.XmppHelper;
import com.arcsoft.privarex.xmpp.XmppRequest;
import com.arcsoft.common.BitmapUtils;
import com.cmcc.hemuyi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MotionSensitivityFragment extends SettingFragment {
    
    /**
     * Motion sensitivity values sent to the camera, indexed by slider section. The numbers in the
     * comments are the 1-based levels. The array is static and is rewritten in onCreate for each
     * instance, from DEFAULT_SENSITIVITY_VALUES or from ORIGINAL_SENSITIVITY_VALUES.
     */
    static final int[] SENSITIVITY_VALUES = 
    {
            80,  //1
            85,  //2
            90,  //3
            95,  //4
            100  //5
    };

    /**
     * Seek bar progress for each of the five sections, in the same order as SENSITIVITY_VALUES, so
     * index i links progress PERCENT_LEVELS[i] to value SENSITIVITY_VALUES[i]; for example,
     * progress 75 pairs with 95 in the 80..100 table. It also maps a 1-based level to progress:
     * level 3 reads index 2, which is 50.
     */
    private static final int[] PERCENT_LEVELS = 
        {
            0,
            25,
            50,
            75,
            100,
        };
    

    /**
     * Copied into SENSITIVITY_VALUES in onCreate when the arguments carry a non-empty sensitivity
     * key; its middle entry, 80, then becomes the default motion value.
     */
    private static final int[] DEFAULT_SENSITIVITY_VALUES = 
    {
            30,
            50,
            80,
            90,
            100
    };

    /**
     * Copied into SENSITIVITY_VALUES when the arguments carry no sensitivity key.
     */
    private static final int[] ORIGINAL_SENSITIVITY_VALUES = 
    {
            80,
            85,
            90,
            95,
            100
    };

    
    private final String logTag = "CameraSettingSensitiveFragment";
    /**
     * Holds the value each sensitivity had before the last update, so restoreSensitivityValue can
     * roll it back. Its startHour and startMinute fields store the motion value or level, and
     * endHour and endMinute store the sound value or level.
     */
    private RangeHolder settingsSnapshot;
    private View rootView;
    DrawSeekBar motionSeekBar, soundSeekBar;

    DeviceOrientationHelper orientationLock;
    /**
     * Raw sensitivity values, used only while the matching level field is not positive.
     */
    int motionSensitivity, soundSensitivity;
    /**
     * 1-based levels from the arguments, defaulting to -1; a positive value switches every
     * conversion and update for that bar from raw values to levels.
     */
    int soundSensitivityLevel, motionSensitivityLevel;
    CameraInfo camera;
    private ProgressDialog progressDialog3;
    AlertDialog dialog;
    private ArrayList<MotionRegionInfo> motionRegions;

    SurfaceView landSurface, portraitSurface;
    private VideoPlayerTask videoSession;
    private BaseAsyncTask<?, ?, ?> surfaceTask;
    VideoPlayer player;
    AudioTalker playerCallback;
    private TipDialog tipDialog;
    private int tipType = 1;

    /**
     * Coded string from the arguments; once split, its first three fields set the region grid size
     * and the maximum number of selected cells.
     */
    private String keyMotionRegion;
    private boolean supportMotionSensitivity;
    private boolean supportSoundSensitivity;
    private boolean supportMotionRegions;
    private String sensitivityKey = "";

    SelectionImageView motionRegionView, landMotionRegionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Registered here and removed in onDestroy, so peer status changes for this camera keep
        // the seek bars' enabled state current while the fragment exists.
        P2pManager.addPeerListener(lifecycleListener);

        Bundle bundle = getArguments();
        if (bundle != null) {
            sensitivityKey = bundle.getString("com.cmcc.hemuyi.SupportMotionSensitivityKey");
            if (!TextUtils.isEmpty(sensitivityKey)) {
                // This copy writes into the shared static array. An instance without a key copies
                // the 80..100 table back below.
                for (int i = 0; i < SENSITIVITY_VALUES.length; i++) {
                    SENSITIVITY_VALUES[i] = DEFAULT_SENSITIVITY_VALUES[i];
                }
            } else {
                for (int i = 0; i < SENSITIVITY_VALUES.length; i++) {
                    SENSITIVITY_VALUES[i] = ORIGINAL_SENSITIVITY_VALUES[i];
                }
            }

            camera  = CameraManager.getInstance().getCameraInfo(bundle.getString("com.cmcc.hemuyi.src"));
            
            // Must follow the table copy above: the default is the middle entry of whichever table
            // was chosen, 90 for the 80..100 table or 80 for the 30..100 one.
            motionSensitivity = bundle.getInt("com.cmcc.hemuyi.AlertsMotionSensitive", SENSITIVITY_VALUES[2]);
            motionSensitivityLevel = bundle.getInt("com.cmcc.hemuyi.AlertsMotionSensitivityLevel", -1);
            soundSensitivity = bundle.getInt("com.cmcc.hemuyi.AlertsSoundSensitive", 50);
            soundSensitivityLevel = bundle.getInt("com.cmcc.hemuyi.AlertsSoundSensitivityLevel", -1);
            
            // Keeps the raw sound value inside the 80..100 range the sound conversions produce;
            // the default of 50 therefore becomes 80, and the progress formula in initViews starts
            // from a non-negative difference.
            if (soundSensitivity < 80) {
                soundSensitivity = 80;
            }

            supportSoundSensitivity = bundle.getBoolean("com.cmcc.hemuyi.SupportSoundSensitivity", false);
            supportMotionSensitivity = bundle.getBoolean("com.cmcc.hemuyi.SupportMotionSensitivity", false);
            // No default is given, so a missing flag reads as false and the region editor stays
            // hidden.
            supportMotionRegions = bundle.getBoolean("com.cmcc.hemuyi.SupportMotionRegions");
            keyMotionRegion = bundle.getString("com.cmcc.hemuyi.SupportKeyMotionRegion");
            // Initial selection for the grid; loadFirstRunTip applies it once the views exist.
            motionRegions = bundle.getParcelableArrayList("com.cmcc.hemuyi.MotionRegionList");
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		hostActivity = getActivity();
        rootView = inflater.inflate(R.layout.camera_setting_sensitive, null);
        // initViews must run first, because loadFirstRunTip uses motionRegionView, which initViews
        // looks up.
        initViews();
        loadFirstRunTip();
		return rootView;
	}

	@Override
	public void onPause() {
		// Only the player is closed here. For camera owners with region support, onResume calls
		// setupSurfaceViews, whose startSession cancels the old session and opens a new one.
		if (player != null) {
		    player.closeWithCallback(playerCallback);
		    player = null;
		}
		super.onPause();
	}
	


	public MotionSensitivityFragment() {
		super();
		// Both constructors create the snapshot, so rollback state exists before any setting is
		// sent.
		settingsSnapshot = new RangeHolder(this);
	}

    
    /**
     * Passes the result callback and the host activity to SettingFragment; saveAndExit later
     * reports through that callback.
     */
    public MotionSensitivityFragment(final BundleCallback callback, android.support.v4.app.FragmentActivity fm) {
        super(callback, fm);
        settingsSnapshot = new RangeHolder(this);
    }

	@Override
	public void onResume() {
        // if supports motion region
        if (AppConfig.hasMotionRegions && supportMotionRegions) {
            // On first display this repeats the call made from initViews; since startSession first
            // calls stopSession, the second session replaces the first rather than running beside
            // it.
            setupSurfaceViews();
        }
        
        super.onResume();
    }

    
    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        P2pManager.removePeerListener(lifecycleListener);
        super.onDestroy();
    }

    private void initViews() {
        rootView.findViewById(R.id.sensitive_tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title acts as a back button, taking the same path as the back key in
                // handleKey.
                handleBackPress(supportMotionRegions && AppConfig.hasMotionRegions);
            }
        });
        
        // motion initial value
        motionSeekBar = (DrawSeekBar)rootView.findViewById(R.id.alerts_sb_motion_controller);
        // The listener is attached only after the initial progress is set, so placing the thumb
        // from the stored value sends nothing to the camera.
        motionSeekBar.setProgress(motionValueToLevel(motionSensitivity));
        motionSeekBar.setOnSeekBarChangeListener(seekBarListener);
        // The row is hidden unless both the app config and the camera allow motion sensitivity,
        // yet the seek bar still gets its value.
        if (!AppConfig.hasMotionSensitivity || !supportMotionSensitivity) {
            rootView.findViewById(R.id.ll_motion_sentive).setVisibility(View.GONE);
        }
        
        // sound initial value
        soundSeekBar = (DrawSeekBar)rootView.findViewById(R.id.alerts_sb_sound_controller);
        // Five sections, matching the five entries of the sensitivity tables.
        soundSeekBar.setSection(5);
        
        // Level mode: the progress comes from the stored level through PERCENT_LEVELS; for
        // example, level 4 gives 75.
        if (soundSensitivityLevel > 0) {
            soundSeekBar.setProgress(soundLevelToValue(soundSensitivityLevel));
        } else {
            // Raw mode maps the 80..max range onto progress. If getMax() returns 100, a value of
            // 90 gives (90 - 80) * 100 / 20 = 50 and a value of 100 gives 100; the result is then
            // snapped to the nearer section end.
            final int progress = (soundSensitivity - 80) * soundSeekBar.getMax() / (soundSeekBar.getMax() - 80);
            soundSeekBar.setProgress(snapToSectionValue(progress, soundSeekBar.getMax()));
        }
        soundSeekBar.setOnSeekBarChangeListener(seekBarListener);
        if (!AppConfig.hasSoundSensitivity || !supportSoundSensitivity) {
            rootView.findViewById(R.id.ll_sound_sentive).setVisibility(View.GONE);
        }
        // Sets the initial enabled state from the current peer status; lifecycleListener refreshes
        // it on later status changes.
        refreshSeekBarsEnabled(P2pManager.isOnline(camera.getSerialNumber()));
        
        // Shared by the portrait and landscape grid views. Only touch-driven changes and the
        // max-reached case affect the UI; the add, remove and replace events only log.
        SelectionChangedListener listener = new SelectionChangedListener() {
            public void onMotionRegionAdded(int rowIndex, int columnIndex) {
                Logger.debug("MotionRegion", String.format("added motion region: (%s, %s)", rowIndex, columnIndex));
            }

            public void onMotionRegionRemoved(int rowIndex, int columnIndex) {
                Logger.debug("MotionRegion", String.format("removed motion region: (%s, %s)", rowIndex, columnIndex));
            }

            public void onMotionRegionReplaced(int rowIndex, int columnIndex) {
                Logger.debug("MotionRegion", String.format("replaced motion region: (%s, %s)", rowIndex, columnIndex));
            }

            @Override
            public void onMaxReached(int max) {
                Toast.makeText(hostActivity, R.string.camera_setting_motionregion_max, Toast.LENGTH_SHORT).show();
            }
            
            @Override
            public void onSelectionChanged(SelectionImageView view, boolean byTouch) {
                // A touch on the grid dismisses the region tips with a one-second slide-out.
                if (byTouch) {
                    hideMotionRegionTips(1000);
                }
            }

            @Override
            public void onMaxSelectionChanged(int max) {
            }
        };
        
        motionRegionView = (SelectionImageView) rootView.findViewById(R.id.motionregion_select);
        motionRegionView.setSelectionChangedListener(listener);
        // Clears only the portrait grid; the landscape grid receives the selection by copy on the
        // next rotation.
        rootView.findViewById(R.id.motionregion_detele).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                motionRegionView.clearSelection();
            }
        });
        
        // The full-screen button exists only on phones with landscape enabled. It asks the
        // orientation helper for landscape, and the layout swap follows in onConfigurationChanged.
        if (DeviceUtils.isPhone(hostActivity) && AppConfig.landscapeEnabled) {
            rootView.findViewById(R.id.motionregion_iv_full_screen).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOrientationLock(true);
                }
            });
        } else{
            rootView.findViewById(R.id.motionregion_iv_full_screen).setVisibility(View.GONE);          
        }
        
        
        landMotionRegionView = (SelectionImageView)rootView.findViewById(R.id.sensitive_siv_select_land);
        landMotionRegionView.setSelectionChangedListener(listener);
        landMotionRegionView.setShowEdgeLines(true);
        
        // Leaves landscape through the same helper, as the back key does in handleBackPress.
        rootView.findViewById(R.id.sensitive_iv_portrait).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOrientationLock(false);
            }
        });
        
        rootView.findViewById(R.id.sensitive_tv_clear_all_land).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                landMotionRegionView.clearSelection();
            }
        });

        if (AppConfig.hasMotionRegions && supportMotionRegions) {
            rootView.findViewById(R.id.delection_areas_controller).setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(keyMotionRegion)) {
                // The first two fields set the grid size and the third the selection limit; with
                // fewer than three fields the view keeps its defaults. A non-numeric field stops
                // parsing at that point and is only logged, so the grid size may already be set
                // when the limit is not.
                final String[] r = TimeZoneSplitter.splitCoded(keyMotionRegion);
                if (r != null && r.length > 2) {
                    try {
                        motionRegionView.setGridSize(Integer.parseInt(r[0]), Integer.parseInt(r[1]));
                        motionRegionView.setMaxSelection(Integer.parseInt(r[2]));
                    } catch (NumberFormatException e) {
                        Logger.debug(logTag, String.format("Failed to parse motion region: %s", keyMotionRegion));
                    }
                }
            }
            // The surfaces are looked up only when regions are supported; for owners,
            // setupSurfaceViews returns early while portraitSurface is null.
            portraitSurface = (SurfaceView)rootView.findViewById(R.id.motionregion_sv_video);
            landSurface = (SurfaceView) rootView.findViewById(R.id.sensitive_sv_video_land);
            setupSurfaceViews();
        }
    }

    /**
     * Applies the region selection from the arguments, then shows the first-run tip once, keyed by
     * the ShowMotionDlg flag in the GeneralInfo preferences. The flag is written and committed
     * before the tip is shown, and the tip appears only when tipDialog is non-null, so a first run
     * without a dialog still marks the tip as seen.
     */
    private void loadFirstRunTip() {
        motionRegionView.setSelection(motionRegions);
        final PrefsHelper prefs = PrefsHelper.open(hostActivity, "GeneralInfo");
        final String key = "ShowMotionDlg";
        if (!prefs.get(key, false)) {
            prefs.put(key, true);
            prefs.commit();
            if (tipDialog != null) {
                tipDialog.show(tipType);
            }
        }
    }
    
    /**
     * Drives the landscape tips. Message 6 fires when the slide-in from showMotionRegionTips ends
     * and starts the hide. Message 5 fires when the slide-out ends and sets both views GONE.
     * Message 3 is the delayed retry that hideMotionRegionTips schedules when it cannot hide yet.
     */
    Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 3:
                    hideMotionRegionTips(1000);
                    break;
                case 5:
                    rootView.findViewById(R.id.sensitive_ll_motion_region_tips).setVisibility(View.GONE);
                    rootView.findViewById(R.id.sensitive_tv_title_land).setVisibility(View.GONE);
                    break;
                case 6:
                    hideMotionRegionTips(1000);
                    break;
                default:
                    break;
            }
        };
    };
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.debug("onConfigurationChanged", "sensitive fragment oreintation changed: " + newConfig.orientation);
        super.onConfigurationChanged(newConfig);
        
        // Pending hide retries are dropped, so a timer set in one orientation does not act after
        // the switch.
        handler.removeMessages(3);
        handler.removeMessages(4);
        
        if(AppConfig.landscapeEnabled){
            // Chooses the layout from the helper set up by setOrientationLock, not from
            // newConfig.orientation.
            if(orientationLock.isIsland()){
                rootView.findViewById(R.id.sensitive_ll_portrait).setVisibility(View.GONE);
                rootView.findViewById(R.id.sensitive_rl_land).setVisibility(View.VISIBLE);
                if (portraitSurface != null) {
                    portraitSurface.setVisibility(View.GONE);
                }
                if (landSurface != null) {
                    landSurface.setVisibility(View.VISIBLE);
                }
                // Copies the portrait selection into the landscape grid so edits carry over; the
                // reverse copy in the other branch brings landscape edits back to
                // motionRegionView, the view that handleBackPress and saveMotionRegions read.
                landMotionRegionView.copySelectionFrom(motionRegionView);
                setFullScreen(true);
                // Shows the tips with no animation and schedules no automatic hide; they go away
                // on the first touch of the grid or through a later hideMotionRegionTips call.
                showMotionRegionTips(0);

                if (player != null) {
                    // The old surface is detached before attachSurface binds the new one. If the
                    // landscape surface is not valid yet, that binding happens later in a
                    // background poll.
                    player.setSurface((SurfaceHolder)null);
                    attachSurface(landSurface);
                    Logger.debug("TestSurfaceView", String.format("set land surface view, valid=[%s]", landSurface.getHolder().getSurface().isValid()));
                }
            } else {
                rootView.findViewById(R.id.sensitive_ll_portrait).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.sensitive_rl_land).setVisibility(View.GONE);
                if (portraitSurface != null) {
                    portraitSurface.setVisibility(View.VISIBLE);
                }
                if (landSurface != null) {
                    landSurface.setVisibility(View.GONE);
                }
                motionRegionView.copySelectionFrom(landMotionRegionView);
                setFullScreen(false);
                
                // update surface view
                if (player != null) {
                    // A poll still waiting for the landscape surface is cancelled, so it cannot
                    // bind that surface after the portrait one.
                    if (surfaceTask != null) {
                        surfaceTask.cancel(true);
                        surfaceTask = null;
                    }
                    player.setSurface((SurfaceHolder)null);
                    attachSurface(portraitSurface);
                    Logger.debug("TestSurfaceView", String.format("set port surface, valid=[%s]", portraitSurface.getHolder().getSurface().isValid()));
                }
            }
        }
    }
    
    /**
     * For camera owners, configures the portrait surface holder, sizes the surface to the
     * selection area and starts a video session. For every camera it then loads the saved
     * thumbnail as the grid background, falling back to black. Width is the screen width minus the
     * area's side margins on phones and half the screen otherwise, and height keeps the video
     * aspect: width 1000 with a 1280x720 resolution gives 1000 * 720 / 1280 = 562.
     */
    private void setupSurfaceViews() {
        try {
            if (camera.isOwner()) {
                if (portraitSurface == null) {
                    // Returning here also skips the thumbnail step below.
                    return;
                }
                SurfaceHolder portraitHolder = portraitSurface.getHolder();
                portraitHolder.addCallback(surfaceCallback);
                portraitHolder.setSizeFromLayout();
                portraitHolder.setFormat(DeviceUtils.getPixelFormat());
                if (AppConfig.deviceConfig.usePushBuffers()) {
                    portraitHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                } else {
                    portraitHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
                }
    
                int[] resolution = null;
                int width = 0;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootView.findViewById(R.id.motionregion_rl_selection_area).getLayoutParams();
                if (DeviceUtils.isPhone(hostActivity)) {
                    width = DeviceUtils.getScreenWidth(hostActivity) - layoutParams.leftMargin - layoutParams.rightMargin;    
                } else {
                    width = DeviceUtils.getScreenWidth(hostActivity)/2;
                }
    
                resolution = AppConfig.deviceConfig.getVideoResolution();
                ViewGroup.LayoutParams params = portraitSurface.getLayoutParams();
                params.width = width;
                params.height = width * resolution[1] / resolution[0];
                portraitSurface.setLayoutParams(params);
                
                SurfaceHolder landHolder = portraitSurface.getHolder();
                landHolder.addCallback(surfaceCallback);
                landHolder.setSizeFromLayout();
                landHolder.setFormat(DeviceUtils.getPixelFormat());
                if (AppConfig.deviceConfig.usePushBuffers()) {
                    landHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                } else {
                    landHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
                }
                
                landMotionRegionView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    
                    @Override
                    public void onGlobalLayout() {
                        Logger.debug("motionRegion", "view tree observer receive height: " + landMotionRegionView.getHeight());
                    }
                });
                
                startSession();
            }
            
            boolean isFileExist = false;
            File file = null;
            String path = DeviceUtils.getThumbnailPath(hostActivity, camera.getSerialNumber());
            file = new File(path);
            if (file.exists()) {
                isFileExist = true;
            }

            if (isFileExist) {
                Uri uri = Uri.fromFile(file);
                motionRegionView.setImageURI(uri);
                landMotionRegionView.setImageURI(uri);
                // Non-owners get no video, so the surface is sized from the thumbnail's own
                // dimensions, with the configured video resolution as the fallback when either
                // reported dimension is not positive.
                if (!camera.isOwner()) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootView.findViewById(R.id.motionregion_rl_selection_area).getLayoutParams();
                    int width;
                    if (DeviceUtils.isPhone(hostActivity)) {
                        width = DeviceUtils.getScreenWidth(hostActivity) - layoutParams.leftMargin - layoutParams.rightMargin;    
                    } else {
                        width = DeviceUtils.getScreenWidth(hostActivity)/2;
                    }
                    
                    int[] resolution = BitmapUtils.getImageSize(file.getAbsolutePath());
                    if (resolution[0] <= 0 || resolution[1] <= 0) {
                        resolution = AppConfig.deviceConfig.getVideoResolution();
                    }
                    ViewGroup.LayoutParams params = portraitSurface.getLayoutParams();
                    params.width = width;
                    params.height = width * resolution[1] / resolution[0];
                    portraitSurface.setLayoutParams(params);
                }
            } else {
                // Without a thumbnail, both grids get a black background and the surface uses the
                // configured video aspect.
                motionRegionView.setBackgroundColor(Color.BLACK);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootView.findViewById(R.id.motionregion_rl_selection_area).getLayoutParams();
                int width;
                if (DeviceUtils.isPhone(hostActivity)) {
                    width = DeviceUtils.getScreenWidth(hostActivity) - layoutParams.leftMargin - layoutParams.rightMargin;    
                } else {
                    width = DeviceUtils.getScreenWidth(hostActivity)/2;
                }
                int[] resolution = AppConfig.deviceConfig.getVideoResolution();
                ViewGroup.LayoutParams params = portraitSurface.getLayoutParams();
                params.width = width;
                params.height = width * resolution[1] / resolution[0];
                portraitSurface.setLayoutParams(params);
                
                landMotionRegionView.setBackgroundColor(Color.BLACK);
            }
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError anywhere in the setup above, such as while loading the thumbnail
            // into both grids, is printed, and the remaining setup steps are skipped.
            e.printStackTrace();
        }
    }

    /**
     * Binds the player to surfaceView as soon as its Surface is valid: at once if it already is,
     * otherwise from a background task. Any earlier task is cancelled first, so at most one poll
     * is kept in surfaceTask and a stale one cannot bind an old surface.
     */
    private void attachSurface(final SurfaceView surfaceView) {
        if (surfaceTask != null) {
            surfaceTask.cancel(true);
            surfaceTask = null;
        }
        
        final Surface s = surfaceView.getHolder().getSurface();
        if (s.isValid()) {
            if (player != null) {
                // attach video content
                player.setSurface(surfaceView.getHolder());

                // resume, it's going to be a still frame
                player.setSpeed(0.0F);
                player.restart();
            }
        } else {
            // wait in the background until the surface becomes valid
            surfaceTask = (BaseAsyncTask<?, ?, ?>) new BaseAsyncTask<Void, Void, Void>() {
                @Override protected Void doInBackground(Void... params) {
                    // Loops without sleeping until the surface turns valid or the task is
                    // cancelled by attachSurface, stopSession or the portrait rotation path. The
                    // player field is read at the moment of binding, so a player already closed
                    // and cleared is skipped.
                    while (!isCancelled()) {
                        if (s.isValid()) {
                            if (player != null) {
                                player.setSurface(surfaceView.getHolder());
        
                                // resume, it's going to be a still frame
                                player.setSpeed(0.0F);
                                player.restart();
                            }
                            break;
                        }
                    }
                    return null;
                }
            }.execute();
        }
    }
    
    /**
     * The session delivers the player asynchronously through sessionListener.onPlayerEvent.
     */
    private void startSession() {
        // Tears down any previous poll, session and player first, so the repeated calls from
        // initViews and onResume do not leave two sessions open.
        stopSession();
        videoSession = new VideoPlayerTask("", playerListener, sessionListener);
        videoSession.start();
    }
    
    /**
     * Cancels the surface poll, the session and the player in turn, clearing each field so that
     * later null checks skip them; startSession and saveAndExit both rely on this.
     */
    private void stopSession() {
        if (surfaceTask != null) {
            surfaceTask.cancel(true);
            surfaceTask = null;
        }
        if (videoSession != null) {
            videoSession.cancel();
            videoSession = null;
        }
        if (player != null) {
            player.closeWithCallback(playerCallback);
            player = null;
        }
    }
    
    /**
     * Applies a change to the local state: attribute 15 is motion, 29 is sound, and any other
     * attribute (here only 56, the region save) exits the screen with the edited selection. For
     * each bar, the field that changes depends on whether that bar is in level mode, and the old
     * value goes into settingsSnapshot first so that restoreSensitivityValue can undo it.
     */
    private void updateSensitivityValue(int requestId, int attribute, Object payload) {
        if (attribute == 15) {
            if (motionSensitivityLevel > 0) {
                // The payload must be an Integer for 15 and 29; onProgressChanged always sends
                // one.
                settingsSnapshot.startMinute = motionSensitivityLevel;
                motionSensitivityLevel = (Integer) payload;
            } else {
                settingsSnapshot.startHour = motionSensitivity;
                motionSensitivity = (Integer) payload;
            }
        } else if (attribute == 29) {
            if (soundSensitivityLevel > 0) {
                settingsSnapshot.endMinute = soundSensitivityLevel;
                soundSensitivityLevel = (Integer) payload;
            } else {
                settingsSnapshot.endHour = soundSensitivity;
                soundSensitivity = (Integer) payload;
            }
        } else {
            saveAndExit(true);
        }
    }
    
    /**
     * Undoes updateSensitivityValue for 15 and 29 from the snapshot. The mode test reads the
     * current level field, which the update only ever replaced with another positive level, so the
     * same branch is taken as during the update. Any other attribute, such as a failed region
     * save, changes nothing.
     */
    private void restoreSensitivityValue(int attribute) {
        if (attribute == 15) {
            if (motionSensitivityLevel > 0) {
                motionSensitivityLevel = settingsSnapshot.startMinute;
            } else {
                motionSensitivity = settingsSnapshot.startHour;
            }
        } else if (attribute == 29) {
            if (soundSensitivityLevel > 0) {
                soundSensitivityLevel = settingsSnapshot.endMinute;
            } else {
                soundSensitivity = settingsSnapshot.endHour;
            }
        }
    }
    
    /**
     * Sends one setting, chosen by dataPoint, with the same 1793 argument on both transports. With
     * AppConfig.waitForResponse on, the value changes only after success, under a progress dialog;
     * with it off, the value changes at once and a failure or timeout rolls it back. Each failure
     * path ends in the operation-failed dialog, and timeouts also show a toast.
     */
    private void sendSetting(final int dataPoint, final Object payload) {
        final Context context = hostActivity.getApplicationContext();
        if (AppConfig.waitForResponse) {
            showProgress();
        } else {
            // Optimistic path: for a region save (56) this calls saveAndExit before the request
            // below is even posted.
            updateSensitivityValue(1793, dataPoint, payload);
        }

        // AppConfig.usePurchaseApi chooses the transport; the success, failure and timeout
        // handling in the two branches mirror each other.
        if (AppConfig.usePurchaseApi) {
            PurchaseManager.postRequest(camera.getSerialNumber(),
                                        1793,
                                        dataPoint,
                                        payload,
                                        new PurchaseResultListener(){
                @Override
                public void onFailed() {
                    dismissProgress();
                    if (!AppConfig.waitForResponse) {
                        restoreSensitivityValue(dataPoint);
                    }
                    showOperationFailedDialog();
                }
                
                @Override
                public void onSuccees() {
                    dismissProgress();
                    if (AppConfig.waitForResponse) {
                        updateSensitivityValue(1793, dataPoint, payload);
                    }
                }
                
                @Override
                public void timeOut() {
                    dismissProgress();
                    if (!AppConfig.waitForResponse) {
                        restoreSensitivityValue(dataPoint);
                    }
                    Toast.makeText(context, getResources().getString(R.string.setting_timeout), Toast.LENGTH_SHORT).show();
                    showOperationFailedDialog();
                };
                
            });
        } else {
            // Region saves carry a list of MotionRegionInfo and use the list constructor; 15 and
            // 29 carry an Integer.
            XmppRequest request = (dataPoint == 56)
                                ? new XmppRequest(1793, dataPoint, (List<MotionRegionInfo>) payload)
                                : new XmppRequest(1793, dataPoint, payload)
                                ;
            XmppHelper.send(camera.getSerialNumber(), request, new XmppActionResultListener(){
                public void onSuccess() {
                    dismissProgress();
                    if(AppConfig.waitForResponse){
                        updateSensitivityValue(1793, dataPoint, payload);
                    }
                }
        
                public void onFailure(final int nCode) {
                    dismissProgress();
                    if (!AppConfig.waitForResponse) {
                        restoreSensitivityValue(dataPoint);
                    }
                    showOperationFailedDialog();
                }
        
                public void onTimeout() {
                    dismissProgress();
                    if (!AppConfig.waitForResponse) {
                        restoreSensitivityValue(dataPoint);
                    }
                    Toast.makeText(hostActivity, getResources().getString(R.string.setting_timeout), Toast.LENGTH_SHORT).show();
                    showOperationFailedDialog();
                }
            });
        }
    }

    private void refreshSeekBarsEnabled(final boolean online) {
        // The seek bars are usable when the camera is online and shared, or whenever it reports
        // night vision, whatever its peer status.
        boolean rt = (online && camera.isShared()) || camera.isNightVision();
        setViewEnabled(motionSeekBar, rt);
        setViewEnabled(soundSeekBar, rt);
    }
    
    /**
     * Three outcomes. When allowed, the view is enabled and unselected. When not allowed, it is
     * enabled but selected if AppConfig.selectableWhenDisabled is on and the camera lacks snapshot
     * support; otherwise it is disabled and unselected.
     */
    private void setViewEnabled(final View view, final boolean enabled) {
        if (enabled) {
            view.setEnabled(true);
            view.setSelected(false);
        } else {
            if(AppConfig.selectableWhenDisabled){
                if(!camera.isSnapshotSupported()){
                    view.setEnabled(true);
                    view.setSelected(true);
                }else{
                    view.setEnabled(false);
                    view.setSelected(false);
                }
            }else{ 
                view.setEnabled(false);
                view.setSelected(false);
            }
        }
    }
    
    /**
     * Keeps a single dialog in the dialog field, shared with showMotionRegionFailedDialog, so any
     * dialog shown through either is dismissed before the next opens. The button only closes it.
     */
    final void showOperationFailedDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = UiCompatUtils.createAlertDialogBuilder(hostActivity)
                .setTitle(getResources().getString(R.string.hmm))
                .setMessage(R.string.setting_operation_failed)
                .setPositiveButton(getResources().getString(R.string.setting_face_got_it), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Shown when leaving with an empty but modified selection. It is held in a local variable, so
     * the dialog field does not track it, and the user stays on the screen to pick a region.
     */
    private void showNoRegionDialog() {
        AlertDialog dialog = UiCompatUtils.createAlertDialogBuilder(hostActivity)
                .setTitle(getResources().getString(R.string.detection_area_not_so_fast))
                .setMessage(R.string.detection_area_at_least_once_region)
                .setPositiveButton(getResources().getString(R.string.setting_face_got_it), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Creates the helper on first use in either direction; the layout swap follows from the
     * resulting configuration change.
     */
    private void setOrientationLock(boolean lock){
        if (lock) {
            if (orientationLock == null) {
                orientationLock = new DeviceOrientationHelper(hostActivity);
            }
            orientationLock.setIsland(true);
        } else {
            if (orientationLock == null) {
                orientationLock = new DeviceOrientationHelper(hostActivity);
            }
            orientationLock.setIsland(false);
        }
    }
    
    /**
     * Snaps a progress value to the nearer end of the section containing it, using
     * DrawSeekBar.sectionPositions scaled by max. Ties go to the right end because of the strict
     * comparison: if two neighbouring positions scale to 25 and 50, 37 snaps to 25 and 38 to 50. A
     * value inside no section returns 0.
     */
    private int snapToSection(int value, int max) { // sensitivity
        int result = 0;
        final double pos[] = DrawSeekBar.sectionPositions;
        
        for (int i = 0; i < pos.length - 1; i++) {
            int left = (int) (pos[i] * max);
            int right = (int) (pos[i + 1] * max);
            if (value >= left && value <= right) {
                result = Math.abs(value - left) < Math.abs(value - right) ? left : right;
                break;
            }
        }
        return result;
    }

    /**
     * Same snapping as snapToSection; initViews uses it for the initial sound progress.
     */
    final int snapToSectionValue(int value, int max) { // sensitivity
        int result = 0;
        final double pos[] = DrawSeekBar.sectionPositions;
        
        for (int i = 0; i < pos.length - 1; i++) {
            int left = (int) (pos[i] * max);
            int right = (int) (pos[i + 1] * max);
            if (value >= left && value <= right) {
                result = Math.abs(value - left) < Math.abs(value - right) ? left : right;
                break;
            }
        }
        return result;
    }

    /**
     * Turns a motion value into seek bar progress. In level mode the stored level picks the
     * progress directly and the argument is ignored, which holds for levels 1 to 5. Otherwise the
     * value is placed between neighbouring table entries and takes the progress of the nearer one,
     * ties going left: with the 80..100 table, 87 sits between 85 and 90, and 2 is not more than
     * 3, so it gives 25. A value outside the table's range gives 50.
     */
    private int motionValueToLevel(final int value) {
        if (motionSensitivityLevel > 0) {
            return PERCENT_LEVELS[motionSensitivityLevel - 1];
        }
        
        for (int i = 0; i < SENSITIVITY_VALUES.length - 1; i++) {
            if (value >= SENSITIVITY_VALUES[i] && value <= SENSITIVITY_VALUES[i + 1]) {
                return (Math.abs(SENSITIVITY_VALUES[i] - value) <= Math.abs(SENSITIVITY_VALUES[i + 1] - value))
                        ? PERCENT_LEVELS[i]
                        : PERCENT_LEVELS[i + 1]
                        ;
            }
        }
        return PERCENT_LEVELS[2];
    }

    /**
     * Converts progress into what is sent for motion. In level mode it becomes a 1-based level by
     * integer division: 50 gives 3, 60 also gives 3, and 100 gives 5. Otherwise only the five
     * exact section progresses map to their table entries, and any other progress, such as 60
     * during a drag, sends the middle entry.
     */
    private int motionLevelToValue(final int level) {
        if (motionSensitivityLevel > 0) {
            return (level / 25 + 1);
        }

        return(level == PERCENT_LEVELS[0]) ? SENSITIVITY_VALUES[0]
            :  (level == PERCENT_LEVELS[1]) ? SENSITIVITY_VALUES[1]
            :  (level == PERCENT_LEVELS[2]) ? SENSITIVITY_VALUES[2]
            :  (level == PERCENT_LEVELS[3]) ? SENSITIVITY_VALUES[3]
            :  (level == PERCENT_LEVELS[4]) ? SENSITIVITY_VALUES[4]
            :  SENSITIVITY_VALUES[2]
            ;
    }
    
    /**
     * Converts sound progress into what is sent. Level mode uses progress / 25 + 1, so 50 gives 3.
     * Raw mode uses progress * 20 / 100 + 80, so 0 gives 80, 50 gives 90 and 100 gives 100,
     * matching the range the onCreate clamp keeps. onStopTrackingTouch also uses it to compare
     * distances.
     */
    private int soundValueToLevel(final int value) {
        if (soundSensitivityLevel > 0) {
            return (value / 25 + 1);
        }
        return (value * 20 / 100  + 80);
    }

    /**
     * In level mode this returns the progress for the stored level and ignores the argument, so
     * level 2 gives 25; otherwise the argument passes through. initViews calls it only in level
     * mode.
     */
    private int soundLevelToValue(final int level) {
        if (soundSensitivityLevel > 0) {
            return PERCENT_LEVELS[soundSensitivityLevel - 1];
        }
        return level;
    }
    
    /**
     * Dismisses any open progress dialog first so only one is tracked. Because it is not
     * cancellable, it stays up until a response callback dismisses it.
     */
    @Override
    protected void showProgress() {
        dismissProgress();
        progressDialog3 = ProgressDialog.show(getActivity(), null, getString(R.string.connecting_message), true, true);
        progressDialog3.setCancelable(false);
        progressDialog3.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
    }

    @Override
    protected void dismissProgress() {
        // Exceptions thrown by dismiss are caught and printed, so a callback arriving after the
        // screen has changed does not propagate them.
        try {
            if(progressDialog3 != null){
                progressDialog3.dismiss();
                progressDialog3 = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the tips bar and the landscape title. With ms above 0 and no slide-in already pending,
     * both slide in over ms milliseconds (the title from above, the tips from below), and message
     * 6 then starts the automatic hide. With ms of 0 they just appear and stay.
     */
    final void showMotionRegionTips(final int ms){
        final View tipsView = rootView.findViewById(R.id.sensitive_ll_motion_region_tips);
        final View landTitleView = rootView.findViewById(R.id.sensitive_tv_title_land);
        tipsView.setVisibility(View.VISIBLE);
        landTitleView.setVisibility(View.VISIBLE);
        if (ms > 0 && !handler.hasMessages(6)) {
            TranslateAnimation transMotionRegopnTips = new TranslateAnimation(0,0,tipsView.getHeight(),0);
            transMotionRegopnTips.setDuration(ms);
            transMotionRegopnTips.setInterpolator(new DecelerateInterpolator());
            
            TranslateAnimation transTitle = new TranslateAnimation(0,0,-landTitleView.getHeight(),0);
            transTitle.setDuration(ms);
            transTitle.setInterpolator(new DecelerateInterpolator());
            
            tipsView.startAnimation(transMotionRegopnTips);
            landTitleView.startAnimation(transTitle);

            handler.sendEmptyMessageDelayed(6, ms);
        }
    }
    
    /**
     * Slides the tips down and the title up over ms milliseconds, hiding each when its animation
     * ends, and posts message 5 after ms, which also sets both GONE; with ms of 0 they vanish at
     * once. If the tips are not visible or a slide-out is already pending, it only reschedules
     * message 3 three seconds later, which calls this again with 1000.
     */
    final void hideMotionRegionTips(final int ms){
        final View tipsView = rootView.findViewById(R.id.sensitive_ll_motion_region_tips);
        final View landTitleView = rootView.findViewById(R.id.sensitive_tv_title_land);

        if (tipsView.getVisibility() == View.VISIBLE && !handler.hasMessages(5)) {
            if (ms > 0) {
                TranslateAnimation transHideMotionRegionTips = new TranslateAnimation(0,0,0,tipsView.getHeight());
                transHideMotionRegionTips.setDuration(ms);
                transHideMotionRegionTips.setInterpolator(new DecelerateInterpolator());
                transHideMotionRegionTips.setAnimationListener(new Animation.AnimationListener() {
                    
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        tipsView.setVisibility(View.GONE);
                    }
                });
                
                TranslateAnimation transHideTitle = new TranslateAnimation(0,0,0,-landTitleView.getHeight());
                transHideTitle.setDuration(ms);
                transHideTitle.setInterpolator(new DecelerateInterpolator());
                transHideTitle.setAnimationListener(new Animation.AnimationListener() {
                    
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        landTitleView.setVisibility(View.GONE);
                    }
                });
                landTitleView.startAnimation(transHideTitle);
                tipsView.startAnimation(transHideMotionRegionTips);

                handler.sendEmptyMessageDelayed(5, ms);
            } else {
                tipsView.setVisibility(View.GONE);
                landTitleView.setVisibility(View.GONE);
            }
        } else {
            handler.removeMessages(3);
            handler.sendEmptyMessageDelayed(3, 3000);
        }
    }
    
    /**
     * Only the back key is taken here; other keys go to SettingFragment, and its result is
     * returned.
     */
    @Override
    protected boolean handleKey(int code, KeyEvent event) {
        boolean handled = true;
        switch (code) {
            case KeyEvent.KEYCODE_BACK:
                handleBackPress(supportMotionRegions && AppConfig.hasMotionRegions);
                break;
            default:
                handled = super.handleKey(code, event);
                break;
        }
        return handled;
    }
    
    /**
     * From landscape, back only returns to portrait. Otherwise, when regions are supported and the
     * selection changed, or was cleared after being modified, an empty selection shows the
     * no-region dialog and a non-empty one starts saveMotionRegions, which exits once
     * updateSensitivityValue sees attribute 56. Otherwise the screen exits at once with the
     * regions it started with.
     */
    private void handleBackPress(boolean fullVersion) {
        if (orientationLock != null && orientationLock.isIsland()) {
            orientationLock.setIsland(false);
        } else if (fullVersion && (motionRegionView.hasChanges()
                || (0 == motionRegionView.getSelectionSize() && motionRegionView.isModified()))) {
            if (0 == motionRegionView.getSelectionSize() && motionRegionView.isModified()) {
                showNoRegionDialog();
            } else {
                saveMotionRegions();
            }
        } else {
            saveAndExit(false);
        }
    }

    /**
     * Receives the session's player, starts it and opens the stream URL that a new AudioTalker
     * provides for this camera; that same AudioTalker is the callback later passed to
     * closeWithCallback.
     */
    private final PlayerListener2 sessionListener = new PlayerListener2() {
        @Override
        public void onPlayerEvent(StreamSession session, Object task) {
            // The player exists only after the session hands it over, so every use of player must
            // check for null.
            player = (VideoPlayer) session;
            player.start();
            playerCallback = new AudioTalker(hostActivity, camera, false, true);
            player.openUrl(playerCallback.getStreamUrl());
        }
    };

    private final PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onStateChanged(PlayerControl handle, int state) {}

        @Override public void onPlayerEvent(int msg) {}
        @Override public void onPlayerReady(PlayerControl handle) {}
        @Override public void onPlayerFlag(PlayerControl handle, boolean b) {}
        @Override public void onStateError(PlayerControl handle, int state, int error) {}
        // The player reports "prepared" as onPlayerClosed: playing can start
        @Override public void onPlayerClosed(PlayerControl handle) { handle.isPlaying(); }
        @Override public void onPlayerMuted(PlayerControl handle, boolean b) {}
        @Override public void onPlayerStopped(PlayerControl handle) {}
    };

    /**
     * Reads the current portrait selection; the rest of the save, and the exit, follow from
     * sendSetting with attribute 56.
     */
    final void saveMotionRegions() {
        motionRegions = motionRegionView.getSelection();
        sendSetting(56, motionRegions);
    }
    
    /**
     * Ends the screen. It stops the video first, then hands the four sensitivity fields back
     * through the callback, including -1 for a level that was never supplied. When regions are
     * supported, savedMotionRegions picks either the edited selection or the one the grid started
     * with. Without a callback, nothing is reported.
     */
    private void saveAndExit(final boolean savedMotionRegions) {
        stopSession();
        Bundle result = new Bundle();
        result.putInt("com.cmcc.hemuyi.AlertsMotionSensitive", motionSensitivity);
        result.putInt("com.cmcc.hemuyi.AlertsMotionSensitivityLevel", motionSensitivityLevel);
        result.putInt("com.cmcc.hemuyi.AlertsSoundSensitive", soundSensitivity);
        result.putInt("com.cmcc.hemuyi.AlertsSoundSensitivityLevel", soundSensitivityLevel);
        if (AppConfig.hasMotionRegions && supportMotionRegions) { 
            ArrayList<MotionRegionInfo> regions = savedMotionRegions
                ? motionRegionView.getSelection()
                : motionRegionView.getOriginalSelection()
                ;
            result.putParcelableArrayList("com.cmcc.hemuyi.MotionRegionList", regions); 
            
        }
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * Each branch sets one of the two opposing window flags and clears the other, so the two are
     * never both set.
     */
    private void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            hostActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            hostActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            hostActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            hostActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    /**
     * Offers a retry of the region save or an exit that discards the edits; since it cannot be
     * cancelled, the user must pick one.
     */
    final void showMotionRegionFailedDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = UiCompatUtils.createAlertDialogBuilder(hostActivity)
                .setTitle(getResources().getString(R.string.uh_oh))
                .setMessage(getString(R.string.camera_setting_motionregion_failed))
                .setPositiveButton(getString(R.string.try_again), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        saveMotionRegions();
                    }
                })
                .setNegativeButton(getString(R.string.btn_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        saveAndExit(false);
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.show();
    }
    
    /**
     * One listener serves both bars and tells them apart by identity.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // Scratch bounds for the section being tested, reset at the start of each sound drag end.
        int left;
        int right;

        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {
            // When a sound drag ends, the thumb moves to the result of snapToSection unless the
            // left distance, passed through soundValueToLevel, is smaller than the right one. In
            // raw mode inside a 25..50 section, 30 gives 81 against 84 and stays put, while 45
            // gives 84 against 81 and snaps to 50. The motion bar is never adjusted here.
            if(seekBar == soundSeekBar){
                left = 0;
                right = 0;
                for (int i = 0; i < DrawSeekBar.sectionPositions.length - 1; i ++) {
                    left = (int) (DrawSeekBar.sectionPositions[i] *soundSeekBar.getMax());
                    right = (int) (DrawSeekBar.sectionPositions[i + 1] *soundSeekBar.getMax());
                    if (seekBar.getProgress() >= left && seekBar.getProgress() <= right) {
                        if (soundValueToLevel(seekBar.getProgress() - left) < soundValueToLevel(right - seekBar.getProgress())) {
                            break;
                        } else {
                            seekBar.setProgress(snapToSection(seekBar.getProgress(), soundSeekBar.getMax()));
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,   boolean fromUser) {
            // Fires on every progress change, both during a drag and when onStopTrackingTouch
            // moves the thumb, since fromUser is not checked; each change posts a request. The
            // initial progress set in initViews comes before the listener is attached.
            if (seekBar == soundSeekBar) {
                sendSetting(29, soundValueToLevel(progress));
            } else if (seekBar == motionSeekBar) {
                // Motion progress goes through motionLevelToValue, so only the exact section stops
                // send their own table entry.
                sendSetting(15,  motionLevelToValue(progress));
            }
        }
    };

    /**
     * Peer events for other cameras, or with no name, are ignored; the serial number match ignores
     * case.
     */
    private NetworkCallback lifecycleListener = new NetworkCallback() {

        @Override
        public void onPeer(String peerName, int status) {
            if (camera == null || TextUtils.isEmpty(peerName) || !peerName.equalsIgnoreCase(camera.getSerialNumber())) {
                return;
            }
            // The refresh is posted to handler, so the seek bars are changed on the handler's
            // thread rather than on the thread delivering the event.
            handler.post(new Runnable() {
                
                @Override
                public void run() {
                    refreshSeekBarsEnabled(P2pManager.isOnline(camera.getSerialNumber()));
                }
            });
        }
    };

    /**
     * Only logs; binding the player waits on Surface.isValid in attachSurface rather than on these
     * callbacks.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.debug("TestSurfaceView", "surfaceDestroyed");
        }
        
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.debug("TestSurfaceView", "surfaceCreated");
        }
        
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.debug("TestSurfaceView", String.format("format=[%s],width=[%s],height=[%s]", format, width, height));
        }
    };
}
