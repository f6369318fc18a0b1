/*
 * Builds and drives an on-screen player overlay for recorded clips. It inflates the controller
 * layout and binds play/pause, the seek bar, the clip strip and the share, save, rename and delete
 * actions, then mirrors a MediaPlayerControl's state into them. A Handler does the work for two
 * messages: 1 hides the controls and 2 refreshes the time labels. Those messages come from
 * showControls, the seek bar and a one-second background thread started by startProgressThread.
 * Download progress for the current clip arrives through the DownloadListener2 callback and is
 * matched by localFilePath. Views exist only after setAnchorView, so applyOrientation and the
 * download callbacks need it first, and release tears down the thread loop, handler, download
 * binding and dialogs.
 */
package com.arcsoft.privarex.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.cloud.DeleteFileListener;
import com.arcsoft.privarex.cloud.RenameFileListener;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.download.DownloadInfo;
import com.arcsoft.privarex.download.DownloadListener2;
import com.arcsoft.privarex.download.DownloadManager3;
import com.arcsoft.privarex.download.DownloadTask;
import com.arcsoft.privarex.callback2.NetworkUtils;
import com.arcsoft.privarex.share.ShareDialog;
import com.arcsoft.privarex.ui.OpMenuListener;
import com.arcsoft.privarex.ui.RecordOpMenuDialog;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.TimeZoneUtils2;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.homelink.database.RecordDatabaseUtils;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.cmcc.hemuyi.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("NewApi")
public class VideoClipController extends FrameLayout implements DownloadListener2 {
    /**
     * Index 0 holds the longer display side and index 1 the shorter, whatever the orientation at
     * construction; the portrait layout places the bottom bar at screenSize[1] * 9 / 16.
     */
    private int[] screenSize = new int[2];
    /**
     * Set by applyOrientation. While false, hideControls does nothing, touchListener ignores
     * touches and the clip strip may show.
     */
    public boolean isLandscape = false;
    public boolean isTablet = false;
    /**
     * Becomes true when a download reports status 0; from then on the save actions stay disabled
     * and sharing goes through shareEditedClip.
     */
    public boolean isDownloaded = false;
    Activity hostActivity;
    DownloadDialog downloadDialog;
    boolean isClosing;
    public View controllerView;
    private View anchorView;
    private LayoutForTouch touchContainer;
    public View toolbarView;
    public View bottomView;
    public View bottomLayout;
    public View layerActionsView;
    public View tabletActionsView;
    public SeekBar seekBar;
    private ImageButton pauseButton;
    private HGridView clipsView;
    ClipAdapter clipAdapter;
    TextView timeCurrent;
    private TextView timeRemaining;
    StringBuilder formatBuilder;
    public boolean isPaused = false;
    View downloadingView;
    ProgressBar downloadProgress;
    TextView progressSizeText;
    private View shareAction;
    private View editAction;
    private View saveAction;
    private View moreAction;
    private View deleteAction;
    private View renameAction;
    private View tabletShareAction;
    private View tabletEditAction;
    private View tabletSaveAction;
    private View tabletDeleteAction;
    private View tabletRenameAction;
    Formatter formatter;
    private ImageButton rewindButton;
    private ImageButton fastForwardButton;
    private RecordOpMenuDialog mediaLoader;
    private boolean showSeekButtons;
    private ToggleButton fullscreenToggle;
    // Animations

    private Animation bottomFadeOut;
    private Animation bottomFadeIn;
    private Animation toolbarFadeIn;
    private Animation toolbarFadeOut;
    private Animation pushTopIn;

    // Dialogs
    private String sourceId;
    public RecordVideoInfo currentClip;
    private ShareDialog shareDialog;
    ProgressPopup popup;
    public String localFilePath;
    private ProgressDialog connectingDialog;
    private AlertDialog pendingDialog;
    private AlertDialog renameDialog;
    private AlertDialog deleteDialog;
    AlertDialog extraDialog;
    String originalName;
    String newName;
    /**
     * Its parity decides whether a BACK key event finishes the host; the progress thread lowers it
     * by one per second, never below zero.
     */
    private int backPressCount = 0;
    /**
     * True between the seek bar's start and stop tracking; updateProgress then returns 0 without
     * touching the bar, so the thumb stays under the finger.
     */
    boolean userSeeking;
    private Bitmap thumbBitmap;
    private com.arcsoft.privarex.utils.DeviceOrientationHelper orientationSensor;
    /**
     * Down coordinates kept by touchListener; an up event counts as a tap only when it lands on
     * exactly the same point.
     */
    float lastTouchX = 0;
    float lastTouchY = 0;
    /**
     * Size of the video area from setContentSize, used by isTouchInsideAnchor as the width and,
     * except in landscape with controls up, the height of the tap target.
     */
    private int contentWidth = 0;
    private int contentHeight = 0;

    /**
     * When above zero, updateProgress shows these stored values instead of reading the player.
     */
    private int seekPosition = 0;
    private int seekDuration = 0;
    Animation pushTopOut;
    private boolean isLive;
    private View.OnClickListener nextClickListener;
    private View.OnClickListener prevClickListener;
    private ImageButton nextButton;
    private ImageButton prevButton;
    public WindowManager windowManager;
    /**
     * Whether the overlay counts as visible. showControls sets it, hideControls clears it
     * (landscape only), and taps toggle on it.
     */
    boolean controlsShowing;

    private DisplayMetrics metrics;

    /**
     * Landscape-only tap handler. ACTION_DOWN records the point, an ACTION_UP at a different point
     * is consumed as a drag, and an UP at the same point inside the video area toggles the
     * controls. In portrait every event returns false, so the views beneath handle it.
     */
    private OnTouchListener touchListener = new OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {

            if (!isLandscape)
                return false;
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (lastTouchX != event.getX() || lastTouchY != event.getY()) {
                    return true;
                }
                boolean inside = isTouchInsideAnchor(event.getRawX(), event.getRawY());
                if (inside) {
                    if (controlsShowing) {
                        hideControls();
                    }
                    else {
                        showControls(3000);
                    }
                    return true;
                }
            // An UP outside the video area falls through to here and is not consumed.
            default:
                return false;
            }
            return false;
        }
    };
    public List<RecordVideoInfo> clips;
    public ArrayList<String> clipNames;
    MediaPlayerControl mediaPlayer;
    private boolean hasNextPrev;
    public boolean isReleased = false;
    public boolean indicatorPaused = false;
    public TextView titleText;

    // message 1 hides the controls, message 2 refreshes the progress labels
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hideControls();
                    break;
                case 2:
                    updateProgress();
                    break;
            }
        }
    };

    /**
     * Turns the orientation helper on only for tablets; after disableOrientation the helper is
     * null and this does nothing.
     */
    private void enableOrientation(Activity activity) {
        if (orientationSensor != null && isTablet) {
            orientationSensor.enable();
        }
    }

    /**
     * Stops the helper and drops the reference, so any later enableOrientation is a no-op; called
     * from release.
     */
    private void disableOrientation() {
        if (orientationSensor != null) {
            orientationSensor.disable();
        }
        orientationSensor = null;
    }

    /**
     * Keeps the host activity and source id, creates the orientation helper, then initHelpers
     * binds the download service and measures the screen. No controller views exist yet; they come
     * from setAnchorView.
     */
    public VideoClipController(Activity hostActivity, String sourceId) {
        super(hostActivity);
        this.hostActivity = hostActivity;
        this.showSeekButtons = true;
        this.sourceId = sourceId;
        this.orientationSensor = new com.arcsoft.privarex.utils.DeviceOrientationHelper(hostActivity);
        initHelpers();
    }

    @Override
    public void onFinishInflate() {
        if (controllerView != null) {
            bindViews(controllerView);
        }
    }

    /**
     * Looks up download records keyed by localFilePath for the share and save paths, and is the
     * source of onChanged callbacks for this controller.
     */
    DownloadManager3 downloadManager;

    private void initHelpers() {
        downloadManager = new DownloadManager3(hostActivity);
        downloadManager.addListener(this);
        // Bound once here per controller and unbound in release.
        downloadManager.bindService();

        windowManager = (WindowManager) hostActivity.getSystemService(Context.WINDOW_SERVICE);
        metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // The two sides are sorted so the result does not depend on how the device is held, e.g.
        // 1080x1920 in portrait gives {1920, 1080}.
        if(metrics.heightPixels > metrics.widthPixels){
            screenSize[0] = metrics.heightPixels;
            screenSize[1] = metrics.widthPixels;
        }else{
            screenSize[0] = metrics.widthPixels;
            screenSize[1] = metrics.heightPixels;
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
        // The controller itself takes focus so dispatchKeyEvent sees hardware keys, while children
        // that want focus get it first.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        requestFocus();

        loadAnimations();
    }

    /**
     * Appends one clip per entry of fileSize, all in the same group. The first keeps the given
     * name and later ones get an index suffix, e.g. info "Front" with three sizes gives "Front",
     * "Front(1)", "Front(2)". Stream and thumbnail URLs are built from the session token, the
     * group file id and each size. A null array adds nothing, and a non-empty one makes
     * clips.get(0), the first clip of the whole list, current.
     */
    public void addClips(String sourceId, String info, long clipGroupId, String clipGroupFId, long[] fileSize) {
        if (clips == null)
            clips = new ArrayList<RecordVideoInfo>();

        if (fileSize != null) {
            for (int i = 0; i < fileSize.length; i++) {
                RecordVideoInfo clip = new RecordVideoInfo();
                clip.setName(i == 0 ? info : info + "(" + i + ")");
                clip.setFilePath(RecordDatabaseUtils.buildFileUrl(UserSession.getToken(), clipGroupFId, fileSize[i], true));
                clip.setGroupFid(clipGroupFId);
                clip.setFileType(2);
                clip.setFileSize(fileSize[i]);
                clip.setSourceId(sourceId);
                clip.setTimeZone("ExampleVendor");
                clip.setPercent(100);
                clip.setState(1);
                clip.setThumbnailUrl(RecordDatabaseUtils.buildFileUrl(UserSession.getToken(), clipGroupFId, fileSize[i], false));
                clip.setGroupId(clipGroupId);
                clips.add(clip);
                clipNames.add(clip.getName());
            }
            if (fileSize.length > 0) {
                this.currentClip = clips.get(0);
            }
        }
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        this.mediaPlayer = player;
        updatePlayPauseIcon();
    }

    /**
     * Stores the view that showControls and hideControls require (both do nothing while it is
     * null), clears this layout's children and inflates a fresh controller, so every binding in
     * bindViews is redone.
     */
    public void setAnchorView(View view) {
        this.anchorView = view;
        removeAllViews();

        inflateController();
    }

    /**
     * Inflates with no parent; applyOrientation later updates controllerView's layout through the
     * window manager.
     */
    protected View inflateController() {
        LayoutInflater inflater = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        controllerView = inflater.inflate(R.layout.media_controller, null);
        bindViews(controllerView);

        return controllerView;
    }

    /**
     * Looks up every control in the inflated layout and wires its listeners; ids used here without
     * a null check must exist in the layout. It also applies the feature switches, fills the
     * recording time for currentClip and builds the clip strip adapter, so clips and currentClip
     * need to be set before the anchor view.
     */
    private void bindViews(View view) {
        touchContainer = (LayoutForTouch) view.findViewById(R.id.favoritesbar_viewcontainer);
        touchContainer.setOnTouchedListener(touchCallback);

        toolbarView = view.findViewById(R.id.player1bar_toolbar);
        // The top bar swallows all touches, so taps on it never reach the video area behind.
        toolbarView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        bottomView = view.findViewById(R.id.player1bar_bottom);
        // The bottom bar blocks touches in portrait but lets them through in landscape, where it
        // lies over the video.
        bottomView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return !isLandscape;
            }
        });

        //actions for tablet layout
        tabletActionsView = view.findViewById(R.id.tablet_actions);
        bottomLayout = view.findViewById(R.id.player1bar_bottom_ll);

        layerActionsView = view.findViewById(R.id.layer_actions);
        // Top padding is 0 on displays narrower than 720 px and 30 dp otherwise, e.g. 30 * 3.0
        // density = 90 px.
        layerActionsView.setPadding(0, (int) ((metrics.widthPixels < 720 ? 0 : 30) * metrics.density), 0, 0);//actions for phone layout

        shareAction = view.findViewById(R.id.action_share);
        editAction = view.findViewById(R.id.action_edit);
        saveAction = view.findViewById(R.id.action_save);
        moreAction = view.findViewById(R.id.action_more);
        deleteAction = view.findViewById(R.id.action_delete);
        renameAction = view.findViewById(R.id.action_rename);

        shareAction.setOnClickListener(actionClickListener);
        editAction.setOnClickListener(actionClickListener);
        saveAction.setOnClickListener(actionClickListener);
        moreAction.setOnClickListener(actionClickListener);
        deleteAction.setOnClickListener(actionClickListener);
        renameAction.setOnClickListener(actionClickListener);

        tabletShareAction = view.findViewById(R.id.tablet_actions_share);
        tabletEditAction = view.findViewById(R.id.tablet_actions_edit);
        tabletSaveAction = view.findViewById(R.id.tablet_actions_save);
        tabletDeleteAction = view.findViewById(R.id.tablet_actions_delete);
        tabletRenameAction = view.findViewById(R.id.tablet_actions_rename);

        tabletShareAction.setOnClickListener(actionClickListener);
        tabletEditAction.setOnClickListener(actionClickListener);
        tabletSaveAction.setOnClickListener(actionClickListener);
        tabletDeleteAction.setOnClickListener(actionClickListener);
        tabletRenameAction.setOnClickListener(actionClickListener);

        // Saving is offered only while the clip has not been downloaded; setPhoneActionsEnable
        // keeps this rule later.
        saveAction.setEnabled(!isDownloaded);
        tabletSaveAction.setEnabled(!isDownloaded);
        // The edit action is hidden in both the phone and the tablet layout.
        view.findViewById(R.id.action_ll_edit).setVisibility(View.GONE);
        tabletEditAction.setVisibility(View.GONE);
        if (!AppConfig.SUPPORT_SHARE) {
            view.findViewById(R.id.action_ll_share).setVisibility(View.GONE);
            tabletShareAction.setVisibility(View.GONE);
        }
        // With sharing off, delete and rename appear inline and more is hidden; with sharing on,
        // only more is shown, and it opens a ProgressPopup for the current clip.
        if (!AppConfig.SUPPORT_SHARE) {
            view.findViewById(R.id.action_ll_more).setVisibility(View.GONE);
            view.findViewById(R.id.action_ll_delete).setVisibility(View.VISIBLE);
            view.findViewById(R.id.action_ll_rename).setVisibility(View.VISIBLE);
        }
        else {
            view.findViewById(R.id.action_ll_more).setVisibility(View.VISIBLE);
            view.findViewById(R.id.action_ll_delete).setVisibility(View.GONE);
            view.findViewById(R.id.action_ll_rename).setVisibility(View.GONE);
        }

        // The download indicators start hidden; refreshDownloadStatus shows them while a download
        // for localFilePath is reported.
        downloadProgress = (ProgressBar) view.findViewById(R.id.downprogress);
        downloadProgress.setVisibility(View.GONE);

        progressSizeText = (TextView) view.findViewById(R.id.media_controller_progress_size_tv);

        downloadingView = view.findViewById(R.id.favoritesbar_downloading);
        downloadingView.setVisibility(View.GONE);

        downloadSuccessText = (TextView) view.findViewById(R.id.favorites_download_success);
        downloadSuccessText.setVisibility(View.GONE);

        // The downloading strip opens a DownloadDialog for the current clip. It is created on the
        // first tap and reused until a finished or failed download dismisses it and clears the
        // field.
        downloadingView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (downloadDialog == null) {
                    downloadDialog = new DownloadDialog(VideoClipController.this, hostActivity, R.style.share_dialog_style, currentClip);
                    downloadDialog.create();
                }
                downloadDialog.show();
            }
        });

        titleText = (TextView) view.findViewById(R.id.player1bar_maintitle);
        titleText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // In landscape a title tap hides the controls; in portrait it shows them for 3 s
                // if they are not up.
                if (isLandscape) {
                    hideControls();
                }
                else if (!controlsShowing) {
                    showControls(3000);
                }
            }
        });

        // The recording time is shown in the clip's own time zone. The timestamp is in seconds,
        // hence * 1000L, and is printed with the device date format, then as HH:mm plus the zone
        // name.
        if (currentClip != null) {
            TextView textTime = (TextView) view.findViewById(R.id.favoritesbar_text_time);
            DateFormat dateFormat = DeviceUtils.getDateFormat(hostActivity);
            TimeZone tz = TimeZone.getTimeZone(TimeZoneUtils2.findZoneId(currentClip.getTimeZone()));
            dateFormat.setTimeZone(tz);
            SimpleDateFormat df = new SimpleDateFormat("HH:mm z", Locale.US);
            df.setTimeZone(tz);
            textTime.setText(dateFormat.format(currentClip.getTimestamp() * 1000L) + " " + df.format(currentClip.getTimestamp() * 1000L));
            // localFilePath is the key for matching download records and callbacks, and it is
            // derived from the current clip only when not already set.
            if (TextUtils.isEmpty(localFilePath)) {
                localFilePath = RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), currentClip, true);
            }
        }
        pauseButton = (ImageButton) view.findViewById(R.id.pause);
        if (pauseButton != null) {
            pauseButton.requestFocus();
            pauseButton.setOnClickListener(pauseClickListener);
        }

        // landscape or portrait mode
        fullscreenToggle = (ToggleButton) view.findViewById(R.id.fullscreen_tb);

        fastForwardButton = (ImageButton) view.findViewById(R.id.ffwd);
        if (fastForwardButton != null) {
            fastForwardButton.setOnClickListener(fastForwardClickListener);
            // Seek buttons follow showSeekButtons only when not live; in live mode their layout
            // visibility is left as is.
            if (!isLive) {
                fastForwardButton.setVisibility(showSeekButtons ? VISIBLE : GONE);
            }
        }

        rewindButton = (ImageButton) view.findViewById(R.id.rew);
        if (rewindButton != null) {
            rewindButton.setOnClickListener(rewindClickListener);
            if (!isLive) {
                rewindButton.setVisibility(showSeekButtons ? VISIBLE : GONE);
            }
        }

        // Next and Prev are hidden unless the controller is live or has next/prev clips
        nextButton = (ImageButton) view.findViewById(R.id.next);
        if (nextButton != null && !isLive && !hasNextPrev) {
            nextButton.setVisibility(View.GONE);
        }
        prevButton = (ImageButton) view.findViewById(R.id.prev);
        if (prevButton != null && !isLive && !hasNextPrev) {
            prevButton.setVisibility(View.GONE);
        }

        seekBar = (SeekBar) view.findViewById(R.id.mediacontroller_progress);
        if (seekBar != null) {
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            // Thumb offset and side padding are both 10 dp, e.g. 20 px at density 2.
            int offset = (int) (10 * dm.density);
            if (seekBar instanceof SeekBar) {
                SeekBar seeker = seekBar;
                seeker.setOnSeekBarChangeListener(seekBarListener);
                seeker.setThumbOffset(offset);
            }
            // Progress runs from 0 to 1000, so updateProgress and onProgressChanged convert
            // through per-mille of the duration.
            seekBar.setMax(1000);
            seekBar.setPadding(offset, 0, offset, 0);
        }

        timeRemaining = (TextView) view.findViewById(R.id.time);
        timeCurrent = (TextView) view.findViewById(R.id.time_current);
        // One StringBuilder backs the Formatter, and formatTime clears it before each use so
        // earlier text never joins the next label.
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        // Add clip list
        clipsView = (HGridView) view.findViewById(R.id.clips_view);
        clipsView.setClickable(true);
        clipsView.setFocusable(true);
        clipsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the clip already playing does nothing. Otherwise localFilePath is
                // switched to the tapped clip before playback starts, so download lookups and
                // callbacks match the new clip.
                if (mediaPlayer != null && mediaPlayer.getCurrentIndex() != position) {
                    if (clips != null && position < clips.size() && position >= 0) {
                        RecordVideoInfo clip = clips.get(position);
                        if (clip != null) {
                            localFilePath = RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), clip, true);
                        }
                    }
                    mediaPlayer.playClip(position);
                }
            }
        });

        clipsView.setNumRows(1);
        // The adapter needs a list even when addClips was never called.
        if (clips == null) {
            clips = new ArrayList<RecordVideoInfo>();
        }
        clipAdapter = new ClipAdapter(this);
        clipAdapter.reloadThumbs();
        clipsView.setAdapter(clipAdapter);
        clipsView.setOnScrollListener(clipAdapter);
        clipAdapter.notifyDataSetChanged();

        // The strip shows only in portrait and only with more than one clip; updateClipsVisibility
        // repeats this rule.
        clipsView.setVisibility(!isLandscape && clips.size() > 1 ? View.VISIBLE : View.GONE);

        updateNavButtons();
    }

    /**
     * Changes the checked state without firing the listener: it is detached, the state is set,
     * then it is reattached. This lets applyOrientation sync the toggle without calling
     * setOrientation.
     */
    public void setToggleChecked(ToggleButton toggleButton, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        if (toggleButton != null) {
            toggleButton.setOnCheckedChangeListener(null);
            toggleButton.setChecked(checked);
            toggleButton.setOnCheckedChangeListener(listener);
        }
    }

    /**
     * The bottom fade listeners make the visibility changes for the bottom bar, the toolbar and
     * the download bar in landscape. Those views are shown when the fade-in starts and gone when
     * the fade-out ends, and the toolbar animations have no listener of their own.
     */
    private void loadAnimations() {
        Animation.AnimationListener bottomFadeInListener = new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                if (isLandscape) {
                    bottomView.setVisibility(View.VISIBLE);
                    toolbarView.setVisibility(View.VISIBLE);
                    downloadProgress.setVisibility(View.VISIBLE);
                }
            }
        };

        Animation.AnimationListener bottomFadeOutListener = new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                if (isLandscape) {
                    bottomView.setVisibility(View.GONE);
                    toolbarView.setVisibility(View.GONE);
                    downloadProgress.setVisibility(View.GONE);
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        };

        bottomFadeOut = AnimationUtils.loadAnimation(hostActivity, R.anim.fade_out);
        bottomFadeIn = AnimationUtils.loadAnimation(hostActivity, R.anim.fade_in);
        toolbarFadeOut = AnimationUtils.loadAnimation(hostActivity, R.anim.fade_out);
        toolbarFadeIn = AnimationUtils.loadAnimation(hostActivity, R.anim.fade_in);

        bottomFadeIn.setAnimationListener(bottomFadeInListener);
        bottomFadeOut.setAnimationListener(bottomFadeOutListener);

        // The success banner slides in, and when that ends it slides out and is then hidden, so
        // one pushTopIn start plays the whole show-and-hide.
        Animation.AnimationListener pushTopInListener = new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                downloadSuccessText.startAnimation(pushTopOut);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        };

        Animation.AnimationListener pushTopOutListener = new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                downloadSuccessText.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        };

        pushTopIn = AnimationUtils.loadAnimation(hostActivity, R.anim.push_top_in);
        pushTopOut = AnimationUtils.loadAnimation(hostActivity, R.anim.push_top_out);

        pushTopIn.setAnimationListener(pushTopInListener);
        pushTopOut.setAnimationListener(pushTopOutListener);
    }

    /**
     * Until called, both values are 0, the tap rectangle is empty and no tap toggles the controls.
     */
    public void setContentSize(int width, int height) {
        contentWidth = width;
        contentHeight = height;
    }

    /**
     * Thumbnail handed to ShareDialog by shareClip and shareEditedClip; it may stay null.
     */
    public void setThumb(Bitmap bmp) {
        thumbBitmap = bmp;
    }

    /**
     * Closes every dialog this controller may hold and nulls each reference, so isAnyDialogShowing
     * reports false afterwards and the next action builds a new dialog. ShareDialog's inner
     * progress and content dialogs are closed and cleared before the dialog itself is dropped.
     */
    public void releaseDialogs() {
        if (shareDialog != null) {
            shareDialog.dismissShareDialog();

            if (shareDialog.loadingProgressCircle != null) {
                shareDialog.loadingProgressCircle.cancel();
            }
            if (shareDialog.contentDialog != null) {
                shareDialog.contentDialog.dismiss();
            }
            shareDialog.contentDialog = null;
            shareDialog.loadingProgressCircle = null;
            shareDialog = null;
        }

        if (popup != null) {
            popup.dismiss();
            popup = null;
        }

        if (renameDialog != null) {
            renameDialog.cancel();
            renameDialog = null;
        }

        if (deleteDialog != null) {
            deleteDialog.cancel();
            deleteDialog = null;
        }

        if (extraDialog != null) {
            extraDialog.cancel();
            extraDialog = null;
        }
    }

    /**
     * Shows the controls with a 5 s auto-hide; applyOrientation calls it after each orientation
     * change.
     */
    public void showDefault() {
        showControls(5000);
    }

    /**
     * Only ever disables here: pause, rewind and fast-forward are turned off when the player
     * reports it cannot do that action, and nothing is turned back on. An
     * IncompatibleClassChangeError from the player interface is swallowed, leaving the buttons as
     * they were.
     */
    private void updateButtonStates() {
        try {
        if (pauseButton != null) {
            if (!mediaPlayer.canPause()) {
                pauseButton.setEnabled(false);
            }
        }

        if (rewindButton != null) {
            if (!mediaPlayer.canSeekBackward()) {
                rewindButton.setEnabled(false);
            }
        }

        if (fastForwardButton != null) {
            if (!mediaPlayer.canSeekForward()) {
                fastForwardButton.setEnabled(false);
            }
        }
        }catch (IncompatibleClassChangeError e){

        }
    }

    /**
     * If the controls are hidden and an anchor exists, it refreshes the labels, focuses pause,
     * starts the fade-ins in landscape and marks the controls shown. An open dialog pauses
     * playback; otherwise only the icon is redrawn. A refresh is posted at once. While playing, a
     * hide is rescheduled after timeout ms (e.g. 3000), replacing any earlier one, and a timeout
     * of 0 leaves a pending hide alone. When not playing, any pending hide is cancelled, so the
     * controls stay up.
     */
    public void showControls(int timeout) {
        if (!controlsShowing && anchorView != null) {
            updateProgress();

            // focus play pause button
            if (pauseButton != null) {
                pauseButton.requestFocus();
            }
            if (isLandscape) {
                bottomView.startAnimation(bottomFadeIn);
                toolbarView.startAnimation(toolbarFadeIn);
                downloadProgress.startAnimation(toolbarFadeIn);
            }
            controlsShowing = true;
        }

        if (isAnyDialogShowing()) {
            pausePlayback();
        }
        else {
            updatePlayPauseIcon();
        }

        handler.sendEmptyMessage(2);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            Message msg = handler.obtainMessage(1);
            if (timeout != 0) {
                handler.removeMessages(1);
                handler.sendMessageDelayed(msg, timeout);
            }
        }
        else {
            handler.removeMessages(1);
        }
    }

    public boolean isControlsShowing() {
        return controlsShowing;
    }

    /**
     * Acts only in landscape with the controls up and an anchor set, so portrait controls stay
     * visible. Pending refresh messages are dropped, and the fade-out listener hides the views
     * when it ends.
     */
    public void hideControls() {
        if (anchorView != null && isLandscape && controlsShowing) {
            handler.removeMessages(2);
            if (isLandscape) {
                bottomView.startAnimation(bottomFadeOut);
                toolbarView.startAnimation(toolbarFadeOut);
                downloadProgress.startAnimation(toolbarFadeOut);
            }
            controlsShowing = false;
        }
    }

    /**
     * isReleased is set first so the progress thread leaves its loop on its next pass. The handler
     * is emptied and set to null, which the progress thread checks before posting. Then dialogs
     * are closed, orientation sensing stops and the download service is unbound.
     */
    public void release() {
        isReleased = true;
        isClosing = false;
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler = null;
        }

        if (pendingDialog != null) {
            pendingDialog.cancel();
        }

        if (mediaLoader != null) {
            mediaLoader.dismissAll();
        }

        disableOrientation();

        downloadManager.removeListener(this);
        downloadManager.unbindService();
        releaseDialogs();
    }

    /**
     * Truncates to whole seconds and prints H:MM:SS for an hour or more, else MM:SS, e.g. 3725000
     * ms gives 1:02:05 and 65999 ms gives 01:05. The builder is shared and StringBuilder is not
     * thread-safe, so callers stay on one thread.
     */
    final String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Returns 0 without redrawing while the user drags or no player is set, and shows the stored
     * seek labels while seekPosition is above 0. Otherwise it reads position and duration, e.g.
     * 30000 of 120000 ms sets the bar to 1000 * 30000 / 120000 = 250, with the long product
     * keeping long clips from overflowing int. The position in ms is returned.
     */
    final int updateProgress() {
        if (mediaPlayer == null || userSeeking) {
            return 0;
        }

        if (seekPosition > 0) {
            updateSeekLabels();
            return 0;
        }

        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                seekBar.setProgress((int) (1000L * position / duration));
            }
            int percent = mediaPlayer.getBufferPercentage();
            if (percent * 10 < seekBar.getSecondaryProgress()) {
                seekBar.setSecondaryProgress(percent * 10);
            }
        }

        if (timeRemaining != null) {
            // The right label shows the duration rounded to the nearest second with a minus sign,
            // e.g. 59600 + 500 ms prints -01:00.
            timeRemaining.setText("-" + formatTime(duration + 500));
        }
        if (timeCurrent != null) {
            timeCurrent.setText(formatTime(position));
        }

        return position;
    }

    /**
     * Banner animated by pushTopIn and pushTopOut when a download finishes.
     */
    TextView downloadSuccessText;
    /**
     * Set true by status 4, 5 and 8 reports and false by 1, 2 and 6; status 0 leaves it unchanged.
     */
    public boolean downloadPaused;

    /**
     * Starts a background thread that loops once a second until release sets isReleased or the
     * thread is interrupted. It posts message 2 rather than touching views, so the refresh runs on
     * the handler's thread. Each call starts another thread.
     */
    public void startProgressThread() {
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    while (!isReleased) {
                        // Copying the field to a local means a release that nulls handler between
                        // the check and the post cannot cause a NullPointerException here.
                        Handler progressHandler = handler;
                        // && binds tighter than ||, so it posts when the player is stopped with
                        // isPaused false and indicatorPaused true, or in portrait, or while the
                        // controls are up.
                        if (progressHandler != null
                                && (mediaPlayer != null && !mediaPlayer.isPlaying() && !isPaused && indicatorPaused || !isLandscape || controlsShowing)) {
                            progressHandler.sendEmptyMessage(2);
                        }

                        // Decays the BACK counter by one per second, floored at 0.
                        backPressCount--;
                        if (backPressCount < 0) {
                            backPressCount = 0;
                        }

                        Thread.sleep(1000);
                    }
                }
                catch (InterruptedException e) {
                }
            }
        };
        Thread progressThread = new Thread(runnable, "ProgressThread");
        progressThread.start();
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        showControls(5000);
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        final boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
        if (uniqueDown && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                        || keyCode == KeyEvent.KEYCODE_SPACE)) {
            togglePlayPause();
            showControls(5000);
            if (pauseButton != null) {
                pauseButton.requestFocus();
            }
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                updatePlayPauseIcon();//to pause button
            }
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return super.dispatchKeyEvent(event);
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // BACK is counted for every event, down and up alike. With the count at 0, the down
            // makes it 1 (odd) and finishes the host, while the matching up makes it 2 and does
            // nothing. The progress thread's decrement can change which event lands on an odd
            // count.
            backPressCount++;
            // really do finish this activity
            if (backPressCount % 2 != 0) {
                hideControls();
                hostActivity.finish();
            }
        }
        else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // the menu key is consumed without action
        }
        else {
            showControls(5000);
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    /**
     * Builds the video rectangle from the top bar's screen position and the content size, then
     * tests the raw point with strict bounds, so the edges count as outside. In landscape with
     * controls hidden it starts at the top bar's top. In landscape with controls shown it runs
     * from below the top bar to the top of the bottom layout. In portrait it starts below the top
     * bar, e.g. a bar at y=75 with height 150 and contentHeight 607 gives 225 < y < 832.
     */
    private boolean isTouchInsideAnchor(float rawX, float rawY) {
        int x = (int) rawX;
        int y = (int) rawY;
        int[] topbarLocation = new int[2];
        toolbarView.getLocationOnScreen(topbarLocation);
        int[] buttombarLocation = new int[2];
        bottomLayout.getLocationOnScreen(buttombarLocation);
        int left = topbarLocation[0];
        int right = left + contentWidth;
        int top;
        int bottom;
        if (isLandscape) {
            if (!controlsShowing) {
                top = topbarLocation[1];
                bottom = top + contentHeight;
            }
            else {
                top = topbarLocation[1] + toolbarView.getHeight();
                bottom = buttombarLocation[1];
            }
        }
        else {
            top = topbarLocation[1] + toolbarView.getHeight();
            bottom = top + contentHeight;
        }

        if (x > left && x < right && y > top && y < bottom) {
            return true;
        }

        return false;

    }

    /**
     * Registered on LayoutForTouch in bindViews. Unlike touchListener it reacts in either
     * orientation, but hideControls still acts only in landscape.
     */
    private PlayerTouchListener touchCallback = new PlayerTouchListener() {
        public void OnTouched(float rawX, float rawY) {
            boolean inView = isTouchInsideAnchor(rawX, rawY);
            if (inView) {
                if (controlsShowing) {
                    hideControls();
                }
                else {
                    showControls(3000);
                }
            }
        }
    };

    /**
     * Does nothing before the layout is bound; otherwise it picks the icon from the player's live
     * state, so it has to run after any pause or start.
     */
    final void updatePlayPauseIcon() {
        if (controllerView == null || pauseButton == null) {
            return;
        }

        if (mediaPlayer.isPlaying()) {
            pauseButton.setImageResource(R.drawable.btn_player_pause);
        }
        else {
            pauseButton.setImageResource(R.drawable.btn_player_play);
        }
    }

    /**
     * Pauses a playing player or starts an idle one, then redraws the icon to match.
     */
    public void togglePlayPause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            isPaused = false;
        }
        else {
            mediaPlayer.start();
            isPaused = true;
        }
        Logger.info("MediaControllerFix", "doPauseResume");
        updatePlayPauseIcon();
    }

    /**
     * Pauses only if playing, and cancels any pending auto-hide so controls shown under a dialog
     * stay up.
     */
    public void pausePlayback() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            isPaused = false;
        }
        Logger.info("MediaControllerFix", "doPause");
        updatePlayPauseIcon();
        if (handler != null) {
            handler.removeMessages(1);
        }
    }

    /**
     * Leaves the pause button unselected and disabled and the bar at 0; enablePauseButton or
     * setEnabled turns the button back on.
     */
    public void resetControls() {
        if (pauseButton != null) {
            pauseButton.setSelected(false);
            pauseButton.setEnabled(false);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        if (mediaPlayer != null) {
        }
    }

    public void enablePauseButton() {
        if (pauseButton != null) {
            pauseButton.setEnabled(true);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (pauseButton != null) {
            pauseButton.setEnabled(enabled);
        }
        if (fastForwardButton != null) {
            fastForwardButton.setEnabled(enabled);
        }
        if (rewindButton != null) {
            rewindButton.setEnabled(enabled);
        }
        if (nextButton != null) {
            nextButton.setEnabled(enabled && nextClickListener != null);
        }
        if (prevButton != null) {
            prevButton.setEnabled(enabled && prevClickListener != null);
        }
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
        if (fullscreenToggle != null) {
            fullscreenToggle.setEnabled(enabled);
        }

        updateButtonStates();
        super.setEnabled(enabled);
    }

    /**
     * Follows the player's current index: it resets the bar, puts that clip's name in the title,
     * makes it currentClip and redraws the clip strip.
     */
    public void onClipSelected(int position) {
        if (seekBar != null) {
            seekBar.setProgress(0);
        }

        if (mediaPlayer != null) {
            titleText.setText(clips.get(mediaPlayer.getCurrentIndex())
                            .getName());
        }
        currentClip = clips.get(mediaPlayer.getCurrentIndex());
        clipAdapter.notifyDataSetChanged();
    }

    public void updateClipsVisibility() {
        clipsView.setVisibility(!isLandscape && clips.size() > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns null for an unset list or an index outside 0..size-1 instead of throwing.
     */
    public RecordVideoInfo getClip(int position) {
        if (clips == null || position < 0 || position >= clips.size()) {
            return null;
        }
        return clips.get(position);
    }

    private View.OnClickListener pauseClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            togglePlayPause();
            showControls(3000);
        }
    };

    /**
     * Phone and tablet buttons share this one listener and are told apart by view id; each branch
     * acts on currentClip.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.action_share:
                case R.id.tablet_actions_share:
                    if(!AppConfig.SUPPORT_SHARE){
                        if (controlsShowing) {
                            hideControls();
                        }
                        backPressCount++;
                    }

                    // A clip that is not yet downloaded is shared from the server. A downloaded
                    // one is shared as an edited clip whose file is the download's save path.
                    if (!isDownloaded) {
                        shareClip(currentClip);
                    }
                    else {
                        DownloadInfo downloadInfo = downloadManager.findInfo(localFilePath);
                        shareEditedClip(currentClip, downloadInfo != null ? downloadInfo.savePath : null, localFilePath);
                    }
                    break;

                case R.id.action_edit:
                case R.id.tablet_actions_edit:
                    break;

                case R.id.action_save:
                case R.id.tablet_actions_save:
                    // A download starts only for a clip that has not been downloaded, and only
                    // when there is a current clip.
                    if (!isDownloaded && currentClip != null) {
                        RecordOpMenuDialog.downloadClip(hostActivity, currentClip);
                    }
                    break;

                case R.id.action_rename:
                case R.id.tablet_actions_rename:
                    showRenameDialog(currentClip);
                    break;

                case R.id.action_more:
                    // Each tap builds a new ProgressPopup and keeps it in popup, so
                    // isAnyDialogShowing and releaseDialogs see the latest one.
                    popup = new ProgressPopup(VideoClipController.this, hostActivity, R.style.share_dialog_style, currentClip);
                    popup.show();
                    break;

                case R.id.action_delete:
                case R.id.tablet_actions_delete:
                    showDeleteDialog(currentClip);
                    break;

                default:
                    break;
            }
        }
    };

    private OpMenuListener opMenuListener = new OpMenuListener() {
        public void onMenuItemSelected(int item) {
        }
    };

    /**
     * A null listener leaves its button disabled; bindViews calls this as its last step.
     */
    private void updateNavButtons() {
        if (nextButton != null) {
            nextButton.setOnClickListener(nextClickListener);
            nextButton.setEnabled(nextClickListener != null);
        }

        if (prevButton != null) {
            prevButton.setOnClickListener(prevClickListener);
            prevButton.setEnabled(prevClickListener != null);
        }
    }

    /**
     * True when the share dialog or either of its inner dialogs, the popup, or the rename, delete
     * or extra dialog is showing; showControls then pauses playback.
     */
    private boolean isAnyDialogShowing() {
        if (shareDialog != null
                        && (shareDialog.isShowing()
                                        || shareDialog.contentDialog != null && shareDialog.contentDialog.isShowing() || shareDialog.loadingProgressCircle != null
                                        && shareDialog.loadingProgressCircle.isShowing())) {
            return true;
        }

        if (popup != null && popup.isShowing()) {
            return true;
        }

        if (renameDialog != null && renameDialog.isShowing()) {
            return true;
        }

        if (deleteDialog != null && deleteDialog.isShowing()) {
            return true;
        }

        if (extraDialog != null && extraDialog.isShowing()) {
            return true;
        }

        return false;
    }

    /**
     * Reuses one ShareDialog per controller. It passes the saved file path when the download
     * manager has a record for localFilePath, else null.
     */
    protected void shareClip(RecordVideoInfo clip) {
        if (clip == null) {
            return;
        }

        Bitmap thumb = thumbBitmap;
        if (shareDialog == null) {
            shareDialog = new ShareDialog(hostActivity, R.style.share_dialog_style, sourceId);
        }
        DownloadInfo downloadInfo = downloadManager.findInfo(localFilePath);
        String savePath = downloadInfo != null ? downloadInfo.savePath : null;
        shareDialog.setRecordVideoInfo(clip, thumb, isDownloaded, savePath);
        shareDialog.show();
    }

    /**
     * Uses the same dialog as shareClip but marks it as edited. The share action passes the
     * download's save path as newVideoName and localFilePath as editedVideoId.
     */
    public void shareEditedClip(RecordVideoInfo clip, String newVideoName, String editedVideoId) {
        if (clip == null) {
            return;
        }

        Bitmap thumb = thumbBitmap;
        if (shareDialog == null) {
            shareDialog = new ShareDialog(hostActivity, R.style.share_dialog_style, sourceId);
        }
        downloadManager.findInfo(localFilePath);
        shareDialog.setRecordVideoInfo(clip, thumb, isDownloaded, null);
        shareDialog.setEditedInfo(true, newVideoName, editedVideoId);
        shareDialog.show();
    }

    /**
     * Fast-forward and rewind clicks only keep the controls up for another 3 s.
     */
    private View.OnClickListener fastForwardClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            showControls(3000);
        }
    };

    private View.OnClickListener rewindClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            showControls(3000);
        }
    };

    @SuppressLint("NewApi")
    protected void showRenameDialog(final RecordVideoInfo clip) {
        if (clip == null) {
            return;
        }
        originalName = clip.getFileName();
        LayoutInflater inflater = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View root = inflater.inflate(R.layout.rename_dialog, null);
        final EditText renameInput = (EditText) root.findViewById(R.id.rename_dlg_input_new_name);
        renameInput.setTypeface(Typeface.DEFAULT);
        renameInput.setText(originalName);

        if (DeviceUtils.getSdkVersion() < 11) {
            root.setBackgroundColor(hostActivity.getResources().getColor(R.color.clr_white));
        }
        renameDialog = UiCompatUtils
                        .createAlertDialogBuilder(hostActivity)
                        .setTitle(hostActivity.getResources().getString(R.string.rename))
                        .setView(root)
                        .setPositiveButton(hostActivity.getResources().getString(R.string.btn_ok),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                String newName = renameInput.getText() == null ? null
                                                                : renameInput.getText().toString().trim();
                                                if (TextUtils.isEmpty(newName)) {
                                                    renameInput.setText(originalName);
                                                }
                                                else {
                                                    renameClip(clip, newName);
                                                }
                                                dialog.cancel();
                                                InputMethodManager imm = (InputMethodManager) hostActivity
                                                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
                                            }
                                        })
                        .setNegativeButton(hostActivity.getResources().getString(R.string.btn_cancel),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                InputMethodManager imm = (InputMethodManager) hostActivity
                                                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
                                                dialog.cancel();
                                            }
                                        }).create();

        renameDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            public void onShow(DialogInterface dlg) {
                // select the name without its extension
                String name = originalName != null ? originalName : "";
                // For example, "garden.mp4" selects 0..6, while a name without a dot selects all
                // of it; Math.min keeps the end within the text.
                int len = name.indexOf('.');
                if (len < 0) {
                    len = name.length();
                }
                renameInput.setSelection(0, Math.min(len, renameInput.length()));
            }
        });

        renameDialog.setCancelable(false);
        renameDialog.show();
    }

    /**
     * Shows the blocking progress dialog while the session renames the file. The reply, whatever
     * reason code it carries, closes that dialog, stores the name in newName and shows it in the
     * title.
     */
    protected void renameClip(RecordVideoInfo clip, final String newFilename) {
        String fileID = clip.getFileId();
        String clipSourceId = clip.getSourceId();
        connectingDialog();
        UserSession.renameFile(fileID, clipSourceId, newFilename, new RenameFileListener() {
            public void onResult(Integer reason) {
                dismissConnectingDialog();
                newName = newFilename;
                titleText.setText(newFilename);
            }
        });
    }

    @SuppressLint("NewApi")
    void showDeleteDialog(final RecordVideoInfo clip) {
        if (clip == null) {
            return;
        }

        deleteDialog = UiCompatUtils
                        .createAlertDialogBuilder(hostActivity)
                        .setTitle(hostActivity.getResources().getString(R.string.btn_delete))
                        .setMessage(hostActivity.getResources().getString(R.string.delete_clip_confirm))
                        .setPositiveButton(hostActivity.getResources().getString(R.string.btn_delete),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                deleteClip(clip, clip.getName());
                                            }
                                        })
                        .setNegativeButton(hostActivity.getResources().getString(R.string.btn_cancel),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.cancel();
                                            }
                                        }).create();
        deleteDialog.setCancelable(false);
        deleteDialog.show();
    }

    /**
     * Removes the local file at the clip's path, when that is an existing regular file, before
     * asking the server to delete the record. The progress dialog covers the screen until the
     * reply.
     */
    protected void deleteClip(final RecordVideoInfo clip, String originName) {
        String fileId = clip.getFileId();
        long parentId = clip.getParentId();
        connectingDialog();

        String path = clip.getFilePath();
        if (path != null && !path.isEmpty()) {
            File file = new File(path);
            if (file.isFile() && file.exists()) {
                file.delete();
            }
        }

        UserSession.deleteRecord(fileId, parentId, clip.getSourceId(), new DeleteFileListener() {
            public void onResult(Integer reason) {
                dismissConnectingDialog();
                // A deleted clip (0, or 30001: already gone) closes its player, back to the list.
                if (reason == 0 || reason == 30001) {
                    hostActivity.finish();
                }
            }
        });
    }

    /**
     * Shows an indeterminate progress dialog that cannot be cancelled and keeps it in
     * connectingDialog for dismissConnectingDialog.
     */
    private void connectingDialog() {
        connectingDialog = ProgressDialog.show(hostActivity, null, hostActivity.getString(R.string.connecting_message), true, true);
        connectingDialog.setCancelable(false);
        connectingDialog.setIndeterminateDrawable(hostActivity.getResources().getDrawable(R.drawable.loading_anim_large));
    }

    /**
     * Dismisses and clears the progress dialog; any exception from dismiss is printed and
     * swallowed.
     */
    final void dismissConnectingDialog() {
        try {
            if (connectingDialog != null) {
                connectingDialog.dismiss();
                connectingDialog = null;
            }
        }
        catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onChanged(String fileId) {
        if (!isDownloaded && fileId != null && fileId.equals(localFilePath)) {
            DownloadTask task = downloadManager.getTask(fileId);
            boolean isDownloading = task != null;
            if (isDownloading == true) {
                refreshDownloadStatus(hostActivity, task);
            }
        }
    }

    /**
     * Maps the task's status onto the download views. Status 0 completes the download, 1 and 2
     * show progress, 4 and 5 show progress marked paused, 6 shows the indicators without new
     * values, and 8 hides the strip and may warn about the network. For 1, 2, 4, 5 and 6 the
     * indicators appear only in portrait or while the controls show.
     */
    public void refreshDownloadStatus(final Context context, final DownloadTask request) {
        switch (request.status) {
        case 0:
            Logger.info("MediaControllerFix", "download refreshStatus[Done]");

            downloadProgress.setVisibility(View.GONE);
            downloadingView.setVisibility(View.GONE);
            progressSizeText.setVisibility(View.GONE);
            downloadProgress.setProgress(0);

            downloadSuccessText.setVisibility(View.VISIBLE);
            if ((!isTablet)) {
                tabletActionsView.setVisibility(View.VISIBLE);
            }
            else {
               setPhoneActionsEnable(true);
            }
            // After completion both save buttons are disabled, localFilePath is rebuilt for
            // currentClip and isDownloaded is set, and the flag is also pushed into an open
            // ShareDialog.
            controllerView.findViewById(R.id.action_save).setEnabled(false);
            controllerView.findViewById(R.id.tablet_actions_save).setEnabled(false);
            localFilePath = RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), currentClip, true);
            isDownloaded = true;
            if (shareDialog != null) {
                shareDialog.mIsDownloaded = isDownloaded;
            }

            if (downloadDialog != null) {
                downloadDialog.dismiss();
                downloadDialog = null;
            }

            if (isClosing) {
            }
            downloadSuccessText.startAnimation(pushTopIn);
            break;

        case 1:
        case 2:
            downloadPaused = false;
            if (!isLandscape || controlsShowing) {
                downloadProgress.setVisibility(View.VISIBLE);
                downloadingView.setVisibility(View.VISIBLE);
                progressSizeText.setVisibility(View.VISIBLE);

                tabletActionsView.setVisibility(View.GONE);
                setPhoneActionsEnable(false);
            }
            refreshDownloadProgress(context, request);
            break;

        case 4:
        case 5:
            Logger.info("MediaControllerFix", "download refreshStatus[pause]");
            downloadPaused = true;
            refreshDownloadProgress(context, request);
            if (!isLandscape || controlsShowing) {
                downloadProgress.setVisibility(View.VISIBLE);
                downloadingView.setVisibility(View.VISIBLE);
                progressSizeText.setVisibility(View.VISIBLE);

                tabletActionsView.setVisibility(View.GONE);
                setPhoneActionsEnable(false);
            }
            break;

        case 6:
            downloadPaused = false;
            if (!isLandscape || controlsShowing) {
                downloadProgress.setVisibility(View.VISIBLE);
                progressSizeText.setVisibility(View.VISIBLE);
                downloadingView.setVisibility(View.VISIBLE);

                tabletActionsView.setVisibility(View.GONE);
                setPhoneActionsEnable(false);
            }
            break;

        case 8:
            Logger.info("MediaControllerFix", "download refreshStatus[Error]");
            downloadPaused = true;

            downloadingView.setVisibility(View.GONE);

            if (downloadDialog != null) {
                downloadDialog.dismiss();
                downloadDialog = null;
            }
            if ((!isTablet)) {
                tabletActionsView.setVisibility(View.VISIBLE);
            }
            else {
               setPhoneActionsEnable(true);
            }
            // The network toast appears only when there is no connection at the time of the error.
            if (!NetworkUtils.isConnected()) {
                DeviceUtils.showToast(context, context.getResources().getString(R.string.qrc_check_network));
            }
            break;
        default:
            break;
        }
    }

    /**
     * Step 0 resets the bar. In step 1, a totalSize of -2 also resets it, -1 shows an
     * indeterminate bar with only the bytes done, and any other total gives a percentage, e.g.
     * 5242880 of 20971520 bytes gives 25 with a done/total label. Step 2 takes request.progress as
     * the value and hides the size label.
     */
    void refreshDownloadProgress(Context context, final DownloadTask request) {
        switch (request.step) {
        case 0:
            downloadProgress.setIndeterminate(false);
            downloadProgress.setProgress(0);
            break;

        case 1:
            if (request.totalSize == -2) {
                downloadProgress.setIndeterminate(false);
                downloadProgress.setProgress(0);
                break;
            }
            if (request.totalSize == -1) {
                downloadProgress.setIndeterminate(true);
                progressSizeText.setText(com.arcsoft.privarex.utils.SizeFormatUtils.formatSizeKb(context, request.doneSize));
            }
            else {
                downloadProgress.setIndeterminate(false);
                int progress = (int) (request.doneSize * 100 / request.totalSize);
                downloadProgress.setProgress(progress);
                progressSizeText.setText(com.arcsoft.privarex.utils.SizeFormatUtils.formatSizeKb(context, request.doneSize)
                        + "/" + com.arcsoft.privarex.utils.SizeFormatUtils.formatSizeKb(context, request.totalSize));
                Logger.info("", "download--progress=" + progress + ", " + "request.mDoneSize=" + request.doneSize
                        + ", " + "request.mTotalSize=" + request.totalSize);
            }
            progressSizeText.setVisibility(View.VISIBLE);
            break;

        case 2:
            downloadProgress.setIndeterminate(false);
            downloadProgress.setProgress(request.progress);
            progressSizeText.setVisibility(View.INVISIBLE);
            break;

        default:
            break;
        }
    }

    /**
     * Enables or disables the phone share, edit, save and more buttons together; save stays off
     * once isDownloaded is true, whatever enabled is.
     */
    final void setPhoneActionsEnable(final boolean enabled) {
        shareAction.setEnabled(enabled);
        editAction.setEnabled(enabled);
        saveAction.setEnabled(!isDownloaded && enabled);
        moreAction.setEnabled(enabled);
    }

    /**
     * Switches the layout for the new orientation and sets isLandscape, which the touch, hide and
     * download code reads. It updates controllerView's window layout through the window manager,
     * so that view must already be attached that way. Finally it syncs the fullscreen toggle
     * without firing setOrientation and recomputes the clip strip's visibility.
     */
    public void applyOrientation(Configuration config) {
        // An open share content dialog is resized first so it fits the new screen.
        if (shareDialog != null && shareDialog.contentDialog != null && shareDialog.contentDialog.isShowing()) {
            shareDialog.resizeContentDialog();
        }
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.info("MediaControllerFix", "current orientation: LANDSCAPE");
            isLandscape = true;
            toolbarView.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) bottomView.getLayoutParams();
            // In landscape the bottom bar loses its top margin and its inner layout is pinned to
            // the parent bottom, over the video.
            mp.topMargin = 0;
            bottomView.setLayoutParams(mp);

            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
            rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            rl.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            bottomLayout.setLayoutParams(rl);
            showDefault();

            // Fullscreen is applied both to this overlay's window layout and, through
            // setFullscreenFlags, to the host window.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                            | WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.TRANSLUCENT);
            setFullscreenFlags(true);
            windowManager.updateViewLayout(controllerView, lp);

            layerActionsView.setVisibility(View.GONE);
            //hide video player top bar
            hostActivity.findViewById(R.id.video_player_topbar).setVisibility(View.GONE);
            tabletActionsView.setVisibility(this.isTablet ? View.GONE :View.VISIBLE);
        }
        else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Logger.info("MediaControllerFix", "current orientation: PORTRAIT");
            isLandscape = false;
            toolbarView.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) bottomView.getLayoutParams();
            // In portrait the bottom bar starts below a 16:9 video as wide as the short side, e.g.
            // 1080 * 9 / 16 = 607 px.
            mp.topMargin = screenSize[1] * 9 / 16;
            bottomView.setLayoutParams(mp);

            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
            rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            rl.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            bottomLayout.setLayoutParams(rl);
            showDefault();

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                            PixelFormat.TRANSLUCENT);
            setFullscreenFlags(false);
            windowManager.updateViewLayout(controllerView, lp);

            bottomView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            layerActionsView.setVisibility(View.VISIBLE);
            // Same padding rule as in bindViews: 0 below 720 px wide, else 30 dp.
            layerActionsView.setPadding(0, (int) ((metrics.widthPixels < 720 ? 0 : 30) * metrics.density), 0, 0);
            tabletActionsView.setVisibility(View.GONE);
            //hide video player top bar
            hostActivity.findViewById(R.id.video_player_topbar).setVisibility(View.INVISIBLE);
        }

        setToggleChecked(fullscreenToggle, isLandscape, new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setOrientation(isChecked);
            }
        });

        updateClipsVisibility();
    }

    /**
     * FLAG_FULLSCREEN and FLAG_FORCE_NOT_FULLSCREEN are set as an opposite pair, so after each
     * call only one of them is on for the host window.
     */
    private void setFullscreenFlags(boolean fullscreen) {
        if(fullscreen){
            hostActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            hostActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else{
            hostActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            hostActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    /**
     * Called when the fullscreen toggle changes. On tablets the orientation helper is told the
     * wanted mode, and the helper is then enabled, which also happens only on tablets.
     */
    public void setOrientation(boolean isLandscape) {
        if (isTablet) {
            orientationSensor.setIsland(isLandscape);
        }
        enableOrientation(hostActivity);
    }

    /**
     * Stores values for updateProgress to show instead of the player's; a position of 0 turns this
     * off.
     */
    public void setSeekPosition(int position, int duration) {
        seekPosition = position;
        seekDuration = duration;
    }

    /**
     * Unlike updateProgress, the right label shows seekDuration as is, without the 500 ms
     * rounding.
     */
    public void updateSeekLabels() {
        if (timeCurrent != null && seekPosition > 0) {
            timeCurrent.setText(formatTime(seekPosition));
            timeRemaining.setText("-" + formatTime(seekDuration));
        }
    }

    /**
     * Dragging sets userSeeking so periodic refreshes leave the bar alone; each user move seeks
     * the player, and releasing the bar redraws from the player.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            userSeeking = true;
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (mediaPlayer == null || !fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }
            // Converts per-mille back to ms, e.g. 250 of 120000 ms seeks to 30000; the long cast
            // keeps the product from overflowing.
            mediaPlayer.seekTo((int) ((long) mediaPlayer.getDuration() * progress / 1000L));
            showControls(3000);
        }

        public void onStopTrackingTouch(SeekBar bar) {
            userSeeking = false;
            updateProgress();
        }
    };
}
