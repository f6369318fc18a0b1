/*
 * Wraps the native CameraPlayer behind PlayerView, keeping one player, its surface, volume and
 * decoding options per instance. The static initializer loads the native libraries and builds the
 * shared PlayerCounter. openUrl (live, seekable) and openEvents (timeline, not seekable) each
 * build a freshly configured CameraPlayer and start asynchronous preparation, whose callbacks
 * reach the listener fields. playerState becomes 2 on open, 4 when isPlaying or restart starts
 * playback, and 7 on pause2. Each close passes through 6 and 1 and ends at 8. Listeners are told
 * 2, 4, 7 and 1, and get onStateError with 0 when an open throws.
 */
package com.arcsoft.privarex;

import android.graphics.Bitmap;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;
import com.arcsoft.MediaPlayer.ArcMediaPlayer.OnBufferingUpdateListener;
import com.arcsoft.MediaPlayer.ArcMediaPlayer.OnCompletionListener;
import com.arcsoft.MediaPlayer.ArcMediaPlayer.OnErrorListener;
import com.arcsoft.MediaPlayer.ArcMediaPlayer.OnInfoListener;
import com.arcsoft.MediaPlayer.ArcMediaPlayer.OnPreparedListener;
import com.arcsoft.MediaPlayer.ArcMediaPlayer.OnVideoSizeChangedListener;
import com.arcsoft.MediaPlayer.ArcMediaPlayer.onMessageListener;
import com.arcsoft.MediaPlayer.CameraPlayer;
import com.arcsoft.privarex.analytics.FlowInfo;
import com.arcsoft.privarex.image.AudioTalker;
import com.arcsoft.privarex.image.Converter;
import com.arcsoft.privarex.utils.DeviceUtils;

import java.util.ArrayList;

/**
 * 封装CameraPlayer播放器。
 */
public class VideoPlayer implements PlayerView {
    private static final String TAG = "AMMFVideoPlayer";
    /**
     * Four threads when AppConfig.multiThreaded is set, otherwise one; used only to size executor.
     */
    private final static int threadCount = AppConfig.multiThreaded ? 4 : 1;
    /**
     * One PlayerCounter shared by all instances, created at the end of the static initializer.
     */
    final static PlayerCounter executor;

    /**
     * When non-empty, each open appends ";muxhandle=" plus the Converter's handle for this source
     * to the URL.
     */
    public String dataSource;
    /**
     * playerState belongs to each VideoPlayer instance, so instances keep separate state values.
     */
    int playerState = 8;
    /**
     * Replaced on every open and set to null by every close. isPlaying (in state 3), pause2 and
     * adjustVideoSize use it without a null check, so they need an open player.
     */
    CameraPlayer cameraPlayer;
    /**
     * Cleared on each open and close; restart only resumes while it is true, and hasFrame reports
     * it.
     */
    boolean isPrepared = false;
    int videoWidth;
    int videoHeight;
    private SurfaceHolder surfaceHolder;
    private Converter muxManager;

    /**
     * Zeroed on open; setPixels uses it as the aspect pair when the player reports no known ratio
     * code and both values are positive.
     */
    int[] videoSize = new int[2];
    /**
     * Remembered so each new CameraPlayer starts at the last value given to setSpeed.
     */
    private float volume = 1.0F;

    /**
     * The constructor's listener is the first entry; every reported transition loops over all
     * entries.
     */
    ArrayList<PlayerListener> listeners = new ArrayList<PlayerListener>();

    /**
     * Handed to VideoPlayerCloser on each asynchronous close and reset to false right after.
     */
    public boolean pendingClose = false;
    public boolean statisticEnabled = false;
    /**
     * Read only at open time, so setHardwareForced affects the next open, not the current player.
     */
    private boolean hardwareForced = false;
    /**
     * Taken from AppConfig per instance. When true, opens set an extra player config and
     * setSurfaceSize stops resizing the display rect.
     */
    private boolean fixedDisplay = AppConfig.fixedDisplayRect;
    /**
     * True after openUrl and false after openEvents; isSeekable returns it.
     */
    private boolean isLive = false;

    static {
        // Libraries load in this fixed order. The JNI layer is mv3_jni_4.0 on SDK 14 and above,
        // and mv3_jni below that.
        try {
            Logger.info(TAG, "Load libraries start");
            System.loadLibrary("mv3_platform");
            System.loadLibrary("mv3_common");
            System.loadLibrary("crypto.so");
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("protobuf");
            System.loadLibrary("ssl.so");
            System.loadLibrary("audiobuffer");
            System.loadLibrary("tcpbuffer");
            System.loadLibrary("mv3_sourceparser");
            System.loadLibrary("mv3_mpplat");
            System.loadLibrary("mv3_playerbase");
            System.loadLibrary("mv3_rtplayer");
            System.loadLibrary("mv3_playerutils");
            if (DeviceUtils.getSdkVersion() >= 14) {
                System.loadLibrary("mv3_jni_4.0");
            } else {
                System.loadLibrary("mv3_jni");
            }
        } catch (Exception e) {
            Logger.error(TAG, "Load library exception: " + e.getMessage());
        }
        // Placed after the try block, so executor is still built when a loading step throws an
        // Exception.
        executor = new PlayerCounter(threadCount);
    }

    public VideoPlayer(PlayerListener listener) {
        listeners.add(listener);
    }


    @Override
    public void start() {
        Logger.info(TAG, "Init player");
        playerState = 8;
        videoWidth = 0;
        videoHeight = 0;
    }

    public Converter getMuxManager() {
        return muxManager;
    }

    /**
     * 异步打开目标URL
     *
     * @return 开始准备播放时返回true
     */

    @Override
    public boolean openUrl(String url) {
        Logger.debug(TAG, "testplayer start");
        // For example, url "U" becomes "U;muxhandle=" followed by the handle; the Converter is
        // created on first use.
        if (!TextUtils.isEmpty(dataSource)) {
            ensureMuxManager();
            url += ";muxhandle=" + muxManager.getMuxHandle(dataSource);
        }

        Logger.info(TAG, "setDataSourceAsync start: " + url);
        // State and sizes are reset before the player is built, so no earlier dimensions survive
        // into the new session.
        playerState = 2;
        isPrepared = false;
        videoHeight = 0;
        videoWidth = 0;
        videoSize[1] = videoSize[0] = 0;
        try {
            isLive = true;
            // This replaces the previous reference, so callers close the earlier player with
            // pause, closeWithCallback or stop before reopening.
            cameraPlayer = new CameraPlayer();
            cameraPlayer.setLogLevel(Logger.getLogLevel());
            cameraPlayer.setConfigFile(IPCamApplication.getAppContext(),
                    StoragePaths.getConfigFilePath());
            cameraPlayer.setBenchmark(2);
            cameraPlayer.reset();
            cameraPlayer.setDisplayRate(15);
            // The same listener objects, created with this instance, serve every CameraPlayer it
            // opens.
            cameraPlayer.setOnBufferingUpdateListener(bufferingListener);
            cameraPlayer.setOnCompletionListener(completionListener);
            cameraPlayer.setOnErrorListener(errorListener);
            cameraPlayer.setOnInfoListener(infoListener);
            cameraPlayer.setOnMessageListener(messageListener);
            cameraPlayer.setOnPreparedListener(preparedListener);
            cameraPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            cameraPlayer.setDataSource(url,
                    FlowInfo.buildFlowInfoMap(IPCamApplication.getAppContext()));
            // If no valid surface exists yet, a later setSurface call attaches the holder to this
            // player.
            if (surfaceHolder != null && surfaceHolder.getSurface().isValid()) {
                cameraPlayer.setDisplay(surfaceHolder);
            }
            cameraPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            cameraPlayer.setVolume(volume, volume);
            cameraPlayer.setScreenOnWhilePlaying(true);
            // Hardware decoding is on when the OEM type asks for it or setHardwareForced(true) was
            // called beforehand.
            cameraPlayer.setHardwareMode(AppConfig.oemType.useHardwareDecoder() ||
                    hardwareForced);

            // 监控
            cameraPlayer.enableStatisticInfo(statisticEnabled);

            if (ServerConfig.isTestBuild()) {
                cameraPlayer.setHttpsCertFile(StoragePaths.getHttpsCertFilePath());
            }
            if (AppConfig.enablePlayerConfig) {
                cameraPlayer.setConfig(150994978, 1);
            }

            if (fixedDisplay) {
                cameraPlayer.setConfig(150994982, 1);
            }

            cameraPlayer.setASMEOptions(0, 0, 1000, 30);
            // Preparation continues asynchronously and its outcome reaches the registered listener
            // objects; listeners are told state 2 right away.
            cameraPlayer.prepareAsync();

            for (PlayerListener listener : listeners) {
                listener.onStateChanged(this, playerState);
            }

            Logger.info(TAG, "setDataSourceAsync end");
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "setDataSourceAsync occur unexpected exception: "
                    + e.getMessage());
            e.printStackTrace();
            playerState = 0;

            for (PlayerListener listener : listeners) {
                listener.onStateError(this, playerState, 1);
            }
        }
        playerState = 8;
        return false;
    }

    private void ensureMuxManager() {
        // Created once and reused by later opens; pause and closeWithCallback hand it to
        // VideoPlayerCloser.
        if (muxManager == null) {
            muxManager = new Converter();
            muxManager.init();
        }
    }

    /**
     * Returns false only when no player is open; the seek's own outcome is not checked.
     */
    public boolean seekTo(int seekTo) {
        if (cameraPlayer != null) {
            cameraPlayer.seekTo(seekTo);
            return true;
        }

        return false;
    }

    /**
     * 切换窗口显示模式。
     *
     * @param mode
     * @param crop
     */
    public void setDisplayMode(int mode, double crop) {
        Logger.debug(TAG, String.format("Display mode=[%s], rate=[%s]", mode,
                crop));
        if (cameraPlayer != null) {
            cameraPlayer.setMode(mode, crop);
        }
    }

    public void setHardwareForced(boolean hardwareForced) {
        this.hardwareForced = hardwareForced;
    }

    public boolean isP2PConnected() {
        return cameraPlayer != null && cameraPlayer.isP2PConnected();
    }

    public void setTimeline(long[] timeInfo) {
        // Skipped when the timeline list is disabled, no player is open, or fewer than two entries
        // are given. For example, {a, b} is logged as "0=a;\n1=b;\n" before being handed to the
        // player.
        if (!AppConfig.disableTimelineList) {
            if (cameraPlayer != null && timeInfo != null && timeInfo.length > 1) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < timeInfo.length; i++) {
                    sb.append(String.format("%s=%s;\n", i, timeInfo[i]));
                }
                Logger.info(TAG, "TimelineInfo: " + sb.toString());

                cameraPlayer.setTimelineList(timeInfo);
            }
        }
    }

    /**
     * 带时间线异步打开目标URL
     *
     * @param events
     * @param uri
     * @return 开始准备播放时返回true
     */

    @Override
    public boolean openEvents(long[] events, String uri) {
        // Same sequence as openUrl, except that isLive is false and the events list is set on the
        // player before its data source.
        if (!TextUtils.isEmpty(dataSource)) {
            ensureMuxManager();
            uri += ";muxhandle=" + muxManager.getMuxHandle(dataSource);
        }
        Logger.info(TAG, "setDataSourceAsync start: " + uri);
        playerState = 2;
        isPrepared = false;
        videoHeight = 0;
        videoWidth = 0;
        videoSize[1] = videoSize[0] = 0;

        try {
            isLive = false;
            cameraPlayer = new CameraPlayer();
            cameraPlayer.setLogLevel(Logger.getLogLevel());
            cameraPlayer.setConfigFile(IPCamApplication.getAppContext(),
                    StoragePaths.getConfigFilePath());
            cameraPlayer.setBenchmark(2);
            cameraPlayer.reset();
            cameraPlayer.setDisplayRate(15);
            cameraPlayer.setOnBufferingUpdateListener(bufferingListener);
            cameraPlayer.setOnCompletionListener(completionListener);
            cameraPlayer.setOnErrorListener(errorListener);
            cameraPlayer.setOnInfoListener(infoListener);
            cameraPlayer.setOnMessageListener(messageListener);
            cameraPlayer.setOnPreparedListener(preparedListener);
            cameraPlayer.setOnVideoSizeChangedListener(videoSizeListener);

            cameraPlayer.setTimelineList(events);
            cameraPlayer.setDataSource(uri,
                    FlowInfo.buildFlowInfoMap(IPCamApplication.getAppContext()));
            if (surfaceHolder != null && surfaceHolder.getSurface().isValid()) {
                cameraPlayer.setDisplay(surfaceHolder);
            }
            cameraPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            cameraPlayer.setVolume(volume, volume);
            cameraPlayer.setScreenOnWhilePlaying(true);
            cameraPlayer.setHardwareMode(AppConfig.oemType.useHardwareDecoder() ||
                    hardwareForced);

            // 监控
            cameraPlayer.enableStatisticInfo(statisticEnabled);

            if (ServerConfig.isTestBuild()) {
                cameraPlayer.setHttpsCertFile(StoragePaths.getHttpsCertFilePath());
            }
            if (AppConfig.enablePlayerConfig) {
                cameraPlayer.setConfig(150994978, 1);
            }

            if (fixedDisplay) {
                cameraPlayer.setConfig(150994982, 1);
            }

            cameraPlayer.setASMEOptions(0, 0, 1000, 30);
            cameraPlayer.prepareAsync();

            for (PlayerListener listener : listeners) {
                listener.onStateChanged(this, playerState);
            }

            Logger.info(TAG, "setDataSourceAsync end");
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "setDataSourceAsync occur unexpected exception: "
                    + e.getMessage());
            e.printStackTrace();
            playerState = 0;

            for (PlayerListener listener : listeners) {
                listener.onStateError(this, playerState, 1);
            }
        }
        playerState = 8;
        return false;
    }

    public void getConfig(int key, int[] value) {
        if (cameraPlayer != null) {
            cameraPlayer.getConfig(key, value);
        }
    }

    public void enableStatistics(boolean enabled) {
        // XOR makes this act only on a change. The flag is stored even without a player, so the
        // next open applies it.
        if (statisticEnabled ^ enabled) {
            statisticEnabled = enabled;
            if (cameraPlayer != null) {
                cameraPlayer.enableStatisticInfo(enabled);
            }
        }
    }

    @Override
    public void pause() {
        Logger.info(TAG, "Close player start");
        playerState = 6;
        isPrepared = false;

        Logger.info(TAG, "Close player start CloseVideoPlayerTask");
        new VideoPlayerCloser(cameraPlayer, null, muxManager, pendingClose)
                .closeAsync();
        cameraPlayer = null;

        pendingClose = false;
        // Listeners see only state 1 from this close; 6 and the final 8 are not reported.
        playerState = 1;
        for (PlayerListener listener : listeners) {
            listener.onStateChanged(this, playerState);
        }
        playerState = 8;
        Logger.info(TAG, "Close player end");
    }

    /**
     * 带回调地异步关闭播放器
     *
     * @param talker
     */

    public void closeWithCallback(AudioTalker talker) {
        Logger.info(TAG, String.format(
                "Close player start, AMMFVideoPlayer=[%s]", this));
        playerState = 6;
        isPrepared = false;
        // The talker is deactivated before the closer receives it.
        if (talker != null) {
            talker.setActive(false);
        }
        new VideoPlayerCloser(cameraPlayer, talker, muxManager, pendingClose)
                .closeAsync();
        cameraPlayer = null;

        pendingClose = false;
        playerState = 1;
        for (PlayerListener listener : listeners) {
            listener.onStateChanged(this, playerState);
        }
        playerState = 8;
        Logger.info(TAG, String.format(
                "Close player end, AMMFVideoPlayer=[%s]", this));
    }

    /**
     * 开始播放
     */

    @Override
    public boolean isPlaying() {
        // Starts playback, and only from state 3, which moves to 4. Any other state just logs and
        // returns false.
        if (playerState == 3) {
            Logger.info(TAG, "Start playing");
            cameraPlayer.start();
            playerState = 4;
            for (PlayerListener listener : listeners) {
                listener.onStateChanged(this, playerState);
            }
            return true;
        } else {
            Logger.info(TAG, "Start playing: invalid player status: "
                    + playerState);
            return false;
        }
    }

    /**
     * 停止播放
     */

    @Override
    public void stop() {
        // Unlike pause and closeWithCallback, teardown runs synchronously on the calling thread,
        // and muxManager is left untouched.
        Logger.info(TAG, "Stop player start");
        playerState = 6;
        isPrepared = false;
        if (cameraPlayer != null) {
            cameraPlayer.stop();
            cameraPlayer.reset();
            cameraPlayer.release();
            cameraPlayer = null;
        }
        playerState = 1;
        for (PlayerListener listener : listeners) {
            listener.onStateChanged(this, playerState);
        }

        playerState = 8;
        Logger.info(TAG, "Stop player end");
    }

    public void pause2() {
        Logger.error(TAG, "pause");
        // Needs an open player; state 7 is what isPaused reports.
        cameraPlayer.pause();
        playerState = 7;
        for (PlayerListener listener : listeners) {
            listener.onStateChanged(this, playerState);
        }
    }

    public boolean isPaused() {
        return playerState == 7;
    }

    public boolean restart() {
        Logger.info(TAG, "restart");
        // Resumes from any state once preparation has finished and a player exists, then reports
        // state 4.
        if (isPrepared && cameraPlayer != null) {
            cameraPlayer.start();
            playerState = 4;
            for (PlayerListener listener : listeners) {
                listener.onStateChanged(this, playerState);
            }
            return true;
        }

        return false;
    }

    @Override
    public void setSurface(SurfaceHolder holder) {
        // Kept even with no player, so the next open attaches it when its surface is valid.
        surfaceHolder = holder;
        Logger.info(TAG, "SetSurface, holder: " + holder + ", player: " + cameraPlayer);
        if (cameraPlayer != null) {
            cameraPlayer.setDisplay(holder);
        }
    }

    public void setSurfaceSize(SurfaceHolder holder, final int width, final int height) {
        // With no player this does nothing. A different holder is attached instead of resized, so
        // its size only applies on a later call with the same holder. With a fixed display the
        // rect is never changed here.
        if (cameraPlayer == null) {
        } else if (surfaceHolder != holder) {
            setSurface(holder);
        } else {
            if (!fixedDisplay) {
                cameraPlayer.setDisplayRect(0, 0, width, height);
            }
        }
    }

    @Override
    public int getWidth() {
        return videoWidth;
    }

    @Override
    public int getHeight() {
        return videoHeight;
    }

    @Override
    public void setSpeed(float volume) {
        this.volume = volume;
        if (cameraPlayer != null) {
            cameraPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public float getSpeed() {
        return volume;
    }

    /**
     * 获取当前播放位置
     *
     */
    @Override
    public long getPosition() {
        // 0 when no player is open.
        return cameraPlayer != null ? cameraPlayer.getCurrentPosition() : 0;
    }


    @Override
    public boolean isSeekable() {
        return isLive;
    }


    @Override
    public long getDuration() {
        if (cameraPlayer != null) {
            int[] ret = new int[1];
            // Read through a player config key into a one-element array and widened to long; 0
            // without a player.
            cameraPlayer.getConfig(8388624, ret);
            return ret[0];
        }
        return 0;
    }

    public boolean isFixedDisplay() {
        return fixedDisplay;
    }

    @Override
    public boolean hasFrame() {
        return isPrepared;
    }

    void adjustVideoSize(ArcMediaPlayer mPlayer) {
        Logger.info(TAG, "getVideoWidthAndHeight() <=====");
        videoWidth = mPlayer.getVideoWidth();
        videoHeight = mPlayer.getVideoHeight();
        // Requires cameraPlayer to be non-null, since the ratio code is read from it rather than
        // from mPlayer.
        int aspect_ratio = cameraPlayer.getAspectRatio();
        Logger.info(TAG, "aspect_ratio = " + aspect_ratio);

        // 调整分辨率
        Logger.info(TAG, "before adjuct aspect, w = " + videoWidth + ", h = " + videoHeight);
        // The width is rebuilt from the height. With height 720, code 1 gives 960, code 2 gives
        // 1280, and code 3 gives 72000 / 221 = 325 after integer division. Other codes keep the
        // reported width.
        switch (aspect_ratio) {
            case 1:
                videoWidth = videoHeight * 4 / 3;
                break;
            case 2:
                videoWidth = videoHeight * 16 / 9;
                break;
            case 3:
                videoWidth = videoHeight * 100 / 221;
                break;
            default:
                break;
        }
        Logger.info(TAG, "after adjuct aspect, w = " + videoWidth + ", h = " + videoHeight);
        Logger.info(TAG, "getVideoWidthAndHeight() =====>");
    }

    /**
     * Each callback object holds this VideoPlayer. These field initializers, including
     * videoSizeListener at the end of the class, run before the constructor body.
     */
    OnCompletionListener completionListener = new CompletionListener(this);

    OnPreparedListener preparedListener = new PreparedListener(this);

    OnErrorListener errorListener = new ErrorListener(this);

    OnBufferingUpdateListener bufferingListener = new BufferingUpdateListener(this);

    OnInfoListener infoListener = new InfoListener(this);

    onMessageListener messageListener = new MessageListener(this);

    @Override
    public void setViewport(int left, int top, int right, int bottom) {
        // Calls with a non-positive right or bottom are ignored; the four values go to
        // setDisplayRect unchanged.
        if (cameraPlayer != null && right > 0 && bottom > 0) {
            Logger.debug(TAG, String.format(
                    "setDisplayRect, x=[%s], y=[%s], w=[%s], h=[%s]", left,
                    top, right, bottom));
            cameraPlayer.setDisplayRect(left, top, right, bottom);
        }
    }

    @Override
    public void setSurfaceWithFormat(SurfaceHolder holder, int format) {
    }

    @Override
    public void setPixels(int[] out) {
        // Writes an aspect pair into out[0] and out[1], so out needs at least two slots. 16:9 is
        // used without a player, and also for an unknown ratio code when no positive video size is
        // known.
        if (cameraPlayer == null) {
            out[0] = 16;
            out[1] = 9;
        } else {
            switch (cameraPlayer.getAspectRatio()) {
                case 1:
                    out[0] = 4;
                    out[1] = 3;
                    break;
                case 2:
                    out[0] = 16;
                    out[1] = 9;
                    break;
                case 3:
                    out[0] = 100;
                    out[1] = 221;
                    break;
                default:
                    if (videoSize[0] > 0 && videoSize[1] > 0) {
                        out[0] = videoSize[0];
                        out[1] = videoSize[1];
                    } else {
                        out[0] = 16;
                        out[1] = 9;
                    }
                    break;
            }
        }
    }

    @Override
    public Bitmap captureBitmap() {
        Bitmap bmp = null;
        if (cameraPlayer != null) {
            try {
                // A capture failure is printed and yields null, the same result as having no
                // player.
                bmp = cameraPlayer.captureFrame(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bmp;
    }

    /**
     * This returns this player's state value.
     */
    @Override
    public int getRotation() {
        return playerState;
    }

    OnVideoSizeChangedListener videoSizeListener = new VideoSizeListener(this);
}
