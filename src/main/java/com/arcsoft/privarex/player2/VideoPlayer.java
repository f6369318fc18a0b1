/*
 * Plays a source through the native CameraPlayer and exposes it as a StreamSession. openUrl builds
 * a fresh native player for each source, configures it and starts asynchronous preparation. The
 * registered callbacks then update the cached size, duration, buffer level and integer state code,
 * and forward events to the listeners. pause and stop hand the player to a background
 * ReleasePlayerTask and clear the field at once, so most callbacks first compare the reporting
 * player with mediaPlayer and drop events from a released one.
 */
package com.arcsoft.privarex.player2;

import android.graphics.Bitmap;
import android.media.AudioManager;
import android.view.SurfaceHolder;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;
import com.arcsoft.MediaPlayer.CameraPlayer;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.PlayerListener;
import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.StoragePaths;
import com.arcsoft.privarex.StreamSession;
import com.arcsoft.privarex.analytics.FlowInfo;
import com.arcsoft.privarex.utils.DeviceUtils;

import java.io.IOException;
import java.util.ArrayList;

public class VideoPlayer implements StreamSession {
    /**
     * The current native player: null before the first open and after pause, stop or an openUrl
     * with a null path, and replaced on every open.
     */
    CameraPlayer mediaPlayer;
    int videoWidth;
    int videoHeight;
    int duration;
    boolean prepared = false;
    int bufferPercent = 0;
    /**
     * Integer state reported to listeners. It is 2 after prepareAsync, 3 when prepared or
     * completed, 4 after start and 7 after pause3. It is 6 or 1 while pause or stop release the
     * player and 0 during error reports. It returns to 8 after each release or error report.
     */
    int state = 8;
    ArrayList<PlayerListener> listeners = new ArrayList<>();
    private SurfaceHolder surfaceHolder;
    private String dataSource;
    private int position;
    /**
     * Although set through setSpeed and returned by getSpeed, this value is applied as both the
     * left and right player volume, and openUrl reapplies it to each new player.
     */
    private float volume = 1f;
    /**
     * When a prepared player completes, this rewinds it to position 0 and marks state 3 before
     * reporting onPlayerStopped, so hasFrame is true again and a later start plays from the
     * beginning.
     */
    ArcMediaPlayer.OnCompletionListener completionListener = new ArcMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(ArcMediaPlayer arcMediaPlayer) {
            if (arcMediaPlayer != mediaPlayer) {
                return;
            }

            Logger.error("RecordedVideoPlayer", "OnCompletionListener ");
            if (prepared) {
                state = 3;
                mediaPlayer.seekTo(0);
                for (PlayerListener l : listeners) {
                    l.onPlayerStopped(VideoPlayer.this);
                }
            }


        }
    };
    /**
     * Marks the session prepared with state 3, then gives every listener onPlayerClosed and a
     * cleared flag. The duration is read only after that loop, so a listener calling getDuration2
     * from these callbacks still sees the earlier value, which is 0 after the reset in openUrl.
     */
    ArcMediaPlayer.OnPreparedListener preparedListener = new ArcMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(ArcMediaPlayer arcMediaPlayer) {
            if (arcMediaPlayer != mediaPlayer) {
                return;
            }
            Logger.error("RecordedVideoPlayer", "OnPreparedListener ");
            prepared = true;
            state = 3;
            for (PlayerListener l : listeners) {
                l.onPlayerClosed(VideoPlayer.this);
                l.onPlayerFlag(VideoPlayer.this, false);
            }
            duration = mediaPlayer.getDuration();
        }

    };
    /**
     * Returns false for events from a player other than mediaPlayer, and true for the current one.
     * Code 100 reports state 0, then releases the player through pause, which reports state 6 and
     * leaves 8. Code -22 is only logged. Any other code reports state 0 to listeners but keeps the
     * player and leaves the state field unchanged.
     */
    ArcMediaPlayer.OnErrorListener errorListener = new ArcMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(ArcMediaPlayer arcMediaPlayer, int what, int extra) {
            if (arcMediaPlayer != mediaPlayer) {
                return false;
            }
            switch (what) {
                case 100: {
                    Logger.error("RecordedVideoPlayer", "MediaPlayer.MEDIA_ERROR_SERVER_DIED");
                    state = 0;
                    for (PlayerListener l : listeners) {
                        l.onStateError(VideoPlayer.this, state, what);
                    }
                    state = 8;
                    pause();
                    break;
                }
                case -22: {
                    Logger.error("RecordedVideoPlayer", "MediaPlayer -22");
                    break;
                }
                default: {
                    Logger.error("RecordedVideoPlayer", "Error: " + what + "," + extra);
                    for (PlayerListener l : listeners) {
                        l.onStateError(VideoPlayer.this, 0, what);
                    }
                    break;
                }
            }
            return true;
        }
    };
    /**
     * Unlike the other player callbacks, this one does not compare the reporting player with
     * mediaPlayer. Codes 701 and 702 set and clear the listener flag around buffering, 900 is
     * forwarded as onPlayerMuted(true), and anything else is only logged; false is returned in
     * every case.
     */
    ArcMediaPlayer.OnInfoListener infoListener = new ArcMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(ArcMediaPlayer arcMediaPlayer, int what, int extra) {
            if (what == 701) {
                Logger.info("RecordedVideoPlayer", "infoListener: buffering start");
                for (PlayerListener l : listeners) {
                    l.onPlayerFlag(VideoPlayer.this, true);
                }
            } else if (what == 702) {
                Logger.info("RecordedVideoPlayer", "infoListener: buffering end");
                for (PlayerListener l : listeners) {
                    l.onPlayerFlag(VideoPlayer.this, false);
                }
            } else if (what == 900) {
                Logger.info("RecordedVideoPlayer", "infoListener: rendering start");
                for (PlayerListener l : listeners) {
                    l.onPlayerMuted(VideoPlayer.this, true);
                }
            } else {
                Logger.info("RecordedVideoPlayer", String.format("infoListener: what=[%s], extra=[%s]", what, extra));
            }
            return false;
        }
    };
    ArcMediaPlayer.onMessageListener messageListener = new ArcMediaPlayer.onMessageListener() {
        @Override
        public boolean onMessage(ArcMediaPlayer player, int info, int level) {
            Logger.info("RecordedVideoPlayer", String.format("messageListener: info=[%s], level=[%s]", info, level));
            return true;
        }
    };
    ArcMediaPlayer.OnBufferingUpdateListener bufferingListener = new ArcMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(ArcMediaPlayer player, int percent) {
            bufferPercent = percent;
        }
    };
    ArcMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new ArcMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(ArcMediaPlayer arcMediaPlayer, int width, int height) {
            if (arcMediaPlayer != mediaPlayer) {
                return;
            }
            Logger.info("RecordedVideoPlayer", "videoSizeListener pre " + videoWidth + " " + videoHeight);
            Logger.error("RecordedVideoPlayer", "videoSizeListener now " + width + " " + height);
            if (width < 0 || height < 0) {
                return;
            }
            // Negative sizes and a size equal to the stored one are ignored, so onPlayerReady
            // fires only on a change. The comparison uses the width as adjusted by
            // updateVideoSize: with aspect code 2, a 640 x 480 report is stored as 853 x 480, so a
            // repeated 640 x 480 report does not match and notifies listeners again.
            if (videoWidth == width && videoHeight == height) {
                return;
            }
            videoWidth = width;
            videoHeight = height;
            Logger.verbose("RecordedVideoPlayer", "OnVideoSizeChangedListener()<===== [" + width + " x " + height + "]");
            updateVideoSize(arcMediaPlayer);
            if (listeners != null) {
                int size = listeners.size();
                for (int i = 0; i < size; i++) {
                    listeners.get(i).onPlayerReady(VideoPlayer.this);
                }
            }
            Logger.verbose("RecordedVideoPlayer", "OnVideoSizeChangedListener()=====> [" + width + " x " + height + "]");
        }
    };

    static {
        // Loads the native libraries in the listed order when the class is first initialized,
        // before any CameraPlayer is built. An Exception from any load is logged and ends the
        // sequence, leaving the later libraries unloaded, but class initialization still
        // completes.
        try {
            Logger.info("AMMFVideoPlayer", "Load libraries start");
            DeviceUtils.loadLibrary("mv3_platform");
            DeviceUtils.loadLibrary("mv3_common");
            DeviceUtils.loadLibrary("crypto.so");
            DeviceUtils.loadLibrary("gnustl_shared");
            DeviceUtils.loadLibrary("protobuf");
            DeviceUtils.loadLibrary("ssl.so");
            DeviceUtils.loadLibrary("audiobuffer");
            DeviceUtils.loadLibrary("tcpbuffer");
            DeviceUtils.loadLibrary("mv3_sourceparser");
            DeviceUtils.loadLibrary("mv3_mpplat");
            DeviceUtils.loadLibrary("mv3_playerbase");
            DeviceUtils.loadLibrary("mv3_playerutils");
            // the JNI layer differs from Android 4.0 (API 14) on
            if (DeviceUtils.getSdkInt() >= 14) {
                DeviceUtils.loadLibrary("mv3_jni_4.0");
            } else {
                DeviceUtils.loadLibrary("mv3_jni");
            }
        } catch (Exception e) {
            Logger.error("RecordedVideoPlayer", "Load library exception: " + e.getMessage());
        }
    }

    /**
     * Registers the listener given here; every event loop in this class iterates this list.
     */
    public VideoPlayer(PlayerListener listener) {
        listeners.add(listener);
    }

    /**
     * Releases any current player and resets state, size and duration, ready for a new open.
     */
    public void reset() {
        // pause releases any current player and reports state 6, so each openUrl emits that state
        // change before it reports state 2.
        pause();
        state = 8;
        videoWidth = 0;
        videoHeight = 0;
        duration = 0;
    }

    @Override
    public boolean openEvents(long[] eventIds, String dataSource) {
        return false;
    }

    @Override
    public boolean openUrl(String path) {

        try {
            // prepared is cleared and any previous player released before a new one is created,
            // so that any stale callbacks see the player as unprepared.
            prepared = false;
            reset();

            // A null path has still run the reset above, so any earlier player is released, and
            // the method then returns false without reporting an error.
            if (path != null) {
                mediaPlayer = new CameraPlayer();
                mediaPlayer.setLogLevel(Logger.getLogLevel());
                mediaPlayer.setConfigFile(IPCamApplication.getAppContext(), StoragePaths.getPlayerConfigFile());
                mediaPlayer.setBenchmark(2);
                mediaPlayer.reset();

                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.setOnErrorListener(errorListener);
                mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
                mediaPlayer.setOnBufferingUpdateListener(bufferingListener);

                mediaPlayer.setOnInfoListener(infoListener);
                mediaPlayer.setOnMessageListener(messageListener);
                mediaPlayer.setASMEOptions(0, 0, 1000, 30);

                Logger.error("RecordedVideoPlayer", "setDataSource " + path);
                mediaPlayer.setDataSource(path, FlowInfo.buildFlowInfoMap(IPCamApplication.getAppContext()));

                // The surface is attached here only if it is already valid; otherwise a later
                // setSurface or bindSurface attaches it.
                if (surfaceHolder != null && surfaceHolder.getSurface().isValid()) {
                    mediaPlayer.setDisplay(surfaceHolder);
                }
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                setSpeed(volume);
                mediaPlayer.setScreenOnWhilePlaying(true);
                // All listeners and settings are in place before prepareAsync, which returns
                // without waiting; prepared becomes true only when preparedListener runs.
                mediaPlayer.setOnPreparedListener(preparedListener);
                mediaPlayer.setHardwareMode(AppConfig.region.supportsHardwareDecode());
                if (ServerConfig.isTestBuild()) {
                    mediaPlayer.setHttpsCertFile(StoragePaths.getHttpsCertFile());
                }
                if (AppConfig.firstFrameRenderEnabled) {
                    mediaPlayer.setConfig(150994978, 1);
                }
                Logger.error("RecordedVideoPlayer", "prepareAsync() ");
                mediaPlayer.prepareAsync();
                state = 2;
                for (PlayerListener l : listeners) {
                    l.onStateChanged(this, state);
                }
                // The path is recorded only once preparation has been started;
                // setSurfaceWithFormat reopens this path when a new surface arrives.
                dataSource = path;
                return true;
            }
        } catch (IOException ex) {
            // Both this handler and the IllegalArgumentException one report state 0 with code 1
            // and then leave state at 8. The partly configured player stays in mediaPlayer until
            // the next pause, stop or open releases it. Other exception types are not caught here.
            ex.printStackTrace();
            prepared = false;
            state = 0;
            for (PlayerListener l : listeners) {
                l.onStateError(this, state, 1);
            }
            state = 8;
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            state = 0;
            for (PlayerListener l : listeners) {
                l.onStateError(this, state, 1);
            }
            state = 8;
            prepared = false;
        }
        return false;
    }

    @Override
    public void pause() {
        // Releases the native player rather than pausing it, so playback resumes only after
        // openUrl builds a new player. The release runs in ReleasePlayerTask while the field is
        // cleared at once, so late callbacks from the old player fail the identity checks.
        // Listeners see state 6, and the field then rests at 8.
        Logger.info("RecordedVideoPlayer", "close");
        prepared = false;
        state = 6;
        if (mediaPlayer != null) {
            new ReleasePlayerTask(mediaPlayer).execute();
            mediaPlayer = null;
        }
        for (PlayerListener l : listeners) {
            l.onStateChanged(this, state);
        }
        state = 8;
    }

    public boolean isPrepared() {
        return prepared;
    }

    /**
     * Starts playback and reports state 4.
     */
    @Override
    public void start() {
        Logger.info("RecordedVideoPlayer", "start");
        if (mediaPlayer != null) {
            mediaPlayer.start();
            state = 4;
            for (PlayerListener l : listeners) {
                l.onStateChanged(this, state);
            }
        } else {
            Logger.error("AMMFVideoPlayer", "start failed: mMediaPlayer == null");
        }
    }

    @Override
    public void stop() {
        Logger.error("RecordedVideoPlayer", "stop");
        // Follows the same release sequence as pause, but listeners see state 1 before the field
        // rests at 8.
        state = 1;
        prepared = false;
        if (mediaPlayer != null) {
            new ReleasePlayerTask(mediaPlayer).execute();
            mediaPlayer = null;
        }
        for (PlayerListener l : listeners) {
            l.onStateChanged(this, state);
        }
        state = 8;
    }

    public void pause3() {
        Logger.error("RecordedVideoPlayer", "pause");
        // Pauses without releasing the player and records the position; with no open player this
        // throws NullPointerException.
        mediaPlayer.pause();
        position = mediaPlayer.getCurrentPosition();
        state = 7;
        for (PlayerListener l : listeners) {
            l.onStateChanged(this, state);
        }
    }

    @Override
    public boolean isPlaying() {
        return state == 4 || state == 5;
    }

    public boolean isPaused() {
        return state == 7;
    }

    @Override
    public void setSurface(SurfaceHolder holder) {
        // The holder is kept even when there is no player, so the next openUrl can attach it.
        surfaceHolder = holder;
        Logger.debug("AMMFVideoPlayer", "setSurface,holder = " + holder + ",player = " + mediaPlayer);
        if (mediaPlayer != null)
            mediaPlayer.setDisplay(holder);
    }

    @Override
    public void setSurfaceWithFormat(SurfaceHolder holder, int format) {
        // Only a change of holder has any effect. A new non-null holder reopens the last path on a
        // fresh player, which starts again from preparation and does not seek back to the old
        // position; with no earlier open, the null path just resets. A null holder releases the
        // player.
        if (surfaceHolder != holder) {
            Logger.error("RecordedVideoPlayer", "setDisplay " + ((holder == null) ? " null " : "have"));
            if (isPrepared()) {
                if (surfaceHolder != null) {
                    int pos = getCurrentPosition();
                    if (pos > 0) {
                        state = 4;
                    }
                }
            }
            surfaceHolder = holder;
            if (holder != null) {
                openUrl(dataSource);
            } else {
                pause();
            }
        }
    }

    public void bindSurface(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null)
            mediaPlayer.setDisplay(holder);
    }

    @Override
    public Bitmap captureBitmap() {
        if (mediaPlayer != null) {
            try {
                return mediaPlayer.captureFrame(4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public int getWidth() {
        return videoWidth;
    }

    @Override
    public int getHeight() {
        return videoHeight;
    }

    public int getDuration2() {
        // Cached by preparedListener; it is 0 before preparation completes and after reset.
        return duration;
    }

    public int getCurrentPosition() {
        int position = 0;
        // Returns 0 unless the player is prepared; pause and stop clear that flag, so the position
        // reads 0 after either.
        if (isPrepared() && mediaPlayer != null) {
            position = mediaPlayer.getCurrentPosition();
            Logger.info("CheckPosition", "position: " + position);
        }
        return position;
    }

    public int seekTo(int pos) {
        int position = 0;
        if (isPrepared() && mediaPlayer != null) {
            // Returns the requested position when the seek is issued and 0 when it is refused, so
            // seekTo(0) and a refused seek both return 0.
            mediaPlayer.seekTo(pos);
            position = pos;
            Logger.info("CheckPosition", "seek to: " + position);
        }
        return position;
    }

    @Override
    public void setSpeed(float speed) {
        volume = speed;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public float getSpeed() {
        return volume;
    }

    @Override
    public long getPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;

    }

    @Override
    public boolean isSeekable() {
        return false;
    }

    @Override
    public long getDuration() {
        long ret = 0;
        // Queries the native player live through getConfig with a one-element output array, rather
        // than using the value cached in duration; returns 0 when there is no player.
        if (mediaPlayer != null) {
            int[] dura = new int[1];
            mediaPlayer.getConfig(8388624, dura);
            ret = dura[0];
        }
        return ret;
    }

    private void updateVideoSize(ArcMediaPlayer player) {
        Logger.verbose("RecordedVideoPlayer", "getVideoWidthAndHeight() <=====");
        videoWidth = player.getVideoWidth();
        videoHeight = player.getVideoHeight();
        // Replaces the reported width with one derived from the height and the native aspect code,
        // using truncating integer division. Code 1 turns height 480 into width 640, code 2 turns
        // 720 into 1280, and code 3 turns 442 into 200. Any other code keeps the player's own
        // width.
        int aspect_ratio = mediaPlayer.getAspectRatio();
        Logger.verbose("RecordedVideoPlayer", "aspect_ratio = " + aspect_ratio);
        Logger.verbose("RecordedVideoPlayer", "before adjuct aspect, w = " + videoWidth + ", h = " + videoHeight);
        switch (aspect_ratio) {
            case 1:
                // 4:3
                videoWidth = videoHeight * 4 / 3;
                break;
            case 2:
                // 16:9
                videoWidth = videoHeight * 16 / 9;
                break;
            case 3:
                videoWidth = videoHeight * 100 / 221;
                break;
            default:
                break;
        }
        Logger.verbose("RecordedVideoPlayer", "after adjuct aspect, w = " + videoWidth + ", h = " + videoHeight);
        Logger.verbose("RecordedVideoPlayer", "getVideoWidthAndHeight() =====>");
    }

    public int getBufferPercent() {
        return bufferPercent;
    }

    @Override
    public int getRotation() {
        // Returns the integer state code, not a rotation value.
        return state;
    }

    @Override
    public void setViewport(int x, int y, int width, int height) {
        if (mediaPlayer != null && width > 0 && height > 0) {
            mediaPlayer.setDisplayRect(x, y, width, height);
        }
    }

    @Override
    public void setPixels(int[] pixels) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasFrame() {
        // True only in state 3, which is reached after preparation or completion; once start sets
        // state 4, this returns false.
        return state == 3;
    }
}
