/*
 * Plays one camera's live stream in a portrait strip or in full-screen landscape, with mute,
 * snapshot, push-to-talk or full-duplex talk, and a dialog that cancels the camera's share.
 * onCreate resolves the camera from intent extras, sets the display time zone, builds one of three
 * control layouts and applies the orientation. onResume then creates or rebinds the
 * PublicCameraPlayController, which reports back through playerCallback. Network broadcasts and
 * peer events release the stream on loss and rebind it on reconnect. One main-thread Handler runs
 * every timed step, and startTalk, stopTalk, talkCallback and the handler share the talkIdle and
 * talking flags.
 */
package com.arcsoft.privarex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.arcsoft.privarex.analytics.EventReporter;
import com.arcsoft.privarex.andlink.widget.AudioTalkBgView;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.SharedDevice;
import com.arcsoft.closeli.data.DeviceBase;
import com.arcsoft.privarex.image.AudioTalkCallback;
import com.arcsoft.privarex.image.AudioTalker;
import com.arcsoft.privarex.image.PlayerCallback;
import com.arcsoft.privarex.callback2.NetworkUtils;
import com.arcsoft.privarex.p2p.CameraEvent;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.player.SnapshotManager;
import com.arcsoft.privarex.player.SnapshotCallback;
import com.arcsoft.privarex.player.SnapshotResult;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.BaseActivity2;
import com.arcsoft.privarex.utils.DateUtils2;
import com.arcsoft.privarex.utils.DeviceOrientationHelper;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.privarex.utils.TimeZoneUtils2;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.privarex.widget.AudioTalkForHeMuView;
import com.arcsoft.privarex.widget.AudioTalkView;
import com.arcsoft.privarex.widget.AudioTalkViewListener;
import com.arcsoft.privarex.xmpp.XmppCommand;
import com.arcsoft.privarex.xmpp.XmppHelper;
import com.arcsoft.privarex.xmpp.XmppRequest;
import com.arcsoft.privarex.xmpp.RegionBounds;
import com.arcsoft.privarex.xmpp.ResponseListener;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogBuilder;
import com.cmcc.hemuyi.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every method here runs on the main thread except two: the doInBackground step of
 * deleteSharedCamera, and the Timer thread behind the talk clock, which hands its work back
 * through runOnUiThread. Fields are therefore read and written without locks.
 */
public class PublicCameraPlayerActivity extends BaseActivity2
{

    private static final String TAG = "PublicCameraPlayerActivity";
    /**
     * Codes for the handler at the end of the class. Each one is posted with a delay and cancelled
     * with removeMessages(code), so the values must stay distinct from one another; as written
     * they are 0, 1, 3, 20, 30, 31 and 10013.
     */
    private static final int MSG_REFRESH_TIME = 0;
    private static final int MSG_HIDE_TOP_LIVE_CONTROL_PANEL = 1;
    private static final int MSG_HIDE_TIPS = 20;
    private static final int MSG_HIDE_TOAST = 31;
    private static final int MSG_TALK_SERVER_NO_RESPONSE = 30;
    private static final int MSG_TALK_HANDUP = 3;
    private static final int MSG_LOADING_TIMEOUT = 10013;
    /**
     * How long sendTalkRequest waits, 15 s, before MSG_TALK_SERVER_NO_RESPONSE ends the talk with
     * a server error; talkCallback.onStart and an error response both cancel that message.
     */
    private static final long RESPONSE_TIMEOUT_IN_MILLIS = 15000;
    /**
     * Delay after stopTalk before the handler sends the stop-full-duplex command to the camera; a
     * startTalk within these 6 s removes the pending message, so that hang-up is never sent.
     */
    private static final int HANDUP_TIMEOUT_IN_MILLIS = 6000;
    /**
     * showTopTips keeps the tips row up for 3 s after each touch; hideTopTips then fades it out
     * over TOP_TIPS_XFADE_MILLIS.
     */
    private static final long TOP_TIPS_DISPLAY_MILLIS = 3000;
    private static final long TOP_TIPS_XFADE_MILLIS = 500;
    /**
     * Length of each fade in crossFade, used for the appearing and the disappearing view alike.
     */
    private static final long XFADE_MILLIS = 250;
    /**
     * Width and height pair read once at class load; applyOrientation uses index 1 divided by
     * index 0 as the height-to-width ratio of the portrait player.
     */
    static final int[] videoSize = AppConfig.DefaultVideoSize.getVideoSize();
    /**
     * Device being played, chosen in onCreate from the intent extras; it is either a shared device
     * or a CameraInfo. Most methods below dereference it directly, so onCreate must find one.
     */
    DeviceBase camera;
    /**
     * Created lazily by getOrCreatePlayer and set to null in onDestroy. Click and touch listeners
     * call it directly, so they assume onResume has already run.
     */
    PublicCameraPlayController player;
    private TextView titleView;
    private TextView timeView;
    View topBar2;
    private TextView timeView2;
    private ImageButton fullscreenButton;
    private ImageButton shareButtonPortrait;
    private ImageButton shareButtonLandscape;
    private ProgressDialog connectingDialog;
    SurfaceView videoView;
    boolean isTablet;
    boolean featureEnabled = AppConfig.featureEnabled;
    /**
     * Screen size independent of orientation: index 0 holds the longer side and index 1 the
     * shorter, filled by initOrientationAndDisplay.
     */
    int[] displaySize = new int[2];
    /**
     * Kept in step with the current orientation by initOrientationAndDisplay, applyOrientation and
     * onConfigurationChanged; the touch listeners, the tips background and
     * MSG_HIDE_TOP_LIVE_CONTROL_PANEL all branch on it.
     */
    boolean isLandscape = false;
    DeviceOrientationHelper orientationHelper;
    private ImageButton fullscreenToggle;
    boolean orientationLocked = false;
    LinearLayout refreshLayout;
    ProgressBar bufferBar;
    RelativeLayout videoContainer;
    View topTipsView;
    TextView tipsView;
    ToggleButton voiceToggle;
    ImageButton screenshotButton;
    ToggleButton talkToggle;
    TextView messageText;
    TextView toastText;
    /**
     * True while no talk has been started. startTalk clears it and stopTalk sets it again. The
     * duplex button uses it to choose between starting and stopping, and talkCallback.onStart
     * reads it before sending the mic-busy command.
     */
    private boolean talkIdle = true;
    /**
     * Set once startTalk hands the callback to an existing talker. While it is true,
     * hideLoadingView and MSG_LOADING_TIMEOUT leave playback alone, so the loading timeout does
     * not restart the stream during a talk.
     */
    public boolean talking = false;
    private AlertDialog networkDialog = null;
    MaterialDialog deleteDialog = null;
    /**
     * Player volume saved by startTalk in the non-duplex case. stopTalk stores mute as true only
     * when this is exactly 0, so a saved 0.4 restores the unmuted state.
     */
    private float previousVolume = 1.0f;

    /**
     * True only for an owned CameraInfo that reports full-duplex talk; shared devices leave it
     * false. Together with AppConfig.supportDuplexTalk it selects the duplex button, the talk
     * clock and the duplex server uid.
     */
    private boolean duplexSupported = false;
    /**
     * Wall-clock start of the current duplex talk, reset by every startTalkTimer call;
     * updateTalkTimer subtracts it from the current time.
     */
    private long talkStartMillis;
    private TextView talkTimeView = null;
    /**
     * Daemon Timer and its repeating task behind the talk clock. stopTalkTimer cancels and clears
     * both, and startTalkTimer rebuilds whichever is missing.
     */
    private Timer talkTimer = null;
    private TimerTask talkTimerTask = null;


    AudioTalkView talkbackHoldView;
    TextView talkPromptView;
    private AudioTalkForHeMuView talkingView;

    private LinearLayout controlBar;

    private LinearLayout topContainer;


    /**
     * Listens for two app-defined broadcasts. The state-changed action carries a NetworkInfo
     * extra: CONNECTED counts as a reconnect and any other state as a loss, while a missing extra
     * is ignored. The connected-changed action carries no state, so connectivity is queried again
     * through NetworkUtils.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, final Intent intent)
        {
            if (intent != null && intent.getAction() != null)
            {
                String action = intent.getAction();
                if (action.equals("com.cmcc.hemuyi.NetworkStateChanged"))
                {
                    NetworkInfo info = (NetworkInfo) intent
                            .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (info != null)
                    {
                        if (info.getState() == NetworkInfo.State.CONNECTED)
                        {
                            onNetworkReconnect();
                        }
                        else
                        {
                            onNetworkLost();
                        }
                    }
                }
                else if (action.equals("com.cmcc.hemuyi.NetworkConnectedChanged"))
                {
                    boolean connected = NetworkUtils.isConnected();

                    if (connected)
                    {
                        onNetworkReconnect();
                    }
                    else
                    {
                        onNetworkLost();
                    }
                }
            }
        }

    };
    /**
     * Passed to AudioTalker.start by startTalk. onStart fires when the talk channel is up, and
     * onStop fires when it ends, carrying the message shown to the user.
     */
    private AudioTalkCallback talkCallback = new AudioTalkCallback()
    {

        @Override
        public void onStart()
        {
            Logger.debug(TAG, "AudioTalk.onStart()");
            // The channel answered, so the 15 s no-response timeout from sendTalkRequest must not
            // fire and end this talk.
            handler.removeMessages(MSG_TALK_SERVER_NO_RESPONSE);
            player.playbackSession.setHandsFree(false);

            // The mic-busy command goes out only when audio talk is enabled, talking has been set
            // and talkIdle is cleared, that is between startTalk and the next stopTalk.
            if (AppConfig.supportAudioTalk && talking && !talkIdle)
            {
                player.playbackSession.sendCommand(
                        CamConst.MobileCmdId.LIVE_MEDIA_COMMAND_MIC_IS_BUSY, 0, "0");
            }
            // Only the isChinaMobile() tablet layout has the bottom-bar talk UI that
            // startDuplexTalkUi animates; other layouts update their prompt in startTalk instead.
            if (isChinaMobile())
            {
                startDuplexTalkUi();
            }

        }

        @Override
        public void onStop(String error)
        {
            Logger.debug(TAG, "AudioTalk.onStop()");
            // The UI is reset before the error text appears, so the talking overlay or the red
            // end-call button does not stay up after the channel has closed.
            stopDuplexTalkUi();
            showToast(error);
        }

    };

    /**
     * Puts the lost-connection text over the video and releases the stream, but keeps the
     * controller object so that onNetworkReconnect can rebind the same one. Because messageText is
     * now visible, showToast stays silent until it is hidden again.
     */
    final void onNetworkLost()
    {
        Logger.debug(TAG, "networkLost()");
        if (messageText != null)
        {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(getResources().getString(R.string.lost_connection));
            Logger.debug(TAG, "messageText set visible");
        }

        if(player!=null) {
            player.setRefreshNeeded(false);
            player.updateClickToRefreshView();
            player.updateLoadingIndicator();
            player.release();
        }
    }

    /**
     * Resumes playback after connectivity returns. On mobile data, until the user has once ticked
     * the don't-warn box, it shows the warning dialog and lets its OK button resume; otherwise it
     * hides the message and rebinds at once. The receiver and the peer listener both call it, so
     * it may run more than once for one reconnect.
     */
    final void onNetworkReconnect()
    {
        boolean isWarned = PrefsHelper.open(getApplicationContext(), "GeneralInfo")
                .get("com.cmcc.hemuyi.warnninguse3gnetwork", false);
        Logger.debug(TAG, "networkReconnect()");

        if (NetworkUtils.isMobileNetwork(getApplicationContext()) && !isWarned)
        {
            showNetworkWarningDialog();
        }
        else
        {
            messageText.setVisibility(View.GONE);
            getOrCreatePlayer(camera);
        }
    }

    /**
     * Builds the mobile-data warning with a checkbox. Any dialog already showing is dismissed
     * first, so repeated reconnects never stack dialogs.
     */
    private void showNetworkWarningDialog()
    {
        if (networkDialog != null && networkDialog.isShowing())
        {
            networkDialog.dismiss();
            networkDialog = null;
        }

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.warnning_change_to_3g_network_dialog, null);
        final CheckBox checkbox = (CheckBox) view
                .findViewById(R.id.warnning_change_to_3g_network_dialog_cb);

        networkDialog = UiCompatUtils.createAlertDialogBuilder(this)
                .setView(view)
                .setTitle(getString(R.string.change_wifi_to_3g_dialog_title))
                .setPositiveButton(getString(R.string.btn_ok),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                // Only a ticked box stores the flag; an unticked OK resumes this
                                // time, and the warning returns on the next mobile-data reconnect.
                                if (checkbox.isChecked())
                                {
                                    PrefsHelper prefs = PrefsHelper.open(
                                            getApplicationContext(),
                                            "GeneralInfo");
                                    prefs.put("com.cmcc.hemuyi.warnninguse3gnetwork", true)
                                            .apply();
                                }
                                getOrCreatePlayer(camera);
                                messageText.setVisibility(View.GONE);
                            }
                        }).create();
        // Non-cancelable, so Back cannot close the dialog and leave playback stopped; OK is the
        // only way out.
        networkDialog.setCancelable(false);
        networkDialog.show();
    }

    /**
     * Setup order matters. The camera must be resolved first because the time zone, the title and
     * the audio-only checks read it. initViews must run before applyOrientation, which uses views
     * that initViews looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate");
        this.setContentView(R.layout.public_camera_player);
        String shareId = this.getIntent().getStringExtra("com.cmcc.hemuyi.PublicShareId");
        String deviceId = this.getIntent().getStringExtra("com.cmcc.hemuyi.src");
        // A non-empty share id means a shared camera, looked up among the shared devices by the
        // src extra. Otherwise the same id is looked up among owned cameras, and only that path
        // can enable duplex talk.
        if (!TextUtils.isEmpty(shareId)) {
            this.camera = CameraManager.getInstance().getShareDevice(deviceId);
        } else {
            CameraInfo cameraInfo = CameraManager.getInstance().getCameraInfo(deviceId);
            if (cameraInfo != null && cameraInfo.hasFullDuplexTalk()) {
                duplexSupported = true;
            }
            this.camera = cameraInfo;
        }

        // The zone id is derived from the camera's model name and handed to DateUtils2 together
        // with its display name and the device date format, so timestamps in updateTimeDisplay are
        // shown in that zone.
        TimeZone tz = TimeZone.getTimeZone(TimeZoneUtils2.findZoneId(camera.getModelName()));
        DateUtils2.setTimeZoneAndFormat(tz, TimeZoneUtils2.getZoneName(this, TimeZoneUtils2.findZoneId(camera.getModelName())), DeviceUtils.getDateFormat(this));
        // Removed again in onDestroy; until then, peer log-in and error events for this camera
        // drive reconnect and loss.
        P2pManager.addPeerListener(networkListener);
        isTablet = DeviceUtils.isTablet(this);
        initOrientationAndDisplay();

        initViews();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cmcc.hemuyi.NetworkStateChanged");
        filter.addAction("com.cmcc.hemuyi.NetworkConnectedChanged");
        // Registered here and again in onResume, and unregistered in onPause and onDestroy inside
        // try blocks.
        registerReceiver(networkReceiver, filter);
        // Tablets keep the orientation they opened in. Phones are locked to sensor landscape, and
        // the landscape layout is applied directly rather than waiting for a configuration change.
        if (isTablet) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                applyOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                applyOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            applyOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Builds one of three control layouts. isChinaMobile() tablets get the bottom bar from
     * initBottomBar plus the talk bar; other tablets hide the bottom bar and stretch the talk tips
     * across the width; phones inflate the talk bar over the player and shrink the tips to a
     * square at the right edge. It then wires the title, share, fullscreen, refresh, mute,
     * snapshot and talk controls, and hides whatever the configuration or an audio-only camera
     * lacks.
     */
    private void initViews()
    {
        LayoutInflater inflater;
        inflater = LayoutInflater.from(this);
        if (isTablet)
        {
            if (isChinaMobile())
            {
                initBottomBar();
                inflater.inflate(R.layout.player1bar_audiotalk, (ViewGroup) findViewById(R.id.public_player_controlBar_container_p), true);
            }
            else
            {
                findViewById(R.id.public_player_rl_bottoms).setVisibility(View.GONE);
                findViewById(R.id.public_player_controlBar_container_p).setVisibility(
                        View.VISIBLE);

                inflater.inflate(R.layout.player1bar_audiotalk, (ViewGroup) findViewById(R.id.public_player_controlBar_container_p), true);

                LayoutParams lps = (LayoutParams) findViewById(
                        R.id.player1bar_ll_audio_talk_tips).getLayoutParams();
                lps.width = LayoutParams.MATCH_PARENT;
                lps.height = LayoutParams.WRAP_CONTENT;
                findViewById(R.id.player1bar_ll_audio_talk_tips).setLayoutParams(lps);
            }

        }
        else
        {
            inflater.inflate(R.layout.player1bar_audiotalk, (RelativeLayout) findViewById(R.id.public_player_rl_parent), true);

            LayoutParams param = (LayoutParams) findViewById(
                    R.id.player1bar_ll_audio_talk_tips).getLayoutParams();
            // 300 dp is converted to pixels by the density factor and truncated: at density 2.0
            // the tips panel is 600 by 600 pixels, and at 1.5 it is 450 by 450.
            param.width = (int) (300 * DeviceUtils.getDensity(this));
            param.height = (int) (300 * DeviceUtils.getDensity(this));
            param.addRule(RelativeLayout.CENTER_VERTICAL);
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            findViewById(R.id.player1bar_ll_audio_talk_tips).setLayoutParams(param);
        }

        titleView = (TextView) findViewById(R.id.public_player_tv_title);
        // The camera address is shown as the title. Tapping either title or either share button
        // opens the same delete-share dialog.
        titleView.setText(camera.getAddress());
        titleView.setTextColor(Color.BLACK);
        titleView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showDeleteDialog();
            }
        });
        TextView tView = (TextView) findViewById(R.id.public_player_tv_title2);
        tView.setText(titleView.getText());
        tView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showDeleteDialog();

            }
        });
        timeView = (TextView) findViewById(R.id.public_player_tv_time);
        timeView2 = (TextView) findViewById(R.id.public_player_tv_time2);

        messageText = (TextView) findViewById(R.id.public_camera_text_msg);
        toastText = (TextView) findViewById(R.id.player1bar_audiotalk_text_msg);

        topBar2 = findViewById(R.id.public_player_ll_topbar2);
        videoView = (SurfaceView) findViewById(R.id.public_player_videoview);

        // The surface follows its layout size and uses the pixel format DeviceUtils picks for this
        // device.
        final SurfaceHolder holder = videoView.getHolder();
        holder.setSizeFromLayout();
        holder.setFormat(DeviceUtils.getPixelFormat());
        holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        shareButtonPortrait = (ImageButton) findViewById(R.id.public_player_btn_share_cancel_p);
        shareButtonPortrait.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showDeleteDialog();
            }
        });

        fullscreenButton = (ImageButton) findViewById(R.id.public_player_btn_fullscreen);
        // Both branches switch to landscape: the isChinaMobile() layout follows the sensor between
        // the two landscape sides, and the others use fixed landscape.
        fullscreenButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (isChinaMobile())
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
                else
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });

        refreshLayout = (LinearLayout) findViewById(R.id.player1bar_ll_refresh);
        // A tap on the refresh prompt hides it, shows the loading spinner through playerCallback,
        // and rebinds the existing controller.
        refreshLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                player.setRefreshNeeded(false);
                player.updateClickToRefreshView();
                playerCallback.showLoadingView(null);

                getOrCreatePlayer(camera);
            }

        });

        bufferBar = (ProgressBar) findViewById(R.id.videobufferbar);
        videoContainer = (RelativeLayout) findViewById(R.id.public_player_videoviewcontainer);
        ((LinearLayout) findViewById(R.id.player1)).setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Only reacts while the stream plays. Touch down cancels the pending panel hide,
                // shows the refresh prompt and the tips, and clears any toast; lifting the finger
                // hides the refresh prompt again. Returning false lets the view's own touch
                // handling still run.
                if (player.isPlaying())
                {
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            handler.removeMessages(MSG_HIDE_TOP_LIVE_CONTROL_PANEL);
                            player.setRefreshNeeded(true);
                            player.updateClickToRefreshView();

                            showTopTips();
                            hideToast();
                            break;
                        case MotionEvent.ACTION_MOVE:

                            break;
                        case MotionEvent.ACTION_UP:
                            // This hides the landscape control panel 3 s after the finger lifts.
                            handler.sendEmptyMessageDelayed(MSG_HIDE_TOP_LIVE_CONTROL_PANEL, 3000);
                            player.setRefreshNeeded(false);
                            player.updateClickToRefreshView();
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        shareButtonLandscape = (ImageButton) findViewById(R.id.public_player_btn_share_cancel_l);
        shareButtonLandscape.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showDeleteDialog();
            }
        });

        fullscreenToggle = ((ImageButton) findViewById(R.id.public_player_tbtn__fullscreen));
        if (DeviceUtils.isTablet(this))
        {
            fullscreenToggle.setVisibility(View.VISIBLE);
        } else
        {
            fullscreenToggle.setVisibility(View.GONE);

        }
        fullscreenToggle.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }
        });
        findViewById(R.id.public_player_v_touch).setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Landscape overlay on the video: touch down shows the top control panel and
                // cancels its pending hide, and lifting re-arms that hide. It returns true for
                // every event it receives, whether or not a stream plays, so views beneath it
                // never get those touches.
                if (isLandscape && player.isPlaying())
                {
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:

                            handler.removeMessages(MSG_HIDE_TOP_LIVE_CONTROL_PANEL);
                            findViewById(R.id.public_player_rl_topcontrol)
                                    .setVisibility(View.VISIBLE);
                            break;
                        case MotionEvent.ACTION_MOVE:

                            break;
                        case MotionEvent.ACTION_UP:
                            handler.sendEmptyMessageDelayed(MSG_HIDE_TOP_LIVE_CONTROL_PANEL, 3000);
                            break;
                        default:
                            break;
                    }
                }
                return true;
            }
        });

        talkPromptView = (TextView) findViewById(R.id.audio_talk_prompt);
        voiceToggle = ((ToggleButton) findViewById(R.id.public_player_btn_voice));
        // Checked means muted. The toggle starts disabled, and its checked state is restored from
        // the stored LivePreviewMute preference.
        voiceToggle.setEnabled(false);
        if (AppConfig.supportMute)
        {
            final PrefsHelper prefs = PrefsHelper.open(getApplicationContext(),
                    "GeneralInfo");
            if (prefs.get("LivePreviewMute", false))
            {
                voiceToggle.setChecked(true);
            }

            voiceToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                // While a stream plays and a session exists, the check sets output volume to 0 or
                // 1 and stores the choice. When nothing plays, the change is undone by flipping
                // the toggle back. While playing without a session, the toggle changes but neither
                // the volume nor the preference does.
                public void onCheckedChanged(CompoundButton button, boolean checked)
                {
                    if (player.isPlaying())
                    {
                        if (player.playbackSession != null)
                        {
                            player.playbackSession.setOutputVolume(checked ? 0 : 1);
                            prefs.put("LivePreviewMute", checked)
                                    .apply();
                        }
                    } else
                    {
                        button.setChecked(!checked);
                    }
                }
            });
        } else
        {
            voiceToggle.setVisibility(View.GONE);
        }

        screenshotButton = (ImageButton) findViewById(R.id.public_player_btn_screenshot);
        screenshotButton.setEnabled(false);
        if (AppConfig.supportScreenshot)
        {
            topTipsView = findViewById(R.id.public_camera_ll_top_tips);
            tipsView = (TextView) findViewById(R.id.public_camera_tv_tips);

            // The screenshot is taken on release, not on press; touch down only shows the tips and
            // clears the toast. All events are consumed, and nothing happens while the stream is
            // stopped.
            screenshotButton.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (player.isPlaying())
                    {
                        switch (event.getAction())
                        {
                            case MotionEvent.ACTION_DOWN:
                                showTopTips();
                                hideToast();
                                break;
                            case MotionEvent.ACTION_MOVE:

                                break;
                            case MotionEvent.ACTION_UP:
                                takeScreenshot();
                                break;
                            default:
                                break;
                        }
                    }
                    return true;
                }
            });
        } else
        {
            screenshotButton.setVisibility(View.GONE);
        }

        // Held in a final local so the listeners below can test and show the same tips panel
        // without looking it up again.
        final View talkTipsView = findViewById(R.id.player1bar_ll_audio_talk_tips);

        talkToggle = (ToggleButton) findViewById(R.id.public_player_tbtn_talk);
        if (AppConfig.supportAudioTalk)
        {
            talkToggle.setEnabled(false);
            talkToggle.setClickable(false);
            // Acts as a toggle on the tips panel. A visible panel is hidden, which unchecks this
            // button and stops the talk; a hidden one is shown with a start message, and the talk
            // begins.
            talkToggle.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // On tablets the orientation lock is released; the sensor is followed only for
                    // this carrier.
                    if (isTablet)
                    {
                        orientationHelper.setLocked(false);
                        if (AppConfig.DefaultVideoSize != Region.ChinaMobile)
                        {
                            orientationHelper.disable();
                        } else
                        {
                            orientationHelper.enable();
                        }
                    }
                    if (talkTipsView.getVisibility() == View.VISIBLE)
                    {
                        hideAudioTalkTips();
                    } else
                    {
                        // A landscape tablet turns to portrait before talk starts.
                        if (isTablet && isLandscape)
                        {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        showToast(getResources().getString(R.string.audio_talk_start));
                        showAudioTalkTips();
                    }
                }

            });
        } else
        {
            talkToggle.setVisibility(View.GONE);
        }

        if (!isChinaMobile())
        {
            // INVISIBLE keeps the panel's space in the layout. The close button stops the session,
            // shows the player parent again, and hides the tips and the toast.
            talkTipsView.setVisibility(View.INVISIBLE);
            findViewById(R.id.player1bar_audiotalk_close).setOnClickListener(
                    new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            player.playbackSession.stop();
                            showView(findViewById(R.id.public_player_rl_parent));
                            hideAudioTalkTips();
                            hideToast();
                        }
                    });

            talkbackHoldView = (AudioTalkView) findViewById(R.id.player1bar_talkback_hold);
            // Press-and-hold talk: pressing shows the tips panel and starts talking, and releasing
            // stops. Every press starts a new talk through startTalk.
            talkbackHoldView.setAudioTalkViewListener(new AudioTalkViewListener()
            {

                @Override
                public void onPressed()
                {
                    showView(talkTipsView);
                    startTalk();
                }

                @Override
                public void onReleased()
                {
                    stopTalk();
                }
            });

        }
        controlBar = (LinearLayout) findViewById(R.id.public_player_control_bar);
        topContainer = (LinearLayout) findViewById(R.id.public_camera_ll_topContainer);
        // Claims a touch only in landscape while the top control panel is showing; in any other
        // state the event is left unhandled.
        topContainer.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                return isLandscape
                        && findViewById(R.id.public_player_rl_topcontrol).getVisibility() ==
                        View.VISIBLE;
            }
        });


        if(camera.isAudioCamera()) {
            // audio-only cameras have no sharing, talk or snapshot controls
            findViewById(R.id.public_player_btn_share_cancel_p).setVisibility(View.GONE);
            findViewById(R.id.public_player_rl_audio_talk).setVisibility(View.GONE);
            findViewById(R.id.public_player_rl_snapshot).setVisibility(View.GONE);
            findViewById(R.id.public_player_btn_share_cancel_l).setVisibility(View.GONE);
            findViewById(R.id.public_player_v_divider).setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the bottom bar used by isChinaMobile() tablets. Every control starts disabled, and
     * the volume icon reflects the stored mute preference. The talk area is either the duplex call
     * button or a hold-to-talk button, depending on duplexSupported and
     * AppConfig.supportDuplexTalk.
     */
    private void initBottomBar()
    {
        findViewById(R.id.public_player_rl_bottoms).setVisibility(View.VISIBLE);
        findViewById(R.id.public_player_controlBar_container_p).setVisibility(View.GONE);

        talkingView = (AudioTalkForHeMuView) findViewById(
                R.id.player1bar_bottom_atv_talking);
        talkingView.setEnabled(false);

        findViewById(R.id.player1bar_bottom_tv_volume).setEnabled(false);
        ImageView iv = (ImageView) findViewById(R.id.player1bar_bottom_iv_volume);
        final PrefsHelper prefs = PrefsHelper.open(getApplicationContext(),
                "GeneralInfo");
        boolean isMute = prefs.get("LivePreviewMute", false);
        if (isMute)
        {
            iv.setImageResource(R.drawable.hemu_mute_style);
        } else
        {
            iv.setImageResource(R.drawable.hemu_volume_style);
        }
        iv.setEnabled(false);
        iv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The stored preference, not the icon, decides the new state. While playing, the
                // icon always switches, but the volume and the preference change only when a
                // session exists.
                if (player.isPlaying())
                {
                    boolean isMute = prefs.get("LivePreviewMute", false);
                    if (isMute)
                    {
                        if (player.playbackSession != null)
                        {
                            player.playbackSession.setOutputVolume(1);
                            prefs.put("LivePreviewMute", false)
                                    .apply();
                        }
                        if (v instanceof ImageView)
                        {
                            ((ImageView) v).setImageResource(R.drawable.hemu_volume_style);
                        }
                    } else
                    {
                        if (player.playbackSession != null)
                        {
                            player.playbackSession.setOutputVolume(0);
                            prefs.put("LivePreviewMute", true)
                                    .apply();
                        }
                        if (v instanceof ImageView)
                        {
                            ((ImageView) v).setImageResource(R.drawable.hemu_mute_style);
                        }
                    }
                }
            }
        });

        findViewById(R.id.player1bar_bottom_tv_snapshot).setEnabled(false);
        View iv_snapshot = findViewById(R.id.player1bar_bottom_iv_snapshot);
        iv_snapshot.setEnabled(false);
        iv_snapshot.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                takeScreenshot();
            }
        });

        // Duplex mode: one button starts a call when talkIdle is true and ends it otherwise, and a
        // talk clock shows how long the call has lasted.
        if (duplexSupported && AppConfig.supportDuplexTalk)
        {
            findViewById(R.id.player1bar_bottom_rl_talk).setVisibility(View.GONE);
            findViewById(R.id.player1bar_bottom_rl_talk_duplex).setVisibility(View.VISIBLE);

            final TextView tv_talk_duplex = (TextView) findViewById(R.id.player1bar_bottom_tv_talk_duplex);
            tv_talk_duplex.setEnabled(false);
            final AudioTalkBgView iv_talk_duplex = (AudioTalkBgView) findViewById(R.id.player1bar_bottom_iv_talk_duplex);
            iv_talk_duplex.setEnabled(false);
            iv_talk_duplex.setSelected(false);
            iv_talk_duplex.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    iv_talk_duplex.bringToFront();
                    if (talkIdle)
                    {
                        startTalk();
                    } else
                    {
                        // On this layout stopTalk already resets the UI through stopDuplexTalkUi.
                        // The extra start-then-stop pair leaves the button deselected and the
                        // clock stopped, whatever state the UI was in before.
                        stopTalk();

                        startDuplexTalkUi();
                        stopDuplexTalkUi();
                    }
                }
            });

            talkTimeView = (TextView) findViewById(R.id.tv_player1bar_bottom_talk_time);
            talkTimeView.setVisibility(View.GONE);

        } else
        {
            findViewById(R.id.player1bar_bottom_rl_talk).setVisibility(View.VISIBLE);
            findViewById(R.id.player1bar_bottom_rl_talk_duplex).setVisibility(View.GONE);

            findViewById(R.id.player1bar_bottom_tv_talk).setEnabled(false);
            AudioTalkBgView iv_talk = (AudioTalkBgView) findViewById(R.id.player1bar_bottom_iv_talk);
            iv_talk.setEnabled(false);
            // Hold-to-talk: a completed touch starts the talk, and lifting or cancelling the touch
            // stops it.
            iv_talk.setAudioTalkViewListener(new AudioTalkBgView.AudioTalkViewListener()
            {

                @Override
                public void onTouchDone()
                {
                    startTalk();
                }

                @Override
                public void onTouchCancel()
                {
                    stopTalk();
                }

                @Override
                public void onTouchUp()
                {
                    stopTalk();
                }
            });
        }

        // Owned cameras whose local-record flag is not lacking lose the center block of the bottom
        // bar; shared devices always keep it.
        if (CameraInfo.class.isInstance(camera) && !((CameraInfo) camera).lacksLocalRecordFlag())
        {
            findViewById(R.id.player1bar_bottom_rl_center).setVisibility(View.GONE);
        }
    }

    /**
     * True only on a tablet whose AppConfig.DefaultVideoSize equals the Operator constant tested
     * here. Phones always get false, so phone layouts never use the bottom bar or its talk
     * animations.
     */
    final boolean isChinaMobile()
    {
        return AppConfig.DefaultVideoSize == Operator.ChinaMobile && isTablet;
    }

    /**
     * Reports the event, then asks SnapshotManager to save the current frame of the controller's
     * player to the path from buildSnapshotPath. Only a result code of 0 sends the local
     * screenshot-success broadcast; other codes send nothing. The path can be empty or null when
     * storage is short, and it is passed on as is.
     */
    final void takeScreenshot()
    {
        EventReporter.startPage("screenshots_taken");

        SnapshotManager.getInstance().takeSnapshot(
                getApplicationContext(),
                player.player,
                buildSnapshotPath(),
                new SnapshotCallback()
                {
                    @Override
                    public void onResult(SnapshotResult result)
                    {
                        if (result.code == 0)
                        {
                            LocalBroadcastManager.getInstance(getApplicationContext())
                                    .sendBroadcast(
                                            new Intent(
                                                    CamApp.ACTION_SCREENSHOT_SUCCESS));
                        }
                    }
                });
    }

    /**
     * On a landscape tablet, Back first returns to portrait and a second Back leaves; on phones
     * Back leaves at once.
     */
    @Override
    public void onBackPressed()
    {
        if (isLandscape && DeviceUtils.isTablet(getApplicationContext()))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else
        {
            super.onBackPressed();
        }
    }

    /**
     * Fades one view in and another out over 250 ms; either may be null. The outgoing view is made
     * visible first so that its fade can be seen, and only when the fade ends is it set to GONE.
     */
    final void crossFade(View show, final View hide)
    {
        if (show != null)
        {
            AlphaAnimation ani = new AlphaAnimation(0.0f, 1.0f);
            ani.setDuration(XFADE_MILLIS);
            show.setVisibility(View.VISIBLE);
            show.startAnimation(ani);
        }

        if (hide != null)
        {
            AlphaAnimation out = new AlphaAnimation(1.0f, 0.0f);
            out.setDuration(XFADE_MILLIS);
            out.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    hide.setVisibility(View.GONE);
                }
            });
            hide.setVisibility(View.VISIBLE);
            hide.startAnimation(out);
        }
    }

    /**
     * The orientation helper follows the sensor only on tablets; on phones it stays disabled.
     */
    private void initOrientationAndDisplay()
    {
        orientationHelper = new DeviceOrientationHelper(this);

        if (!isTablet)
        {
            orientationHelper.disable();
        }
        else
        {
            orientationHelper.enable();
        }

        isLandscape = this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Orders the sides so that index 0 is the longer one: a 1080 by 1920 portrait screen and a
        // 1920 by 1080 landscape screen both give {1920, 1080}.
        if (metrics.heightPixels > metrics.widthPixels)
        {
            displaySize[0] = metrics.heightPixels;
            displaySize[1] = metrics.widthPixels;
        }
        else
        {
            displaySize[0] = metrics.widthPixels;
            displaySize[1] = metrics.heightPixels;
        }
    }

    /**
     * Releases the stream while the activity is hidden. unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, and the empty catch absorbs
     * it.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        Logger.info(TAG, "onPause()");
        pausePlayer();
        try
        {
            unregisterReceiver(networkReceiver);
        } catch (Exception e)
        {
        }

    }

    /**
     * Clears any refresh prompt, shows or hides the lost-connection text according to current
     * connectivity, then creates or rebinds the player. INVISIBLE, unlike GONE, keeps the
     * message's space in the layout.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        Logger.info(TAG, "onResume()");

        if (player != null)
        {
            player.setRefreshNeeded(false);
            player.updateClickToRefreshView();
        }
        if (!NetworkUtils.isConnected())
        {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(getResources().getString(R.string.lost_connection));
        }
        else
        {
            messageText.setVisibility(View.INVISIBLE);
        }
        // Runs whether or not the network is up; getOrCreatePlayer itself decides between showing
        // a tip and binding the stream.
        getOrCreatePlayer(camera);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cmcc.hemuyi.NetworkStateChanged");
        filter.addAction("com.cmcc.hemuyi.NetworkConnectedChanged");
        registerReceiver(networkReceiver, filter);
    }

    @Override
    public void onDestroy()
    {
        Logger.info(TAG, "onDestroy()");
        // Cleared first so that no delayed message, such as the once-a-second clock or the loading
        // timeout, runs against the controller dropped just below.
        handler.removeCallbacksAndMessages(null);
        P2pManager.removePeerListener(networkListener);
        SnapshotManager.getInstance().close();

        player = null;
        try
        {
            unregisterReceiver(networkReceiver);
        } catch (Exception e)
        {
        }
        if (orientationHelper != null)
        {
            orientationHelper.disable();
            orientationHelper = null;
        }

        super.onDestroy();
    }


    /**
     * Creates the controller once and reuses it afterwards; the object argument is the camera in
     * every call here. It applies the aspect ratio, then shows the camera_list_tips_off text when
     * the camera is not shared or the disconnect text when it is offline. Only otherwise does it
     * bind the controller to the player view. A visible tip also silences showToast.
     */
    private PublicCameraPlayController getOrCreatePlayer(Object object)
    {
        if (player == null && object != null)
        {
            Logger.info(TAG, "getOrCreatePlayer()");
            player = new PublicCameraPlayController(this, this, object);
        }
        player.applyAspectRatio(isLandscape);

        View view = findViewById(R.id.player1);
        if (!camera.isShared())
        {
            messageText.setText(getResources().getString(R.string.camera_list_tips_off));
            messageText.setVisibility(View.VISIBLE);

        }
        else if (!camera.isOnline())
        {
            messageText.setText(getResources().getString(R.string.camera_list_tips_disconnect));
            messageText.setVisibility(View.VISIBLE);
        }
        else
        {
            Logger.info(TAG, "getOrCreatePlayer() bindPlayView");
            if (view != null)
            {
                player.bindPlayView2(view);
            }
        }

        return player;
    }

    /**
     * Releases the stream but keeps the controller for a later rebind, then refreshes the loading
     * indicator.
     */
    final void pausePlayer()
    {
        if (player != null)
        {
            player.release();
            player.updateLoadingIndicator();
        }
    }

    /**
     * Shows that a talk is active. Without duplex it plays one set of animations: the talking
     * overlay zooms in, volume slides out to the left, snapshot slides out to the right, and the
     * talk button shrinks. With duplex it starts the talk clock and turns the call button red with
     * the end-call label. The visibility and selected checks keep a second call from replaying the
     * animations or recolouring, though in duplex mode each call restarts the clock from zero.
     */
    private void startDuplexTalkUi()
    {
        if (!AppConfig.supportDuplexTalk || !duplexSupported)
        {
            View talkingLayout = findViewById(R.id.player1bar_bottom_rl_talking);
            if (talkingLayout.getVisibility() != View.VISIBLE)
            {

                talkingView.setActive(true);
                talkingLayout.clearAnimation();
                talkingLayout.setVisibility(View.VISIBLE);
                talkingLayout.startAnimation(
                        AnimationUtils.loadAnimation(
                                getApplicationContext(),
                                R.anim.zoom_out_to_normal));


                Logger.debug("TestAudioTalk", "Show talk");

                // The buttons under the slid-out layouts stop taking clicks, because a view
                // animation moves only the drawing, not the view's touch area.
                findViewById(R.id.player1bar_bottom_iv_volume).setClickable(false);

                View volumeLayout = findViewById(R.id.player1bar_bottom_rl_volume);
                Animation anim = AnimationUtils.loadAnimation(
                        getApplicationContext(),
                        R.anim.slide_left_out);
                // setFillAfter keeps the layout drawn at its slid-out position after the animation
                // ends, because its visibility never changes.
                anim.setFillAfter(true);
                volumeLayout.clearAnimation();
                volumeLayout.startAnimation(anim);

                findViewById(R.id.player1bar_bottom_iv_snapshot).setClickable(false);

                View snapshotLayout = findViewById(R.id.player1bar_bottom_rl_snapshot);
                Animation anim2 = AnimationUtils.loadAnimation(
                        getApplicationContext(),
                        R.anim.slide_right_out);
                anim2.setFillAfter(true);
                snapshotLayout.clearAnimation();
                snapshotLayout.startAnimation(anim2);


                View talkLayout = findViewById(R.id.player1bar_bottom_rl_talk);
                Animation anim3 = AnimationUtils.loadAnimation(
                        getApplicationContext(),
                        R.anim.zoom_out_to_small);
                anim3.setFillAfter(true);
                anim3.setAnimationListener(new Animation.AnimationListener()
                {

                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        // Once the button has shrunk, the level meter gets a random starting value
                        // from 1 to 10: nextInt(10) yields 0 to 9, and one is added.
                        talkingView.setDecile(new Random().nextInt(10) + 1);
                    }
                });
                talkLayout.startAnimation(anim3);
            }
        }
        else
        {
            startTalkTimer();
            AudioTalkBgView iv_talk_duplex = (AudioTalkBgView) findViewById(R.id.player1bar_bottom_iv_talk_duplex);
            TextView tv_talk_duplex = (TextView) findViewById(R.id.player1bar_bottom_tv_talk_duplex);

            if (!iv_talk_duplex.isSelected())
            {
                iv_talk_duplex.setSelected(true);
                tv_talk_duplex.setText(R.string.hemu_duplex_talk_end_call);
                iv_talk_duplex.setBgColor(getResources().getColor(R.color.clr_bg_red));
                iv_talk_duplex.setStrokeColor(getResources().getColor(R.color.clr_bg_red));
            }
        }

    }

    /**
     * Undoes startDuplexTalkUi. The overlay is kept VISIBLE while it zooms out, and is set to GONE
     * with its meter at 0 only when that animation ends; volume and snapshot slide back and become
     * clickable again. In duplex mode it stops the clock and restores the white call button with
     * the start-call label.
     */
    final void stopDuplexTalkUi()
    {
        if (!AppConfig.supportDuplexTalk || !duplexSupported)
        {
            View talkingLayout = findViewById(R.id.player1bar_bottom_rl_talking);
            if (talkingLayout.getVisibility() == View.VISIBLE)
            {
                talkingView.setActive(false);

                Animation anim4 = AnimationUtils.loadAnimation(
                        getApplicationContext(),
                        R.anim.zoom_in_to_large);
                anim4.setAnimationListener(new Animation.AnimationListener()
                {

                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        talkingView.setDecile(0);
                        findViewById(R.id.player1bar_bottom_rl_talking).setVisibility(View.GONE);
                    }
                });
                talkingLayout.clearAnimation();
                talkingLayout.setVisibility(View.VISIBLE);
                talkingLayout.startAnimation(anim4);

                Logger.debug("TestAudioTalk", "Hide talk");

                findViewById(R.id.player1bar_bottom_iv_volume).setClickable(true);

                View volumeLayout = findViewById(R.id.player1bar_bottom_rl_volume);
                Animation anim = AnimationUtils.loadAnimation(
                        getApplicationContext(),
                        R.anim.slide_left_in);
                anim.setFillAfter(true);
                volumeLayout.clearAnimation();
                volumeLayout.startAnimation(anim);

                findViewById(R.id.player1bar_bottom_iv_snapshot).setClickable(true);

                View snapshotLayout = findViewById(R.id.player1bar_bottom_rl_snapshot);
                Animation anim2 = AnimationUtils.loadAnimation(
                        getApplicationContext(),
                        R.anim.slide_right_in);
                anim2.setFillAfter(true);
                snapshotLayout.clearAnimation();
                snapshotLayout.startAnimation(anim2);


                View talkLayout = findViewById(R.id.player1bar_bottom_rl_talk);
                talkLayout.startAnimation(AnimationUtils.loadAnimation(
                        getApplicationContext(),
                        R.anim.zoom_in_to_normal));
            }
        }
        else
        {
            stopTalkTimer();
            AudioTalkBgView iv_talk_duplex = (AudioTalkBgView) findViewById(R.id.player1bar_bottom_iv_talk_duplex);
            TextView tv_talk_duplex = (TextView) findViewById(R.id.player1bar_bottom_tv_talk_duplex);

            if (iv_talk_duplex.isSelected())
            {
                iv_talk_duplex.setSelected(false);
                tv_talk_duplex.setText(R.string.hemu_duplex_talk_start_call);
                iv_talk_duplex.setBgColor(getResources().getColor(R.color.clr_white));
                iv_talk_duplex.setStrokeColor(getResources().getColor(R.color.clr_stroke_grey));
            }
        }
    }

    /**
     * Updates isLandscape before anything else, because applyOrientation and the controller's
     * aspect ratio read it. A playing stream is rebound to its own container so that the surface
     * follows the new size; a stopped one only gets the new aspect ratio. Nothing is done to the
     * controller once the activity is finishing.
     */
    @Override
    public void onConfigurationChanged(Configuration config)
    {
        Logger.debug(TAG, "onConfigurationChanged");
        isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;

        if (player != null && !isFinishing())
        {
            if (player.isPlaying())
            {
                player.bindPlayView2(player.playViewContainer);
            }
            else
            {
                player.applyAspectRatio(isLandscape);
            }
        }

        // Orientation values other than portrait and landscape leave the layout as it is.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            applyOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            applyOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        super.onConfigurationChanged(config);
    }

    /**
     * Runs on every MSG_REFRESH_TIME and posts the next one 1 s later, so once started it repeats
     * until onDestroy clears the handler. The stream position appears in both time views only when
     * it is greater than 0, formatted in the camera's zone, with the zone name added when
     * AppConfig.showTimeZone is set. The controller's duration value is also fed to the meter of
     * whichever talk view this layout uses.
     */
    final void updateTimeDisplay()
    {
        long playTime = 0;
        if (player != null)
        {
            playTime = player.getCurrentPosition();

            if (isChinaMobile() || AppConfig.useDecileView)
            {
                talkingView.setDecile(player.getDuration());
            } else
            {
                talkbackHoldView.setDecibel(player.getDuration());
            }
        }

        if (playTime > 0)
        {
            String text;
            if (AppConfig.showTimeZone)
            {
                text = DateUtils2.formatDateTimeZone(this, playTime);
            } else
            {
                text = DateUtils2.formatDateTime(this, playTime);
            }
            timeView.setText(text);
            timeView2.setText(text);
            // In portrait the second time view keeps its visibility; applyOrientation hides it or
            // shows it for landscape depending on whether it has text.
            if (isLandscape)
            {
                timeView2.setVisibility(View.VISIBLE);
            }
        }
        handler.sendEmptyMessageDelayed(MSG_REFRESH_TIME, 1000);
    }

    /**
     * Moves the single controlBar view between the portrait and landscape containers. In landscape
     * it becomes a 200 dp side column with a 25 dp top margin; in portrait it spans the full width
     * and is inserted as the first child.
     */
    private void moveControlBar(boolean isLandscape)
    {
        RelativeLayout portrait = (RelativeLayout) findViewById(R.id.public_player_controlBar_container_p);
        RelativeLayout landscape = (RelativeLayout) findViewById(R.id.public_player_controlBar_container_l);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) controlBar.getLayoutParams();

        if (isLandscape)
        {
            // A view can have only one parent, so it is removed from the other container first,
            // and the indexOfChild check prevents a second add to the same container, which would
            // throw. addView without parameters keeps the LayoutParams changed here.
            portrait.removeView(controlBar);
            lp.width = DeviceUtils.dpToPx(this, 200.0f);
            lp.height = LayoutParams.MATCH_PARENT;

            lp.topMargin = DeviceUtils.dpToPx(this, 25.0f);
            if (landscape.indexOfChild(controlBar) == -1)
            {
                landscape.addView(controlBar);
            }
        }
        else
        {
            landscape.removeView(controlBar);
            lp.width = LayoutParams.MATCH_PARENT;

            if (portrait.indexOfChild(controlBar) == -1)
            {
                portrait.addView(controlBar, 0);
            }
        }
    }

    /**
     * Switches all layout state to one of two orientations; any value other than PORTRAIT and
     * SENSOR_LANDSCAPE is ignored. Both branches set isLandscape, move the control bar and refresh
     * the controller layout.
     */
    private void applyOrientation(int orientation)
    {
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        {
            titleView.setMaxEms(15);
            isLandscape = false;
            View topContainer = findViewById(R.id.public_camera_ll_topContainer);
            ViewGroup.LayoutParams params = topContainer.getLayoutParams();

            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.WRAP_CONTENT;
            topContainer.setLayoutParams(params);

            View container = findViewById(R.id.public_player_rl_parent);
            ViewGroup.LayoutParams parentParams = container.getLayoutParams();
            parentParams.width = LayoutParams.MATCH_PARENT;
            // Height follows the video's aspect ratio: screen width times videoSize[1], divided by
            // videoSize[0]. Multiplying first makes integer division lose less. A 1080-pixel width
            // with a 16 by 9 pair gives 1080 * 9 / 16 = 607.
            parentParams.height = DeviceUtils.getScreenWidth(
                    getApplicationContext()) * videoSize[1] /
                    videoSize[0];
            container.setLayoutParams(parentParams);

            RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
            lp3.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            videoContainer.requestLayout();
            findViewById(R.id.public_player_ll_topbar).setVisibility(View.VISIBLE);
            findViewById(R.id.public_player_tv_time).setVisibility(View.VISIBLE);
            findViewById(R.id.public_player_rl_topcontrol).setVisibility(View.GONE);
            findViewById(R.id.public_player_v_touch).setVisibility(View.GONE);
            findViewById(R.id.public_player_rl_parent).setBackgroundColor(getResources().getColor(R.color.clr_camera_item_bg));

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            moveControlBar(isLandscape);
            if (player != null)
            {
                player.refreshLayout();
            }
            // Portrait shows the top bar permanently, so any pending landscape auto-hide is
            // dropped.
            handler.removeMessages(MSG_HIDE_TOP_LIVE_CONTROL_PANEL);
        }
        else if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
        {
            isLandscape = true;
            titleView.setMaxEms(20);

            // The landscape time view appears only after updateTimeDisplay has given it text.
            timeView2.setVisibility(TextUtils.isEmpty(timeView2.getText()
                    .toString()) ? View.GONE : View.VISIBLE);

            View topContainer = findViewById(R.id.public_camera_ll_topContainer);
            ViewGroup.LayoutParams params = topContainer.getLayoutParams();
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
            topContainer.setLayoutParams(params);

            findViewById(R.id.public_player_rl_topcontrol).setVisibility(View.VISIBLE);
            findViewById(R.id.public_player_v_touch).setVisibility(View.VISIBLE);
            findViewById(R.id.public_player_rl_parent).setBackgroundColor(getResources().getColor(R.color.clr_black));
            View container = findViewById(R.id.public_player_rl_parent);
            ViewGroup.LayoutParams parentParams = container.getLayoutParams();
            parentParams.width = LayoutParams.MATCH_PARENT;
            parentParams.height = LayoutParams.MATCH_PARENT;
            container.setLayoutParams(parentParams);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
            // A value of 0 removes the top alignment added in portrait; while that rule stays,
            // CENTER_IN_PARENT cannot center the video vertically.
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            videoContainer.requestLayout();

            findViewById(R.id.public_player_ll_topbar).setVisibility(View.GONE);
            findViewById(R.id.public_player_tv_time).setVisibility(View.GONE);


            // Landscape hides the status bar; the portrait branch clears the same flag.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            topBar2.setVisibility(View.VISIBLE);

            moveControlBar(isLandscape);

            if (player != null)
            {
                player.refreshLayout();
            }

            // The top control panel shown above disappears after 3 s, unless a touch on the
            // overlay cancels the message.
            handler.sendEmptyMessageDelayed(MSG_HIDE_TOP_LIVE_CONTROL_PANEL, 3000);
        }
    }

    /**
     * Returns a full path under the app's Snapshot folder on external storage. It returns an empty
     * string when the storage root is missing or has no more than 1 MiB free (exactly 1048576
     * bytes still fails), and null when the folder cannot be created.
     */
    private String buildSnapshotPath()
    {
        String path = "";

        File sdCard = Environment.getExternalStorageDirectory();
        if (sdCard.exists() && sdCard.getFreeSpace() > 1024 * 1024)
        {
            String storageDir = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/" + DeviceUtils.getAppFolderName(this)
                    + "/Snapshot/";
            File screenshotDir = new File(storageDir);
            boolean success;
            if (!screenshotDir.exists())
            {
                success = screenshotDir.mkdirs();
            }
            else
            {
                success = true;
            }

            if (success)
            {
                // The name is the current time down to milliseconds plus .png, so shots taken
                // within the same second still get different names. Locale.US keeps the digits
                // ASCII whatever the device language.
                String fileSuffixName = new SimpleDateFormat(
                        "yyyy-MM-dd-HH-mm-ss-SSS", Locale.US).format(new Date())
                        + ".png";
                path = storageDir + fileSuffixName;
            }
            else
            {
                path = null;
            }
        }
        return path;
    }

    /**
     * When the tips are already up, or there is no tips view because screenshots are disabled,
     * only the 3 s hide timer is restarted. Otherwise the row is shown and the timer started, so
     * repeated touches keep the tips up.
     */
    public void showTopTips()
    {
        if (topTipsView == null || topTipsView.getVisibility() == View.VISIBLE)
        {
            handler.removeMessages(MSG_HIDE_TIPS);
            handler.sendEmptyMessageDelayed(MSG_HIDE_TIPS, TOP_TIPS_DISPLAY_MILLIS);
            return;
        }

        handler.removeMessages(MSG_HIDE_TIPS);
        topTipsView.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(MSG_HIDE_TIPS, TOP_TIPS_DISPLAY_MILLIS);
    }

    /**
     * Fades the tips out over 500 ms and sets them GONE when the fade ends; it does nothing when
     * there is no tips view or when it is already gone.
     */
    public void hideTopTips()
    {
        if (topTipsView == null || topTipsView.getVisibility() == View.GONE)
        {
            return;
        }

        AnimationSet as = new AnimationSet(true);
        Animation va = new AlphaAnimation(1f, 0f);
        va.setDuration(TOP_TIPS_XFADE_MILLIS);
        va.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                topTipsView.setVisibility(View.GONE);
            }
        });
        as.addAnimation(va);
        topTipsView.startAnimation(va);
    }

    /**
     * A visible message text takes priority, so toasts are dropped while the lost-connection or
     * camera-state text is showing. The toast cancels any pending hide and stays until hideToast
     * runs.
     */
    protected void showToast(String info)
    {
        if((messageText==null || messageText.getVisibility()!=View.VISIBLE) && toastText!=null) {
            handler.removeMessages(MSG_HIDE_TOAST);
            toastText.setText(info);
            toastText.setVisibility(View.VISIBLE);
        }
    }
    @SuppressWarnings("deprecation")
    private void showView(View view)
    {
        view.setVisibility(View.VISIBLE);
        updateTalkTipsBackground();
    }

    /**
     * Only the non-isChinaMobile() layouts use this tips panel. Hiding it also unchecks the talk
     * toggle and stops the talk, so closing the panel always ends talking.
     */
    public void hideAudioTalkTips()
    {
        if (!isChinaMobile())
        {
            View talkTipsView = findViewById(R.id.player1bar_ll_audio_talk_tips);
            if (talkTipsView.getVisibility() == View.VISIBLE)
            {
                talkTipsView.setVisibility(View.GONE);
                talkToggle.setChecked(false);
                stopTalk();
            }
        }

    }

    /**
     * Shows the tips panel, styles it for the current orientation and starts talking; the talk
     * toggle listener depends on this to begin a talk.
     */
    public void showAudioTalkTips()
    {
        findViewById(R.id.player1bar_ll_audio_talk_tips).setVisibility(View.VISIBLE);
        updateTalkTipsBackground();
        startTalk();
    }

    protected void hideToast()
    {
        if (toastText != null)
        {
            toastText.setVisibility(View.GONE);
        }
    }

    /**
     * Styles the talk tips only while they are visible: a rounded rectangle in landscape and a
     * flat colour in portrait, with the blur view hidden in both cases.
     */
    @SuppressWarnings("deprecation")
    private void updateTalkTipsBackground()
    {
        View talkTipsView = findViewById(R.id.player1bar_ll_audio_talk_tips);
        if (talkTipsView.getVisibility() == View.VISIBLE)
        {
            if (isLandscape)
            {
                talkTipsView.setBackgroundResource(R.drawable.round_rectangle_bg);
                findViewById(R.id.player1bar_v_blur).setVisibility(View.GONE);

            }
            else
            {
                View controlerBlow = findViewById(R.id.player_controler_blow);
                if (controlerBlow != null)
                {
                    controlerBlow.setDrawingCacheEnabled(true);
                    controlerBlow.getDrawingCache();
                }

                talkTipsView.setBackgroundColor(-1);
                findViewById(R.id.player1bar_v_blur).setVisibility(View.GONE);
            }
        }

    }

    /**
     * Arms the 15 s no-response timeout, then sends request 1823 for this user to the camera over
     * XMPP. A response whose getLeft() is 0 returns and leaves the timeout running until
     * talkCallback.onStart cancels it. Any other value cancels the timeout at once and ends the
     * talk with a server error.
     */
    protected void sendTalkRequest(boolean isTip)
    {
        handler.sendEmptyMessageDelayed(MSG_TALK_SERVER_NO_RESPONSE, RESPONSE_TIMEOUT_IN_MILLIS);

        String fullAccountName = P2pManager.buildFullUserId(this);
        XmppHelper.send(
                camera.getSerialNumber(),
                new XmppRequest(1823,
                        new XmppCommand(fullAccountName, 1)),
                new ResponseListener()
                {
                    @Override
                    public void onResponse(String did, ScheduleFields request, RegionBounds result)
                    {
                        if (result.getLeft() == 0)
                        {
                            return;
                        }
                        handler.removeMessages(MSG_TALK_SERVER_NO_RESPONSE);
                        stopDuplexTalkUi();
                        stopTalk();
                        showToast(getResources().getString(
                                R.string.unable_connet_to_server));
                    }
                });
    }

    /**
     * Starts a talk. The UI goes first; then talkIdle is cleared, and the pending loading timeout
     * and hang-up are cancelled so neither fires during the talk. The talker gets the duplex
     * server uid, or 0 when duplex is off. Without duplex, the current volume is saved and the
     * mute toggle is checked; its listener sets output volume to 0 while the stream plays.
     */
    public void startTalk()
    {
        if (isChinaMobile())
        {
            startDuplexTalkUi();
        }
        else
        {
            talkPromptView.setText(R.string.audio_talk_release_stop);
            talkPromptView.setTextColor(getResources().getColor(R.color.clr_bule_1));
        }

        talkIdle = false;
        handler.removeMessages(MSG_LOADING_TIMEOUT);
        handler.removeMessages(MSG_TALK_HANDUP);

        // player must already exist here, since its session is read directly.
        AudioTalker talker = player.playbackSession;
        if (talker != null)
        {
            long duxSvrUid = 0;
            if (duplexSupported && player != null && player.player != null)
            {
                duxSvrUid = player.player.getDuplexServerUid();
            }
            talker.start(this.talkCallback, duxSvrUid);
            this.talking = true;
        }

        if (!AppConfig.supportDuplexTalk || !duplexSupported)
        {
            PlayerView plm = player.player;
            if (plm != null)
            {
                previousVolume = plm.getVolume();
                voiceToggle.setChecked(true);
            }
        }
        Logger.info(TAG, "btn audio talk action: start");

    }

    /**
     * Ends a talk. talkIdle is set, a loading timeout is re-armed while playing, and the hang-up
     * command is scheduled 6 s later. Only when the talker reports an active talk is its duration
     * reported and the talk stopped. Without duplex, the mute state from before the talk is then
     * written back to the preference and the toggle.
     */
    public void stopTalk()
    {
        if (isChinaMobile())
        {
            stopDuplexTalkUi();
        } else
        {
            talkPromptView.setText(R.string.audio_talk_hold_talk);
            talkPromptView.setTextColor(getResources().getColor(R.color.videoEdit_color_gray));
        }

        talkIdle = true;
        // Re-armed only while the stream plays and a positive timeout is configured.
        if (player.isPlaying() && AppConfig.loadingTimeoutMillis > 0)
        {
            handler.removeMessages(MSG_LOADING_TIMEOUT);
            handler.sendEmptyMessageDelayed(MSG_LOADING_TIMEOUT, AppConfig.loadingTimeoutMillis);
        }

        handler.sendEmptyMessageDelayed(MSG_TALK_HANDUP, HANDUP_TIMEOUT_IN_MILLIS);

        AudioTalker talker = player.playbackSession;
        if (talker != null && talker.isTalking())
        {
            Map<String, String> event = new HashMap<String, String>();
            // The duration is sent both as text with a ms suffix and as the event count, where it
            // is the millisecond value cast to int.
            event.put("duration", talker.getTalkDuration() + " ms");
            EventReporter.trackEventWithCount("2_way_talk_tap_end", event,
                    (int) talker.getTalkDuration());
            talker.stop();

            if (!AppConfig.supportDuplexTalk || !duplexSupported)
            {
                // previousVolume 0.0 gives mute true; 1.0 or 0.3 gives false.
                boolean mute = previousVolume != 0f ? false : true;
                PrefsHelper.open(getApplicationContext(),
                        "GeneralInfo")
                        .put("LivePreviewMute", mute)
                        .apply();

                voiceToggle.setChecked(mute);
            }

            Logger.info(TAG, "btn audio talk action: end");

        }

    }

    /**
     * Only one confirmation dialog exists at a time: an open one is dismissed before the new one
     * is built. Back or an outside tap cannot cancel it, and only the positive button starts
     * deleteSharedCamera.
     */
    final void showDeleteDialog()
    {
        if (deleteDialog != null && deleteDialog.isShowing())
        {
            deleteDialog.dismiss();
            deleteDialog = null;
        }

        deleteDialog = new MaterialDialogBuilder(this).title(R.string.careful)
                .content(R.string.msg_confirm_to_delete_shared_camera)
                .positiveText(R.string.btn_continue).negativeText(R.string.btn_cancel)
                .cancelable(false).callback(new MaterialDialog.ButtonCallback()
                {
                    @Override
                    public void onPositive(MaterialDialog dialog)
                    {
                        deleteSharedCamera();
                    }
                }).show();
    }

    /**
     * Cancels the share on a background thread while a progress dialog covers the screen. On
     * success the device is removed from the shared list under that list's lock, the app is told
     * the camera list changed, RESULT_OK is set when the serial number is non-empty, and the
     * activity finishes. On failure a long toast shows msg or, when that is empty, a default
     * failure text.
     */
    @SuppressWarnings("deprecation")
    final void deleteSharedCamera()
    {
        showConnectingDialog();

        // Copied into final locals so that the anonymous task can capture them.
        final String deviceId = camera.getSerialNumber();
        final String type = camera.getType();
        new AsyncTask<Void, Void, Void>()
        {
            boolean result = false;
            String msg;

            @Override
            protected Void doInBackground(Void... params)
            {
                // Cancels the share of this camera the way the settings screen does; on success the
                // local share entry is removed.
                result = PurchaseManager.cancelShare(deviceId, type, 1);
                if (result) {
                    // The list is locked on itself for the removal, so other code that changes the
                    // shared list must synchronize on the same object.
                    synchronized (CameraManager.getInstance().getShareDevices()) {
                        CameraManager.getInstance().getShareDevices().remove(camera);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                dismissConnectingDialog();
                String toastContent = null;
                if (!result) {
                    if (!TextUtils.isEmpty(msg)) {
                        toastContent = msg;
                    } else {
                        toastContent = getString(R.string.delete_shared_camera_send_fault);
                    }
                } else {
                    CamApp.sendLocalBroadcast(CamApp.ACTION_CAMERA_MANAGED_UPDATE,
                            DeviceType.STR_CAMERA, deviceId);
                    if (!TextUtils.isEmpty(deviceId))
                    {
                        setResult(RESULT_OK, getIntent());
                    }
                    finish();
                }

                if (!TextUtils.isEmpty(toastContent)) {
                    DeviceUtils.showLongToast(getApplicationContext(), toastContent);
                }
            }
        }.execute();
    }

    /**
     * Creates the progress dialog once and reshows it afterwards; setCancelable(false) overrides
     * the cancelable flag passed to show, so Back cannot close it.
     */
    private void showConnectingDialog()
    {
        if (connectingDialog == null)
        {
            connectingDialog = ProgressDialog.show(this, null,
                    getString(R.string.connecting_message), true, true);
            connectingDialog.setCancelable(false);
            connectingDialog.setIndeterminateDrawable(getResources()
                    .getDrawable(R.drawable.loading_anim_large));
        } else
        {
            connectingDialog.show();
        }
    }
    /**
     * Dismisses and drops the dialog, so the next showConnectingDialog builds a fresh one; an
     * exception from dismiss is only printed.
     */
    final void dismissConnectingDialog()
    {
        try
        {
            if (connectingDialog != null)
            {
                connectingDialog.dismiss();
                connectingDialog = null;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Starts the duplex call clock, and does nothing on layouts without talkTimeView. The start
     * time is reset and 00:00:00 is drawn at once; then a fresh task refreshes the text every
     * second.
     */
    private void startTalkTimer()
    {
        if (talkTimeView != null)
        {
            if (talkTimeView.getVisibility() != View.VISIBLE)
            {
                talkTimeView.setVisibility(View.VISIBLE);
            }

            talkStartMillis = System.currentTimeMillis();
            updateTalkTimer();

            if (talkTimerTask != null)
            {
                talkTimerTask.cancel();
                talkTimerTask = null;
            }
            if (talkTimerTask == null)
            {
                talkTimerTask = new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        // The task runs on the Timer thread, and views may be changed only on the
                        // main thread, hence the hop.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                updateTalkTimer();
                            }
                        });
                    }
                };
            }

            if (talkTimer == null)
            {
                // The true argument makes a daemon Timer thread, which does not by itself keep the
                // process alive.
                talkTimer = new Timer(true);
            }

            // A TimerTask can be scheduled only once, so a task that is already scheduled is
            // cancelled above and a fresh one is created before scheduling.
            talkTimer.schedule(talkTimerTask, 0, 1000);
        }
    }

    /**
     * Elapsed whole seconds since talkStartMillis are split into hours, minutes and seconds. For
     * 3725 s: hour 1, minute (3725 - 3600) / 60 = 2, second 125 % 60 = 5, shown as 01:02:05. Hours
     * do not wrap, so 100 hours shows 100:00:00.
     */
    final void updateTalkTimer()
    {
        if (talkTimeView != null)
        {
            int duration = (int) ((System.currentTimeMillis() - talkStartMillis) / 1000);

            int hour = duration / 3600;
            int minute = (duration - hour * 3600) / 60;
            int second = (duration - hour * 3600) % 60;

            talkTimeView.setText(String.format("%02d:%02d:%02d", hour, minute, second));
        }
    }

    /**
     * Hides the clock and cancels both the task and the Timer. A cancelled Timer cannot schedule
     * again, so it is set to null, and startTalkTimer then creates a new one.
     */
    private void stopTalkTimer()
    {
        if (talkTimeView != null)
        {
            talkTimeView.setVisibility(View.GONE);
        }
        if (talkTimerTask != null)
        {
            talkTimerTask.cancel();
            talkTimerTask = null;
        }
        if (talkTimer != null)
        {
            talkTimer.cancel();
            talkTimer.purge();
            talkTimer = null;
        }
    }

    /**
     * Registered with P2pManager in onCreate and removed in onDestroy. Peer events whose id
     * matches this camera's serial number, compared without case, drive the same reconnect and
     * loss paths as the network receiver.
     */
    EventCallback networkListener = new EventCallback()
    {

        // The camera's peer coming online counts as a reconnect, and its going offline as a lost
        // network; other peers are ignored.
        @Override
        public void onTitle(String nn)
        {
            Logger.info(TAG, "peer logged in!");
            if (nn != null && nn.equalsIgnoreCase(camera.getSerialNumber()))
            {
                onNetworkReconnect();
            }
        }

        @Override
        public void onError(String nn)
        {
            Logger.info(TAG, "connection lost");
            if (nn != null && nn.equalsIgnoreCase(camera.getSerialNumber()))
            {
                onNetworkLost();
            }
        }

        @Override
        public void onMessage(CameraEvent event, Object data)
        {
        }

        @Override
        public void onEvent(String eventId, int eventType, Object data)
        {
        }

    };

    /**
     * Callbacks from PublicCameraPlayController about stream state. They show and hide the spinner
     * and tips, arm the loading timeout and show errors as toasts. They also end the talk when
     * playback exits, hits its limit or closes.
     */
    PlayerCallback playerCallback = new PlayerCallback()
    {

        @Override
        public void beforePlay()
        {
            showTopTips();
        }

        @Override
        public void beforeReconnect()
        {
        }

        @Override
        public void beforeExit()
        {
            stopTalk();
        }

        @Override
        public void beforeHold()
        {

        }

        @Override
        public void beforeFailed()
        {
        }

        @Override
        public void notifyMessage(String info)
        {
            if (info != null)
            {
                showToast(info);
            }
        }

        @Override
        public void showLoadingView(Drawable drawable)
        {
            if (bufferBar != null)
            {
                bufferBar.setVisibility(View.VISIBLE);
            }

            // The top-tips row appears with the spinner only while the refresh prompt is visible
            // and the tips view itself is not.
            if(refreshLayout.getVisibility() == View.VISIBLE && topTipsView.getVisibility() != View.VISIBLE)
                findViewById(R.id.public_player_rl_top_tips).setVisibility(View.VISIBLE);

            hideTopTips();

            hideToast();
        }

        @Override
        public void hideMidView()
        {
            if (bufferBar != null)
            {
                bufferBar.setVisibility(View.INVISIBLE);
            }

            findViewById(R.id.public_player_rl_top_tips).setVisibility(View.GONE);

        }

        @Override
        public void hideLoadingView()
        {
            if (bufferBar != null)
            {
                bufferBar.setVisibility(View.INVISIBLE);
            }

            findViewById(R.id.public_player_rl_top_tips).setVisibility(View.GONE);

            // Each finished load re-arms the loading timeout. Unless a new load or a talk
            // intervenes, the handler then releases and restarts the stream after
            // AppConfig.loadingTimeoutMillis.
            if (!talking)
            {
                handler.removeMessages(MSG_LOADING_TIMEOUT);
                handler.sendEmptyMessageDelayed(MSG_LOADING_TIMEOUT, AppConfig.loadingTimeoutMillis);
            }
        }

        @Override
        public void onConnectTimeout()
        {
            showToast(getResources().getString(R.string.unable_connet_to_server));

            // With the keep-screen-on flag cleared, the display can sleep again now that nothing
            // plays.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        @Override
        public void onRenderError()
        {
        }

        @Override
        public void onAudioError(int error)
        {
            switch (error)
            {
                case ProtocolMediaCommand.DECODE_AUDIO_ERROR:
                    showToast(getString(R.string.unable_decode_audio));
                    break;
                default:
                    break;
            }
        }

        // Reached when playback hits its time limit: the stream is released, the talk ends, the
        // talk tips close, and the player shows the playback-end background.
        @Override
        public void onMaxPlayback()
        {
            showToast(getResources().getString(R.string.audio_in_highest_time));
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            player.release();
            stopTalk();

            if (findViewById(R.id.player1bar_ll_audio_talk_tips).getVisibility() == View.VISIBLE)
            {
                hideAudioTalkTips();
            }

            findViewById(R.id.public_player_rl_parent).setBackgroundResource(
                    R.drawable.meetings_playbackend_bg);
        }

        @Override
        public void resetPlayback()
        {
        }

        @Override
        public void refreshTitle()
        {
            // The time line doubles as a status line: the disconnected text when the camera is
            // offline; otherwise the status of a SharedDevice, or empty text for any other device
            // type.
            if(!camera.isOnline())
                timeView.setText(getResources().getString(R.string.camera_list_tips_disconnect));
            else
                timeView.setText(camera instanceof SharedDevice ? ((SharedDevice) camera).getDeviceStatus() : "");
        }

        @Override
        public void notifyReconnect(int total, int progress, boolean canceled)
        {
        }

        @Override
        public void notifyHeartbeat()
        {
        }

        @Override
        public void notifyPlaybackClosed(int from)
        {
            // The UI is reset before stopTalk, and both run on every close, whether or not a talk
            // was active.
            stopDuplexTalkUi();
            showToast(getResources().getString(R.string.audio_playback_closed));
            stopTalk();
        }

        @Override
        public void updateProgress(long position, long duration)
        {

        }

        @Override
        public void onVideoSizeChanged(int videoWidth, int videoHeight)
        {

        }

        @Override
        public void onBeforeVideoStart()
        {

        }

        @Override
        public void onPreviewStart()
        {

        }

        @Override
        public void onCloseABTestPanel()
        {

        }

    };

    /**
     * Built with the looper of the thread that constructs the activity, which is the main thread,
     * so every case may touch views directly.
     */
    final Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_REFRESH_TIME:
                    updateTimeDisplay();
                    break;
                case MSG_TALK_HANDUP:
                    // Sends the stop-full-duplex command to end the camera side of the call. If
                    // there is no session, or the send returns false, the talk is ended locally
                    // and a server error is shown instead.
                    if (player != null && player.playbackSession != null)
                    {
                        if (player.playbackSession.sendCommand(
                                CamConst.MobileCmdId.LIVE_MEDIA_COMMAND_STOP_FULLDUPLEX, 0, "0"))
                        {
                        } else
                        {
                            stopTalk();
                            stopDuplexTalkUi();
                            showToast(getResources().getString(R.string.unable_connet_to_server));
                        }
                    } else
                    {
                        stopTalk();
                        stopDuplexTalkUi();
                        showToast(getResources().getString(R.string.unable_connet_to_server));
                    }

                    break;

                // Fires 15 s after sendTalkRequest when neither the channel start nor an error
                // response has cancelled it.
                case MSG_TALK_SERVER_NO_RESPONSE:

                    Logger.debug(TAG, "MSG_SHOULD_START_TALK");
                    stopDuplexTalkUi();
                    stopTalk();
                    showToast(getResources().getString(R.string.unable_connet_to_server));
                    break;

                // It has no effect in portrait.
                case MSG_HIDE_TOP_LIVE_CONTROL_PANEL:
                    if (isLandscape)
                    {
                        findViewById(R.id.public_player_rl_topcontrol).setVisibility(View.GONE);
                    }
                    break;

                case MSG_HIDE_TIPS:
                    hideTopTips();
                    break;

                case MSG_HIDE_TOAST:
                    hideToast();
                    break;

                // Fires loadingTimeoutMillis after the last finished load, or after the last
                // stopTalk while playing, and restarts the stream unless a talk is on. The #N#
                // placeholder gets the timeout in whole seconds by integer division: 30000 ms
                // gives 30, and 1500 ms gives 1.
                case MSG_LOADING_TIMEOUT:
                    if (!talking)
                    {
                        if (player != null)
                        {
                            String text = getResources().getString(
                                    R.string.loading_timeout);

                            text = text.replace("#N#", ""
                                    + AppConfig.loadingTimeoutMillis / 1000);
                            showToast(text);
                            player.release();
                            getOrCreatePlayer(camera);
                        }
                    }
                    break;

            }
        }

    };

}
