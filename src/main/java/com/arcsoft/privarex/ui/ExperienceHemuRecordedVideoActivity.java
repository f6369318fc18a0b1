/*
 * Plays a sample recording inside a screen that switches between a portrait layout and a
 * full-screen landscape layout on phones, and always fills the screen on other devices. Creating
 * the surface calls openPlayer, which starts a VideoPlayerTask; its playerOpenCallback receives
 * the VideoPlayer, attaches it to the surface and opens the sample stream. When playerListener
 * reports that rendering has started, the loading view is hidden and a one-second Handler loop
 * refreshes the time label. A network broadcast releases the player on disconnect and reopens it
 * on reconnect while the activity is started. The title button, config button, Back and taps
 * change the orientation or the title bar, and onConfigurationChanged lays the views out again.
 */
package com.arcsoft.privarex.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.PlayerControl;
import com.arcsoft.privarex.PlayerListener;
import com.arcsoft.privarex.PlayerListener2;
import com.arcsoft.privarex.StreamSession;
import com.arcsoft.privarex.VideoConfig;
import com.arcsoft.privarex.VideoPlayer;
import com.arcsoft.privarex.VideoPlayerTask;
import com.arcsoft.privarex.WebViewActivity;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.utils.BaseActivity2;
import com.arcsoft.privarex.utils.DateUtils2;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogHelper;
import com.cmcc.hemuyi.R;

/**
 * 录像回放体验
 */
public class ExperienceHemuRecordedVideoActivity extends BaseActivity2 {

    /**
     * Read as width at index 0 and height at index 1 when the surface is fitted to the screen.
     */
    private static final int[] videoSize = VideoConfig.DEFAULT.getVideoSize();

    /**
     * Orientation the screen is in or has been asked for; onConfigurationChanged passes it to
     * initDisplayRect.
     */
    boolean isLandscape = false;

    SurfaceView surfaceView;
    View loadingView;

    DialogHelper networkHelper;

    private View surfaceContainer;

    private View contentView;
    private ImageView adView;

    private ImageView configButton;
    private TextView titleView;
    private TextView timeView;
    View titleBar;

    private VideoPlayerTask playerController;
    VideoPlayer player;

    /**
     * Wall-clock time in ms when rendering began; updateTime adds the player position to it to get
     * the displayed time.
     */
    long timeBase = 0;
    boolean isPlaying = false;
    boolean isStarted = false;
    /**
     * Index 0 holds the longer screen edge and index 1 the shorter, whatever the orientation at
     * startup.
     */
    private int[] screenSize = new int[2];
    /**
     * Computed in initDisplayRect and handed to the player, so the video is sized from the layout
     * rather than from the surface callback's own dimensions.
     */
    int surfaceWidth = 0, surfaceHeight = 0;

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.cmcc.hemuyi.NetworkStateChanged")) {
                // A missing extra defaults to true, so such a broadcast is treated as a
                // reconnection.
                boolean isConnected = intent.getBooleanExtra("com.cmcc.hemuyi.NetworkCurrentState", true);
                if (!isConnected) {
                    Logger.debug("ExperienceHemuRecordedVideoActivity", "wifi is unconnected");
                    // Stops the timer and the player and leaves the loading view up until a new
                    // player starts rendering.
                    ExperienceHemuRecordedVideoActivity.this.releasePlayer();
                    loadingView.setVisibility(View.VISIBLE);
                    networkHelper.showAlert(getString(R.string.could_not_connect), String
                            .format(getString(R.string.wifi_3g_invalid), DeviceUtils.getNetworkName(context)));
                } else {
                    Logger.debug("ExperienceHemuRecordedVideoActivity", "wifi is reconnected");
                    networkHelper.dismiss();
                    // Reopens only between onStart and onStop, so a reconnection while the screen
                    // is hidden leaves the player closed.
                    if (isStarted) {
                        ExperienceHemuRecordedVideoActivity.this.openPlayer();
                    }
                }
            }
        }
    };

    private PlayerListener playerListener = new PlayerListener() {

        @Override
        public void onPlayerReady(PlayerControl player) {
        }

        @Override
        public void onPlayerStopped(PlayerControl player) {
        }

        @Override
        public void onPlayerMuted(PlayerControl player, boolean show) {
            // Only a true flag counts as rendering having started; a false flag is ignored.
            if (show) {
                Logger.debug("ExperienceHemuRecordedVideoActivity", "onPlayerRendering start");
                isPlaying = true;
                loadingView.setVisibility(View.GONE);
                // Starts the time-label loop; updateTime cancels any pending tick first, so
                // repeated calls still give a single loop.
                handler.sendEmptyMessage(What_Timer);

                timeBase = System.currentTimeMillis();
            }
        }

        @Override
        public void onPlayerClosed(PlayerControl player) {
            player.isPlaying();
        }

        @Override
        public void onPlayerEvent(int event) {
        }

        @Override
        public void onStateChanged(PlayerControl player, int status) {
        }

        @Override
        public void onPlayerFlag(PlayerControl player, boolean show) {
            // Before rendering has started the loading view is managed by openPlayer and
            // onPlayerMuted, so this flag is ignored until then.
            if (isPlaying) {
                if (show)
                    loadingView.setVisibility(View.VISIBLE);
                else
                    loadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onStateError(PlayerControl player, int errorClass, int errorId) {
            Logger.debug("ExperienceHemuRecordedVideoActivity", String
                    .format("onPlayerStatusChanged, status=[%s], code=[%s]", errorClass, errorId));
        }
    };

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (player != null) {
                Logger.debug("ExperienceHemuRecordedVideoActivity", "surfaceChanged updateSurface");
                // Uses the size fitted in initDisplayRect and ignores the width and height passed
                // to the callback.
                player.setSurfaceSize(holder, surfaceWidth, surfaceHeight);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.debug("ExperienceHemuRecordedVideoActivity", "surfaceCreated openPlayer");
            // Every new surface, including the one recreated on return to the screen, starts a
            // fresh player open.
            openPlayer();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }

    };

    private PlayerListener2 playerOpenCallback = new PlayerListener2() {

        @Override
        public void onPlayerEvent(StreamSession sender, Object object) {
            Logger.debug("ExperienceHemuRecordedVideoActivity", "onGetPlayerInstance start");

            // Cancels and clears playerController and pauses any earlier player before the new one
            // is adopted.
            releasePlayer();
            // Reset so onPlayerFlag stays silent until onPlayerMuted reports rendering for this
            // player.
            isPlaying = false;

            // The opened player arrives as the callback's sender.
            player = (VideoPlayer) sender;
            player.start();
            // The surface is attached before the stream is opened with the sample URL.
            player.setSurface(surfaceView.getHolder());
            player.setSurfaceSize(surfaceView.getHolder(), surfaceWidth, surfaceHeight);
            long endtime = System.currentTimeMillis();
            long[] events = new long[3];

            events[0] = 1;
            events[1] = endtime;
            events[2] = endtime;

            player.openEvents(events, UserSession.buildExperienceUrl());
            player.setSpeed(0);

            Logger.debug("ExperienceHemuRecordedVideoActivity", "onGetPlayerInstance end");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones start in portrait with the fitted layout; other devices are held in sensor
        // landscape and given the full-screen layout.
        final boolean isPort = DeviceUtils.isPhone(this);
        if (isPort) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isLandscape = false;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            isLandscape = true;
        }

        setContentView(R.layout.activity_experience_hemu_recorded_video);
        // Must run before updateViews, because initDisplayRect there needs screenSize.
        initData();
        updateViews();
    }

    private void initData() {
        Logger.debug("ExperienceHemuRecordedVideoActivity", "initData start");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Store the longer edge first
        if (displayMetrics.heightPixels > displayMetrics.widthPixels) {
            screenSize[0] = displayMetrics.heightPixels;
            screenSize[1] = displayMetrics.widthPixels;
        } else {
            screenSize[0] = displayMetrics.widthPixels;
            screenSize[1] = displayMetrics.heightPixels;
        }
        //注册网络广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cmcc.hemuyi.NetworkStateChanged");
        // Unregistered in onDestroy; it stays registered while the activity is stopped, and
        // isStarted decides what a reconnection does.
        registerReceiver(networkReceiver, intentFilter);

        networkHelper = new DialogHelper(getApplicationContext(), this);

        Logger.debug("ExperienceHemuRecordedVideoActivity", "initData end");
    }

    private void updateViews() {
        Logger.debug("ExperienceHemuRecordedVideoActivity", "updateViews start");

        surfaceView = (SurfaceView) findViewById(R.id.activity_experience_hemu_recorded_video_sv);
        loadingView = findViewById(R.id.activity_experience_hemu_recorded_video_pb_loading);

        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(surfaceCallback);
        surfaceHolder.setSizeFromLayout();
        surfaceHolder.setFormat(DeviceUtils.getSurfaceFormat());
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);

        titleView = (TextView) findViewById(R.id.activity_experience_hemu_recorded_video_tv_maintitle);
        if (titleView != null) {
            String title = getResources().getString(R.string.tv_experience_hemu_activity_title);
            titleView.setText(title);
        }
        // In landscape this tap only returns to portrait; in portrait it closes the screen.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLandscape) {
                    setOrientation(!isLandscape);
                } else {
                    finish();
                }
            }
        });

        configButton = (ImageView) findViewById(R.id.activity_experience_hemu_recorded_video_ib_change_config);
        configButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOrientation(!isLandscape);
            }
        });

        surfaceContainer = findViewById(R.id.activity_experience_hemu_recorded_video_rl_sv);
        contentView = findViewById(R.id.activity_experience_hemu_recorded_video_tv_content);
        adView = (ImageView) findViewById(R.id.activity_experience_hemu_recorded_video_iv_ad);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ExperienceHemuRecordedVideoActivity.this, WebViewActivity.class);
                intent.putExtra("com.cmcc.hemuyi..title", getString(R.string.al_person_mall));
                intent.putExtra("com.cmcc.hemuyi..url", "http://mall.example/search/result/%E5%92%8C%E7%9B%AE");
                startActivity(intent);
            }
        });
        titleBar = findViewById(R.id.activity_experience_hemu_recorded_video_rl_title);
        // Lays out the first view from isLandscape as set in onCreate, before any configuration
        // change arrives.
        initDisplayRect(isLandscape);
        timeView = (TextView) findViewById(R.id.activity_experience_hemu_recorded_video_text_time);

        Logger.debug("ExperienceHemuRecordedVideoActivity", "updateViews end");
    }

    /**
     * Sizes and places the surface for the given orientation and toggles the title bar, ad, config
     * button and full-screen window flags. On phones the video is fitted inside the screen keeping
     * its aspect ratio; on other devices the surface fills the parent.
     */
    public void initDisplayRect(boolean isLan) {
        int topMargin;
        if (DeviceUtils.isPhone(this)) {
            Logger.debug("ExperienceHemuRecordedVideoActivity", "initDisplayRect start");

            configButton.setVisibility(View.VISIBLE);

            int bigEdge, smallEdge;
            // bigEdge is the horizontal extent and smallEdge the vertical one: in portrait the
            // shorter screen edge is the width.
            if (isLan)
                bigEdge = screenSize[0];
            else
                bigEdge = screenSize[1];

            if (isLan)
                smallEdge = screenSize[1];
            else
                smallEdge = screenSize[0];

            float sizeX = videoSize[0], sizeY = videoSize[1];
            float ratio, ratio2;

            // Fit the video into the screen edges, keeping its aspect ratio
            ViewGroup.MarginLayoutParams svlp = (ViewGroup.MarginLayoutParams) surfaceView.getLayoutParams();
            // ratio scales the video to the vertical extent and ratio2 to the horizontal; the
            // smaller of the two keeps the video inside both.
            ratio = (float) smallEdge / sizeY;
            ratio2 = (float) bigEdge / sizeX;
            // Example with a 1920x1080 screen and a 1280x720 video: portrait gives ratio 1920/720
            // ≈ 2.67 and ratio2 1080/1280 ≈ 0.84, so the surface is 1080 wide and 607 high.
            // Landscape gives 1.5 and 1.5, which falls to the else branch, so the surface is 1080
            // high and 1920 wide.
            if (ratio > ratio2) {
                svlp.width = bigEdge;
                svlp.height = (int) (sizeY * ratio2);
            } else {
                svlp.height = smallEdge;
                svlp.width = (int) (sizeX * ratio);
            }

            surfaceWidth = svlp.width;
            surfaceHeight = svlp.height;

            surfaceView.setLayoutParams(svlp);
            // Set surface position
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) surfaceContainer.getLayoutParams();
            if (isLan) {
                // Centres the surface vertically; with the landscape example above the margin is
                // (1080-1080)/2 = 0.
                int topY = (smallEdge - surfaceHeight) / 2;
                lp.topMargin = topY;
                surfaceContainer.setLayoutParams(lp);

                configButton.setImageResource(R.drawable.btn_fullscreen_close);
                contentView.setVisibility(View.GONE);
                adView.setVisibility(View.GONE);

                // Hides the title bar five seconds after entering landscape unless a tap or a
                // return to portrait cancels it first.
                handler.sendEmptyMessageDelayed(What_TitleGone, 5000);

                WindowManager.LayoutParams param = getWindow().getAttributes();
                param.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; // 隐藏通知栏
                getWindow().setAttributes(param);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                Logger.debug("ExperienceHemuRecordedVideoActivity", "initDisplayRect set landscape well");
            } else {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // 73 dp converted to pixels, leaving room above the surface in portrait.
                topMargin = (int) (dm.density * 73);
                lp.topMargin = topMargin;
                surfaceContainer.setLayoutParams(lp);

                configButton.setImageResource(R.drawable.btn_fullscreen_open);
                // Drops a pending auto-hide so the title bar is not hidden after returning to
                // portrait.
                handler.removeMessages(What_TitleGone);
                titleBar.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                adView.setVisibility(View.VISIBLE);

                WindowManager.LayoutParams param = getWindow().getAttributes();
                param.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);// 显示通知栏
                getWindow().setAttributes(param);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                Logger.debug("ExperienceHemuRecordedVideoActivity", "initDisplayRect set portrait well");
            }

        } else {
            configButton.setVisibility(View.GONE);

            // Full screen display
            ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Long edge as width and short edge as height, to match the landscape orientation
            // requested in onCreate for these devices.
            surfaceWidth = screenSize[0];
            surfaceHeight = screenSize[1];
            surfaceView.setLayoutParams(lp);
            contentView.setVisibility(View.GONE);
            WindowManager.LayoutParams param = getWindow().getAttributes();
            // Assigns rather than ORs, so the window's other flags in these attributes are
            // replaced by FLAG_FULLSCREEN alone.
            param.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN; // 隐藏通知栏
            getWindow().setAttributes(param);
            Logger.debug("ExperienceHemuRecordedVideoActivity", "initDisplayRect full screen well");
        }
    }

    /**
     * Only requests the orientation and records it; the layout is redone by onConfigurationChanged
     * through initDisplayRect.
     */
    public void setOrientation(boolean isLan) {
        Logger.info("TAG", "setOrientation island : " + isLan);
        if (isLan) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        isLandscape = isLan;
    }

    @Override
    protected void onStart() {
        // Clears any player left from an earlier start; the new one is opened from surfaceCreated,
        // not here.
        releasePlayer();
        isStarted = true;
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        // Cleared before release so a network reconnection while stopped does not reopen the
        // player.
        isStarted = false;
        releasePlayer();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        isPlaying = false;
        releasePlayer();
        // Removes the timer and auto-hide messages so the Handler does not touch the views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (isLandscape) {
            setOrientation(!isLandscape);
        } else
            super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-fits the surface and toggles the landscape or portrait extras using the orientation
        // recorded by setOrientation.
        initDisplayRect(isLandscape);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // Shows the title bar when it is hidden or the screen is portrait; hides it only
                // when it is visible in landscape, cancelling the pending auto-hide. Showing it
                // here does not schedule a new auto-hide.
                if (titleBar.getVisibility() != View.VISIBLE || !isLandscape) {
                    titleBar.setVisibility(View.VISIBLE);
                } else {
                    handler.removeMessages(What_TitleGone);
                    titleBar.setVisibility(View.GONE);
                }
            }
            break;
        }

        return super.onTouchEvent(event);

    }

    //定时器的相关
    final static int What_TitleShow = 0, What_Timer = 2, What_TitleGone = 1;

    /**
     * Runs on the thread that created the activity, so its messages may touch views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case What_TitleShow:
                titleBar.setVisibility(View.VISIBLE);
                break;
            case What_Timer:
                updateTime();
                break;
            case What_TitleGone:
                titleBar.setVisibility(View.GONE);
                break;
            }
            super.handleMessage(msg);
        }
    };

    final void updateTime() {
        // Dropping any pending tick first keeps exactly one self-rescheduling loop, however often
        // it is started.
        handler.removeMessages(What_Timer);

        // With no player the loop stops and is restarted only when a later player reports
        // rendering.
        if (player != null) {
            String strCurTime = DateUtils2.formatDateTime(this, System.currentTimeMillis());
            // Playback time is the rendering start time plus the player's position.
            long offset = timeBase + player.getPosition();

            Logger.debug("ExperienceHemuRecordedVideoActivity",
                    "mlTimeBase is : " + timeBase + "   " + "mVideoPlayer.getCurrentPosition() is :"
                            + player.getPosition());
            Logger.debug("ExperienceHemuRecordedVideoActivity", "curTime is : " + offset);
            if (offset >= 0) {
                String playTime = DateUtils2.formatDateTime(this, offset);
                // Takes the part after the first space of the formatted offset and joins it to the
                // part before the first space of the formatted current time.
                playTime = playTime.split(" ")[1];
                String HHmmAndSS = strCurTime.split(" ")[0] + " " + playTime;

                timeView.setText(HHmmAndSS);

                // Reschedules only while the offset is non-negative; a negative offset ends the
                // loop.
                handler.sendEmptyMessageDelayed(What_Timer, 1000);
            }
        }
    }

    final void releasePlayer() {
        Logger.debug("ExperienceHemuRecordedVideoActivity", "releasePlayer start");
        // Stops the time-label loop before the player goes away, since updateTime reads the
        // player.
        handler.removeMessages(What_Timer);

        if (playerController != null) {
            playerController.cancel();
            playerController = null;
        }
        if (player != null) {
            // The player is paused and the reference dropped; a later openPlayer builds a new one.
            player.pause();
            player = null;
        }
        Logger.debug("ExperienceHemuRecordedVideoActivity", "releasePlayer end");
    }

    final void openPlayer() {
        Logger.debug("ExperienceHemuRecordedVideoActivity", "openPlayer start");
        // Stays visible until onPlayerMuted reports rendering for the new player.
        loadingView.setVisibility(View.VISIBLE);

        if (playerController != null) {
            playerController.cancel();
            playerController = null;
        }

        // The result comes back in playerOpenCallback, which adopts the player and opens the
        // sample stream.
        playerController = new VideoPlayerTask(null, playerListener, playerOpenCallback);
        playerController.start();
        Logger.debug("ExperienceHemuRecordedVideoActivity", "openPlayer end");
    }
}
