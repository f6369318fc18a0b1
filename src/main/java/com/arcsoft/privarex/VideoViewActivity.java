/*
 * Plays recorded video from one of three sources: a single database record found by its path, a
 * list of cloud item ids played one after another, or a local file. onCreate turns the intent
 * extras into playUrl and videoInfo, then initViews builds the VideoClipController and hooks the
 * SurfaceView. The VideoPlayer is created only when the surface first appears, and that is also
 * when playUrl is opened. Callbacks in playbackCallback drive the progress bar, wake lock,
 * controller state and clip advance. ensureFitScreen is called from several of those callbacks and
 * on configuration changes, and it sizes the surface on a worker thread. A broadcast receiver
 * tracks screen lock and network state; on network loss it stops playback and keeps the position
 * in the static savedPosition, so the next rendering callback can seek back after the URL is
 * reopened.
 */
package com.arcsoft.privarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.arcsoft.privarex.analytics.ConnectionStep;
import com.arcsoft.privarex.analytics.EventType;
import com.arcsoft.privarex.analytics.StatisticUtils;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.callback2.NetworkUtils;
import com.arcsoft.privarex.player2.VideoPlayer;
import com.arcsoft.privarex.utils.BaseActivity2;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.privarex.widget.MediaPlayerControl;
import com.arcsoft.privarex.widget.VideoClipController;
import com.arcsoft.homelink.database.RecordDatabaseUtils;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.homelink.helper.RecordQuery;
import com.cmcc.hemuyi.R;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class VideoViewActivity extends BaseActivity2 {
    private final static String TAG = "VideoViewActivity";

    /**
     * The clip being shown. onCreate sets it through one of three paths, and it is replaced
     * whenever a multi-clip list moves to another index; initViews hands it to the controller as
     * currentClip.
     */
    RecordVideoInfo videoInfo;
    /**
     * Parsed form of playUrl, reassigned every time playUrl changes; openUrl itself is always
     * given the playUrl string.
     */
    Uri videoUri;
    /**
     * When false, the next rendered-frame callback pauses the player and then sets this back to
     * true. A restarted single clip, or a list that wraps to its first item, therefore stops on
     * its first frame instead of playing on.
     */
    boolean autoStart = true;
    /**
     * Starts at -1, meaning no position; only a value above zero makes onPlayerClosed seek instead
     * of starting.
     */
    int positionWhenPaused = -1;
    /**
     * Static, so it is shared by every instance; onCreate clears it. Network loss stores the
     * playback position here, and onPlayerMuted consumes it once it lies strictly between 0 and
     * the duration.
     */
    static int savedPosition = 0;

    /**
     * Set before any finish() call so the completion listener finishes only once; it also ends the
     * retry loop in ensureFitScreen.
     */
    boolean finished = false;
    VideoView videoView = null;
    /**
     * Becomes true at the first rendered frame. Until then, buffering flags are ignored, isPlaying
     * reports false and onPause drops the player instead of pausing through the controller.
     */
    boolean rendering = false;
    /**
     * Holds the long side at index 0 and the short side at index 1, whatever the orientation: a
     * 1080x1920 portrait display gives {1920, 1080}.
     */
    private int[] screenSize = new int[2];
    /**
     * Output of computeFitSize as {width, height}; only the fit thread writes it.
     */
    private final int[] fitSize = new int[2];
    ViewGroup videoContainer;
    private ViewGroup containerView;
    private RelativeLayout freezedLayout;
    SurfaceView videoSurface;

    private Bitmap thumbBitmap;

    AlertDialog errorDialog;
    VideoClipController mediaController;
    View progressBar;
    TextView messageText;
    /**
     * Tracked by screenReceiver: true after the screen turns off, false once the user unlocks.
     */
    boolean screenLocked = false;

    private ArrayList<String> recordedNames = null;
    /**
     * Both flags come from intent extras and are copied unchanged into the controller by
     * initViews.
     */
    private boolean downloadFlag, recordDowningPause;
    /**
     * Ensures the first window-focus change shows the default controls and later changes leave
     * them alone.
     */
    private boolean anchorShown = false;
    private String downloadUrl;
    private String title;
    private String macId;
    private long itemId;
    /**
     * Cloud item ids, set only for intent type 1; currentIndex is the position in this array of
     * the clip now playing.
     */
    long[] itemIds;
    int currentIndex;
    private boolean fullLayout = true;
    /**
     * playUrl is what the player opens; downloadServer is used with the session token to build a
     * URL for each cloud item id.
     */
    String downloadServer, playUrl;

    private PowerManager.WakeLock wakeLock;

    /**
     * On prepare this attaches infoListener, enables the controller, shows its default controls,
     * starts the progress thread and hides the spinner. If network loss had set indicatorPaused,
     * playback is paused again straight away.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer player) {
            player.setOnInfoListener(infoListener);
            mediaController.setEnabled(true);
            mediaController.isPaused = true;
            mediaController.showDefault();
            mediaController.startProgressThread();
            progressBar.setVisibility(View.GONE);

            if (mediaController.indicatorPaused)
                mediaController.pausePlayback();
        }
    };

    /**
     * Pins the seek bar at its maximum so the end shows as complete, then finishes the activity,
     * guarded by finished so it happens only once.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaplayer) {
            mediaController.seekBar.setProgress(mediaController.seekBar.getMax());
            if (!finished) {
                finished = true;
                finish();
            }
        }
    };
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int whatError, int extra) {
            // Server death gets its own log line; any other error logs both codes. Neither case is
            // handled here.
            switch (whatError) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Log.e(TAG, "MediaPlayer.MEDIA_ERROR_SERVER_DIED");
                break;
            default:
                Log.e(TAG, "Error: " + whatError + "," + extra);
                break;
            }
            return false; // true if method handled the error, false if it didn't.
                          // Returning false, or not having an OnErrorListener at all, will
                          // cause the OnCompletionListener to be called.
        }
    };
    /**
     * Buffering start and end show and hide the spinner; the other info codes are only logged.
     * Returning false reports the event as not handled.
     */
    MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                progressBar.setVisibility(View.VISIBLE);
                Log.e(TAG, "buffering start---------" + videoView.getBufferPercentage());
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                progressBar.setVisibility(View.GONE);
                Log.e(TAG, "buffering end---------" + videoView.getBufferPercentage());
            } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING) {
                Log.e(TAG, "MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING");
            } else if (what == MediaPlayer.MEDIA_INFO_METADATA_UPDATE) {
                Log.e(TAG, "MediaPlayer.MEDIA_INFO_METADATA_UPDATE");
            } else if (what == MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING) {
                Log.e(TAG, "MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING");
            } else if (what == MediaPlayer.MEDIA_INFO_UNKNOWN) {
                Log.e(TAG, "MediaPlayer.MEDIA_INFO_UNKNOWN");
            }
            return false;
        }
    };

    /**
     * Receives the three actions registered in onCreate. The network action is forwarded to
     * onNetworkStateChanged; the screen-off and user-present actions only flip screenLocked.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("com.cmcc.hemuyi.NetworkStateChanged")) {
                    onNetworkStateChanged(intent);
                }
               if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
                    Log.i(TAG, "User locked the screen");
                    screenLocked = true;
                } else if (action.equalsIgnoreCase(Intent.ACTION_USER_PRESENT)) {
                    Log.i(TAG, "User unlock the screen");
                    screenLocked = false;
                }
            }
        }
    };

    /**
     * The surface lifecycle decides when the player exists: the first created surface builds it,
     * and later surfaces rebind to it.
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Detaches the surface from the player but keeps the player, so a new surface can be
            // bound in surfaceCreated without reopening the URL.
            if (player != null) {
                player.setSurface((SurfaceHolder) null);
            }
            Log.i(TAG, "surface destroyed: " + holder);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.i(TAG, "surface created: " + holder);
            // No player yet: one is built with playbackCallback, given this surface, and told to
            // open playUrl. This is the second recorded step of the playback statistic.
            if (player == null) {
                player = new VideoPlayer(playbackCallback);
                player.setSurface(holder);
                Log.i(TAG, "set url: " + playUrl);
                StatisticUtils.recordStep(EventType.PlayRecordedVideo, ConnectionStep.Step2);
                player.openUrl(playUrl);
            } else {
                // An existing player, kept by onPause when rendering was under way, only needs the
                // new surface and a restarted progress thread.
                progressBar.setVisibility(View.GONE);
                player.bindSurface(holder);
                mediaController.startProgressThread();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.i(TAG, String.format("surface chagned: %s, %s, %s, %s", holder, format, width, height));
            if (player == null)
                return;
        }
    };

    // player module
    VideoPlayer player;

    /**
     * Receives the player's events. The text in each log line does not match the method name, so
     * read the code when mapping a log line to a branch.
     */
    PlayerListener playbackCallback = new PlayerListener() {

        @Override
        public void onPlayerStopped(PlayerControl control) {
            Log.i(TAG, "IPlaybackCallback onPlayerTrackEnd: " + control);
            if (hasMultipleItems()) {
                // The lower bound keeps itemIds[currentIndex] in range after the increment; for
                // example with length 3 only indexes 0 and 1 may advance.
                if (currentIndex >= 0 && currentIndex < itemIds.length - 1) {
                    currentIndex++;
                    String url = RecordDatabaseUtils.buildFileUrl(UserSession.getToken(), downloadServer, itemIds[currentIndex], true);
                    videoUri = Uri.parse(url);
                    playUrl = url;
                    Log.i(TAG, "fileToPlay3, isTokenEmpty?=" + TextUtils.isEmpty(UserSession.getToken()));

                    videoInfo = mediaController.getClip(currentIndex);
                    mediaController.currentClip = videoInfo;

                    if (player != null) {
                        // The old stream is stopped and the controller is told about the new index
                        // before the next URL is opened with the spinner showing.
                        player.stop();
                        mediaController.onClipSelected(currentIndex);
                        progressBar.setVisibility(View.VISIBLE);
                        player.openUrl(playUrl);
                    }
                } else {
                    // start from first clip
                    currentIndex = 0;
                    String url = RecordDatabaseUtils.buildFileUrl(UserSession.getToken(), downloadServer, itemIds[currentIndex], true);
                    videoUri = Uri.parse(url);
                    playUrl = url;
                    Log.i(TAG, "fileToPlay3, isTokenEmpty?=" + TextUtils.isEmpty(UserSession.getToken()));

                    videoInfo = mediaController.getClip(currentIndex);
                    mediaController.currentClip = videoInfo;

                    if (VideoViewActivity.this.player != null) {
                        mediaController.onClipSelected(currentIndex);
                    }
                    // The wrap path resets the controls and reopens without stopping the player or
                    // showing the spinner, unlike the advance path above.
                    mediaController.resetControls();
                    player.openUrl(playUrl);
                    autoStart = false;
                }
            } else {
                mediaController.resetControls();
                player.openUrl(playUrl);
                autoStart = false;
            }
        }

        @Override
        public void onPlayerEvent(int event) {
        }

        @Override
        public void onStateError(PlayerControl control, int status, int err) {
            Log.i(TAG, String.format("IPlaybackCallback onPlayerStatusChanged: %s, %s, %s", control, status, err));

            if (status == 0) {
                showErrorDialog();
            }
        }

        @Override
        public void onStateChanged(PlayerControl control, int status) {
            Log.i(TAG, String.format("IPlaybackCallback onPlayerStatusChanged: %s, %s", control, status));

            if (VideoViewActivity.this.player.isPlaying()) {
                setWakeLock(true);
            } else {
                setWakeLock(false);
            }
        }

        @Override
        public void onPlayerFlag(PlayerControl control, boolean flag) {
            Log.i(TAG, String.format("IPlaybackCallback onPlayerBuffering: %s, %s", control, flag));
            if (rendering) {
                if (flag) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onPlayerClosed(PlayerControl control) {
            Log.i(TAG, "IPlaybackCallback onPlayerPrepared: " + control);

            if (control != null) {
                ensureFitScreen();
                if (positionWhenPaused > 0 && VideoViewActivity.this.player != null) {
                    VideoViewActivity.this.player.seekTo(positionWhenPaused);
                } else if (mediaController.indicatorPaused) {
                    mediaController.pausePlayback();
					mediaController.setEnabled(true);
                } else {
                    control.start();
                }
            }
        }

        @Override
        public void onPlayerReady(PlayerControl control) {
            ensureFitScreen();
        }

        @Override
        public void onPlayerMuted(PlayerControl control, boolean rendered) {
            StatisticUtils.recordStep(EventType.PlayRecordedVideo, ConnectionStep.Step3);
            Log.i(TAG, String.format("IPlaybackCallback onPlayerRendering: %s, %s", control, rendered));

            if (rendered) {

                progressBar.setVisibility(View.GONE);
                rendering = true;
                if (control != null) {
                	ensureFitScreen();
                }
                // A restart that asked for no autostart is paused here. autoStart goes back to
                // true so only this one render is affected.
                if (!autoStart) {
                    if (mediaController != null)
                        mediaController.enablePauseButton();
                    playerControl.pause();
                    autoStart = true;
                }

                if (mediaController != null) {
                    mediaController.setEnabled(true);
                	mediaController.isPaused = true;
                    mediaController.showDefault();
                    mediaController.startProgressThread();
                }
                // Restores the position saved on network loss. Example: savedPosition 42000 with a
                // duration of 120000 seeks to 42000. A value of 0, or one at or past the duration,
                // is left as it is.
                if (savedPosition > 0 && savedPosition < player.getDuration()) {
                    VideoViewActivity.this.player.seekTo(savedPosition);
                    savedPosition = 0;
                    mediaController.setSeekPosition(savedPosition, player.getDuration2());
                    mediaController.setEnabled(true);
                }
            }
        }
    };

    /**
     * Adapter the controller calls for playback. Every method that touches player checks it for
     * null first, so controls pressed before the surface exists do nothing, or report 0 and false.
     */
    MediaPlayerControl playerControl = new MediaPlayerControl() {
        @Override
        public void start() {
            if (player != null) {
                Log.i(TAG, "MediaPlayerControl.start()");
                player.start();
            }
            // Clears the network-loss pause mark, so a later prepare or close callback will not
            // pause the playback the user just started.
            if (mediaController.indicatorPaused)
                mediaController.indicatorPaused = false;
        }

        @Override
        public void seekTo(int seekpos) {
            Log.i("CheckPosition", "try seek to: " + seekpos);
            if (player != null)
                player.seekTo(seekpos);
            else
                Log.i("CheckPosition", "player is null");
        }

        @Override
        public void pause() {
            if (player != null) {
                Log.i(TAG, "MediaPlayerControl.pause()");
                player.pause3();
            }
        }

        @Override
        public boolean isPlaying() {
            // Also needs rendering, so the controller sees not playing until the first frame
            // arrives.
            return player != null && rendering && player.isPlaying();
        }

        @Override
        public int getDuration() {
            return player != null ? player.getDuration2() : 0;
        }

        @Override
        public int getCurrentPosition() {
            return player != null ? player.getCurrentPosition() : 0;
        }

        @Override
        public int getBufferPercentage() {
            return player != null ? player.getBufferPercent() : 0;
        }

        @Override
        public boolean canPause() {
            return player != null;
        }

        @Override
        public boolean canSeekBackward() {
            return player != null;
        }

        @Override
        public boolean canSeekForward() {
            return player != null;
        }

        @Override
        public void selectClip(int index) {
            currentIndex = index;
            String url = RecordDatabaseUtils.buildFileUrl(UserSession.getToken(), downloadServer, itemIds[currentIndex], true);
            videoUri = Uri.parse(url);
            playUrl = url;
            Log.i(TAG, "fileToPlay4, isTokenEmpty?=" + TextUtils.isEmpty(UserSession.getToken()));

            videoInfo = mediaController.getClip(currentIndex);
            mediaController.currentClip = videoInfo;

            if (player != null) {
                player.stop();
                mediaController.onClipSelected(currentIndex);
                progressBar.setVisibility(View.VISIBLE);
                player.openUrl(playUrl);
            }
        }

        @Override
        public int getClipIndex() {
            return currentIndex;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate start");
        // The window pixel format is set before super.onCreate and setContentView, and matches the
        // surface type that initViews picks from the same setting.
        if (AppConfig.DefaultVideoSize.useHardwareSurface()) {
            getWindow().getAttributes().format = PixelFormat.YCbCr_420_SP;
        } else {
            getWindow().getAttributes().format = PixelFormat.RGBA_8888;
        }

        super.onCreate(savedInstanceState);
        // Clears a position left by an earlier instance in the static field, so this clip does not
        // seek to it.
        savedPosition = 0;
        setContentView(R.layout.videoview);
        fullLayout = DeviceUtils.isFullLayoutEnabled(this);
        // Phones without the full layout are held to sensor landscape; full-layout devices may
        // rotate freely.
        if (!fullLayout) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // Initialization runs in portrait too: the manifest keeps the activity through turns, so the
        // sensor-landscape request above reaches it as onConfigurationChanged, which needs mediaController.
        {
            Intent intent = getIntent();

            thumbBitmap = intent.getParcelableExtra("thumb_bitmap");
            recordedNames = intent.getStringArrayListExtra("recordedvideos_name");
            downloadFlag = intent.getBooleanExtra("download_flag", false);
            downloadUrl = intent.getStringExtra("com.cmcc.hemuyi.DownloadUrl");
            downloadServer = intent.getStringExtra("com.cmcc.hemuyi.downloadserver");
            // 0 looks up a stored record by origin path, 1 plays a list of cloud item ids starting
            // at the first, and 2 plays a local file path. Any other value throws from onCreate.
            int userDefType = intent.getIntExtra("com.cmcc.hemuyi.userdeftype", 0);

            if (userDefType == 0) {
                String fileToPlayPath = (String) intent.getCharSequenceExtra("com.cmcc.hemuyi.path");
                Log.i(TAG, "fileToPlayPath=" + fileToPlayPath);

                macId = (String) intent.getCharSequenceExtra("com.cmcc.hemuyi.src");
                title = (String) getIntent().getCharSequenceExtra("com.cmcc.hemuyi.Title");
                // Looks up the stored record by device id and origin path; the play URL is then
                // built from that record and the session token.
                videoInfo = RecordQuery.findByOriginPath(VideoViewActivity.this, macId, fileToPlayPath);
				recordDowningPause = getIntent().getBooleanExtra("record_downingpause", false);

                if (videoInfo == null) {
                    finished = true;
                    finish();
                }
				String url = RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), videoInfo, true);
                videoUri = Uri.parse(url);
                playUrl = url;

                Log.i(TAG, "fileToPlay1, isTokenEmpty?=" + TextUtils.isEmpty(UserSession.getToken()));
            } else if (userDefType == 1) {
                macId = (String) intent.getCharSequenceExtra("com.cmcc.hemuyi.src");
                title = (String) getIntent().getCharSequenceExtra("com.cmcc.hemuyi.Title");
                itemIds = getIntent().getLongArrayExtra("com.cmcc.hemuyi.itemids");
				recordDowningPause = getIntent().getBooleanExtra("record_downingpause", false);
                // An empty id list ends the activity here, before index 0 is read.
                if (itemIds == null || itemIds.length == 0) {
                    finished = true;
                    finish();
                    return;
                }

                currentIndex = 0;
                // The first id's URL is built from the token and the download server extra.
                String url = RecordDatabaseUtils.buildFileUrl(UserSession.getToken(), downloadServer, itemIds[currentIndex], true);
                videoUri = Uri.parse(url);
                long starttime = getIntent().getLongExtra("com.cmcc.hemuyi.starttime", 0L);
                playUrl = url;
                Log.i(TAG, "fileToPlay2, isTokenEmpty?=" + TextUtils.isEmpty(UserSession.getToken()));

                // Builds a record for the first id from the extras, so the controller has a
                // current clip even without a database row.
                videoInfo = new RecordVideoInfo();
                videoInfo.setTitle(title);
                videoInfo.setFilePath(playUrl);
                videoInfo.setDownloadServer(downloadServer);
                videoInfo.setRecordType(2);
                videoInfo.setItemId(itemIds[currentIndex]);
                videoInfo.setMacId(macId);
                videoInfo.setProvider("ArcSoftCloud");
                videoInfo.setState(100);
                videoInfo.setSourceType(1);
                videoInfo.setStartTime(starttime);
            } else if (userDefType == 2) {
                title = getIntent().getStringExtra("com.cmcc.hemuyi.Title");
                // For local files the path itself is handed to openUrl, and videoUri is made from
                // it as a file Uri.
                playUrl = getIntent().getStringExtra("com.cmcc.hemuyi.path");
                Log.i(TAG,"fileToPlay5, path:" + playUrl);

                itemId = getIntent().getLongExtra("com.cmcc.hemuyi.itemid", 0L);
                macId = getIntent().getStringExtra("com.cmcc.hemuyi.macid");
                long startTime = getIntent().getLongExtra("com.cmcc.hemuyi.starttime", 0L);
                videoUri = Uri.fromFile(new File(playUrl));

                videoInfo = new RecordVideoInfo();
                videoInfo.setTitle(title);
                videoInfo.setFilePath(playUrl);
                videoInfo.setItemId(itemId);
                videoInfo.setMacId(macId);
                videoInfo.setStartTime(startTime);
                // downloadServer is whatever the intent carried, which is null when the extra is
                // absent.
                videoInfo.setDownloadServer(downloadServer);

            } else {
                throw new IllegalArgumentException("Invalid User Intent Data Type");
            }
            // Registered only on the paths that reach here. The early return for an empty id list
            // skips it, which is why onDestroy catches IllegalArgumentException when it
            // unregisters.
            IntentFilter screenFilter = new IntentFilter();
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenFilter.addAction(Intent.ACTION_USER_PRESENT);
            screenFilter.addAction("com.cmcc.hemuyi.NetworkStateChanged");
            registerReceiver(screenReceiver, screenFilter);
            // initViews must come first: updateLayoutHeights reads mediaController and the views
            // that initViews looks up.
            initViews();
            updateLayoutHeights();

            Log.i(TAG, "onCreate end");
        }
    }

    /**
     * An existing lock is always released before a new one is taken, so at most one lock is held.
     * When playback is not running, no lock is held. A held lock is released in onPause, or when
     * the next call replaces it.
     */
    public void setWakeLock(boolean hold) {

        Log.i(TAG, "setWakeLock():" + hold);
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }

        PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
        if (hold) {
            // A bright screen lock, tagged with the class name. ON_AFTER_RELEASE makes the screen
            // stay on a little longer after release instead of going dark at once.
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, this.getClass().getName());
            wakeLock.acquire();
        }
    }

    @SuppressWarnings("deprecation")
    public void initViews() {
        // The layout's VideoView stays hidden; frames go to the SurfaceView through the player.
        findViewById(R.id.video_view).setVisibility(View.GONE);
        videoContainer = (ViewGroup) findViewById(R.id.video_view_ll_video);
        videoSurface = (SurfaceView) findViewById(R.id.video_view_sv_video);

        SurfaceHolder holder = videoSurface.getHolder();
        // Adding the callback here means creating the surface is what builds the player and opens
        // playUrl.
        holder.addCallback(surfaceCallback);
        holder.setSizeFromLayout();
        holder.setFormat(DeviceUtils.getSurfaceFormat());
        if (AppConfig.DefaultVideoSize.useHardwareSurface()) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        } else {
            holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        }

        containerView = (ViewGroup) findViewById(R.id.video_view_container);
        freezedLayout = (RelativeLayout) findViewById(R.id.playerbar_ll_freezed);
        messageText = (TextView) findViewById(R.id.player1bar_text_msg);
        // The controller gets its device id from videoInfo when a record exists, else from the
        // intent extra.
        mediaController = new VideoClipController(VideoViewActivity.this, videoInfo != null ? videoInfo.getMacId() : macId);
        mediaController.currentClip = videoInfo;
        mediaController.isTablet = fullLayout;
		mediaController.downloadPaused = recordDowningPause;
        mediaController.isDownloaded = downloadFlag;
        mediaController.localFilePath = downloadUrl;
        mediaController.clipNames = recordedNames;

        // itemIds is null for intent types 0 and 2, so the controller then receives no list.
        mediaController.addClips(macId, title, getIntent().getLongExtra("com.cmcc.hemuyi.starttime", 0L), downloadServer, itemIds);
        mediaController.setMediaPlayer(playerControl);
        mediaController.setAnchorView(findViewById(R.id.video_player_layout));
        mediaController.titleText.setText(title);
        // Controls stay disabled until a prepare or first-frame callback enables them.
        mediaController.setEnabled(false);
        mediaController.setThumb(thumbBitmap);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        // Normalizes screenSize to {long, short} and records orientation on the controller; for
        // example 1080 wide by 1920 high gives isLandscape false and {1920, 1080}.
        if (screenHeight > screenWidth) {
            mediaController.isLandscape = false;
            screenSize[0] = screenHeight;
            screenSize[1] = screenWidth;
        } else {
            mediaController.isLandscape = true;
            screenSize[0] = screenWidth;
            screenSize[1] = screenHeight;
        }

        Configuration configuration = getResources().getConfiguration();
        // Landscape shows the controller as a full-screen overlay with the bottom bar pinned to
        // the bottom and no top margin. The tablet actions appear only when the full layout is
        // off.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            mediaController.windowManager.addView(mediaController.controllerView, layoutParams);

            findViewById(R.id.video_player_topbar).setVisibility(View.GONE);
            MarginLayoutParams params = (MarginLayoutParams) mediaController.bottomView.getLayoutParams();
            params.topMargin = 0;
            mediaController.bottomView.setLayoutParams(params);

            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) mediaController.bottomLayout.getLayoutParams();
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            mediaController.bottomLayout.setLayoutParams(rlParams);

            mediaController.toolbarView.setVisibility(View.VISIBLE);
            mediaController.layerActionsView.setVisibility(View.GONE);
            mediaController.tabletActionsView.setVisibility(fullLayout ? View.GONE : View.VISIBLE);
        } else {
            WindowManager.LayoutParams params2 = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            mediaController.windowManager.addView(mediaController.controllerView, params2);

            findViewById(R.id.video_player_topbar).setVisibility(View.INVISIBLE);
            MarginLayoutParams params = (MarginLayoutParams) mediaController.bottomView.getLayoutParams();
            // Portrait places the controls under a 16:9 video area across the short side: with a
            // 1080 px short side the margin is 1080 * 9 / 16 = 607 px.
            params.topMargin = (screenSize[1] * 9 / 16);
            mediaController.bottomView.setLayoutParams(params);

            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) mediaController.bottomLayout.getLayoutParams();
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            mediaController.bottomLayout.setLayoutParams(rlParams);

            mediaController.toolbarView.setVisibility(View.VISIBLE);
            mediaController.layerActionsView.setVisibility(View.VISIBLE);
            mediaController.tabletActionsView.setVisibility(View.GONE);
        }
        mediaController.applyOrientation(configuration);

        // The spinner shows from start-up until a prepare or rendered-frame callback hides it.
        progressBar = findViewById(R.id.playerbar_progressbar);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart start");
        Log.i(TAG, "onStart end");
        super.onStart();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!anchorShown) {
            mediaController.showDefault();
            anchorShown = true;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause start");
        if (rendering) {
            mediaController.pausePlayback();
        } else if (player != null) {
            player.pause();
            player = null;
        }

        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }

        Log.d(TAG, "OnStop: mPositionWhenPaused = " + positionWhenPaused);
        Log.i(TAG, "onPause end");
        super.onPause();

    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume start");
        if (!screenLocked) {
        }

        Log.i(TAG, "onResume end");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy start");
        finished = true;
        if (errorDialog != null) {
            errorDialog.dismiss();
        }

        if (mediaController != null) {
            mediaController.windowManager.removeView(mediaController.controllerView);
            mediaController.release();
            mediaController = null;
        }
        if (player != null) {
            player.pause();
            player = null;
        }
        try {
            unregisterReceiver(screenReceiver);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "receiver not registered");
        }

        Log.i(TAG, "onDestroy end");
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            if (mediaController.isLandscape) {
                if (!mediaController.isControlsShowing()) {
                    mediaController.showDefault();
                } else {
                    mediaController.hideControls();
                }
            }
            break;
        }
        return false;
    }

    /**
     * True only for an id list with two or more entries; it decides between advancing and
     * replaying, and whether an error finishes the activity.
     */
    final boolean hasMultipleItems() {
        return itemIds != null && itemIds.length > 1;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;
        if (screenHeight > screenWidth) {
            screenSize[0] = screenHeight;
            screenSize[1] = screenWidth;
        } else {
            screenSize[0] = screenWidth;
            screenSize[1] = screenHeight;
        }

        mediaController.applyOrientation(config);
        updateLayoutHeights();
        ensureFitScreen();

        super.onConfigurationChanged(config);

    }

    final void showErrorDialog() {
        // Replaces any dialog already showing. A hidden activity on API levels below 11 gets a
        // toast instead. With a single clip, pressing OK or dismissing finishes the activity; with
        // a list the activity stays.
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }

        if (!isVisble() && DeviceUtils.getSdkVersion() < 11) {
            DeviceUtils.showToast(this, getString(R.string.file_open_failed));
        }else {
			errorDialog = UiCompatUtils.createAlertDialogBuilder(this).setTitle(R.string.we_are_sorry).setMessage(R.string.file_open_failed).setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
				
	            @Override
	            public void onClick(DialogInterface dialog, int whichButton) {
	                dialog.dismiss();
	                errorDialog = null;
	                // Adds a hint to check the connection when the device is offline.
	                if (!NetworkUtils.isConnected()) {
	                    DeviceUtils.showToast(VideoViewActivity.this, getString(R.string.check_wifi_done));
	                }
	                if (!hasMultipleItems()) {
	                    finish();
	                }
	            }
	        }).create();
	        errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	            @Override
	            public void onDismiss(DialogInterface dialog) {
	                if (!hasMultipleItems()) {
	                    finish();
	                }
	            }
	        });
	        // Not cancelable, so the back key cannot close the dialog and the OK button must be
	        // used.
	        errorDialog.setCancelable(false);
	        errorDialog.show();
			
		}
    }

    final void ensureFitScreen() {
        // Starts a new thread on each call. It polls fitForCurrentSetting up to 30 times at 100
        // ms, which is about 3 seconds, and stops early on success or once finished is set.
        final String threadName = "EnsureFitScreenThread";
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "To ensure fit screen start");
                int count = 0;
                while (!finished && count < 30) {
                    if (fitForCurrentSetting()) {
                        Log.i(TAG, "To ensure fit screen success");
                        break;
                    } else {
                        Log.i(TAG, "To ensure fit screen sleep and retry");
                        count++;
                        SystemClock.sleep(100);
                    }
                }

                Log.i(TAG, "To ensure fit screen end");
            }
        }, threadName).start();
    }

    private void updateLayoutHeights() {
        // Landscape lets the frozen and tips layouts fill the parent. Portrait gives them 9/16 of
        // the short side, for example 1080 * 9 / 16 = 607 px, matching the controller's top
        // margin.
        LayoutParams layoutParams = freezedLayout.getLayoutParams();
        LayoutParams layoutParams2 = containerView.findViewById(R.id.playerbar_ll_tips).getLayoutParams();
        if (mediaController.isLandscape) {
            layoutParams.height = LayoutParams.MATCH_PARENT;
            layoutParams2.height = LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.height = screenSize[1] * 9 / 16;
            layoutParams2.height = screenSize[1] * 9 / 16;
        }

        freezedLayout.setLayoutParams(layoutParams);
        containerView.findViewById(R.id.playerbar_ll_tips).setLayoutParams(layoutParams2);
    }

    final boolean fitForCurrentSetting() {
        // Runs on the fit thread. It computes the surface size there and posts the view changes to
        // the UI thread, and returns false only while the player or a video size is missing.
        if (player == null) {
            return false;
        }

        // Without a usable video size, false is returned so ensureFitScreen retries.
        try {
            if (!computeFitSize()) {
                return false;
            }
            final MarginLayoutParams layoutParams = (MarginLayoutParams) videoSurface.getLayoutParams();

            // The params are rewritten only when the fitted size differs from what the surface
            // already has.
            if (layoutParams.width != fitSize[0] || layoutParams.height != fitSize[1]) {
                layoutParams.width = fitSize[0];
                layoutParams.height = fitSize[1];
                Log.e("fitForCurrentSetting", "l:" + layoutParams.leftMargin + "t:" + layoutParams.topMargin + ":" + layoutParams.rightMargin + "b:" + layoutParams.bottomMargin);
            }
            mediaController.setContentSize(layoutParams.width, layoutParams.height);

            // In landscape, a fitted box wider in ratio than the screen is stretched to the full
            // screen. Example: a 1920x1200 screen and a 1280x720 video give a 1920x1080 fit;
            // 1920*1200 exceeds 1080*1920, so the surface becomes 1920x1200.
            if (mediaController.isLandscape && fitSize[0] * screenSize[1] > fitSize[1] * screenSize[0]) {
                layoutParams.bottomMargin = 0;
                layoutParams.topMargin = 0;

                layoutParams.width = screenSize[0];
                layoutParams.height = screenSize[1];
            } else {
                layoutParams.bottomMargin = 0;
                layoutParams.topMargin = 0;

            }

            // Layout changes must happen on the UI thread; player is checked again because onPause
            // or onDestroy may have cleared it in the meantime.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (player != null) {
                        final LayoutParams containerParams = videoContainer.getLayoutParams();
                        containerParams.width = layoutParams.width;
                        containerParams.height = layoutParams.height;
                        // The player's viewport gets the same size as the container and surface so
                        // the picture fills the view.
                        player.setViewport(0, 0, layoutParams.width, layoutParams.height);

                        Log.v("", "fitScreen:setDisplayRect params.width=" + layoutParams.width + ", params.height=" + layoutParams.height);
                        Log.i(TAG, String.format("setDisplayRect: 0, 0, %s, %s", layoutParams.width, layoutParams.height));

                        videoContainer.setLayoutParams(containerParams);
                        videoSurface.setLayoutParams(layoutParams);

                        Log.i(TAG, String.format("setLayoutParams: %s, %s", layoutParams.width, layoutParams.height));
                    }
                }
            });

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;

    }

    // Fits the video into a 16:9 box of the screen width, keeping its aspect ratio
    private boolean computeFitSize() {
        int width = player.getWidth();
        int height = player.getHeight();
        // The box is as wide as the screen side now horizontal, and 9/16 of that width high.
        int screen_width = mediaController.isLandscape ? screenSize[0] : screenSize[1];
        int screen_height = screen_width * 9 / 16;

        if (screen_width <= 0 || screen_height <= 0) {
            return false;
        }

        if (width <= 0 || height <= 0) {
            return false;
        }

        Log.e(TAG, "fit W = " + screen_width + " fit H = " + screen_height);

        // Each zoom is the scale that makes one dimension fill the box, and the smaller one wins.
        // Example: a 2340 px box (1316 high) and a 1280x720 video give a height zoom of about
        // 1.8278 against a width zoom of 1.828125, so the height fills and the width becomes 2339.
        float height_zoom = (float) screen_height / (float) height;
        float width_zoom = (float) screen_width / (float) width;

        if (height_zoom > width_zoom) {
            fitSize[0] = screen_width;
            fitSize[1] = (int) (height * width_zoom);
        } else {
            fitSize[1] = screen_height;
            fitSize[0] = (int) (width * height_zoom);

            // The gap left by float truncation is closed when it is 1 to 3 px; in the example
            // above 2340 - 2339 = 1, so the width snaps to 2340.
            int top = screen_width - fitSize[0];
            if (top > 0 && top <= 3) {
                fitSize[0] = screen_width;
            }

        }
        return true;
    }

    public void onNetworkStateChanged(Intent intent) {
        // A missing extra counts as connected. On loss, only a playing or paused player is
        // stopped: the pause mark is set, a message is shown, the position is saved and the
        // controls are disabled. On reconnect, a player that is not playing reopens playUrl;
        // onPlayerMuted later seeks back to savedPosition, and the pause mark makes onPlayerClosed
        // stay paused.
        boolean connected = intent.getBooleanExtra("com.cmcc.hemuyi.NetworkCurrentState", true);
        // 断线
        if (!connected) {
            if (player != null && (player.isPlaying() || player.isPaused())) {
                mediaController.indicatorPaused = true;
                messageText.setText(getResources().getString(R.string.lost_connection));
                messageText.setVisibility(View.VISIBLE);
                // Stored in the static field so the rendering callback after the reopen can seek
                // back to it.
                savedPosition = player.getCurrentPosition();
                int length = player.getDuration2();
                mediaController.setSeekPosition(savedPosition, length);
                player.stop();
                mediaController.setEnabled(false);
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        } else {
            // 重连到
            if (player != null && !player.isPlaying()) {
                messageText.setVisibility(View.INVISIBLE);
                player.openUrl(playUrl);
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);

                }

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_FIRST_USER) {
            RecordVideoInfo newItem = data.getParcelableExtra("tempInfo");
            String newFilePath = data.getStringExtra("editVideoFilePath");
            String newFileName = null;
            int slashIndex = newFilePath.lastIndexOf("/");
            if (slashIndex != -1) {
                newFileName = newFilePath.substring(slashIndex + 1);
            }
            if (mediaController != null) {
                mediaController.shareEditedClip(newItem, newFilePath, newFileName);
            }

        }
    }

}
