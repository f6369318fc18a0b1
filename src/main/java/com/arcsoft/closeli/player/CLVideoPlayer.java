/*
 * A FrameLayout that hosts either a plain SurfaceView or a fisheye GL2JNIView and drives a
 * PlayerEngine through an integer playState, reporting each change to an attached
 * PlayerController. start() launches a worker thread that first takes the single permit held in
 * playerCounter. It then builds and configures a new engine from playbackConfig and calls
 * prepareAsync. Engine messages arrive through playerMessageListener and move playState through
 * prepared, playing, buffering, completed or error. releasePlayer() tears the engine down on a
 * separate thread after joining the latest worker, then gives the permit back. Most control and
 * query methods do nothing, or return 0, false or null, until playState is above 1.
 */
package com.arcsoft.closeli.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.player.fisheye.GL2JNIView;

public class CLVideoPlayer extends FrameLayout implements SurfaceHolder.Callback, AspectRatioProvider {

    /**
     * Permit counter guarded by its own monitor. It starts at 1, the player thread takes one
     * permit before building an engine, and releasePlayer's thread gives one back and notifies.
     * Example: start takes it (1 to 0); stop spawns a release; an immediate second start finds 0
     * and waits until that release raises it back to 1.
     */
    private static class PlayerCounter {
        private int count = 1;

        public PlayerCounter() {
        }

        /**
         * Synchronized on this; the player thread calls it while already holding the same monitor,
         * which Java allows because monitors are reentrant.
         */
        public int getCount() {
            synchronized (this) {
                return this.count;
            }
        }

        void increase() {
            synchronized (this) {
                this.count++;
                Logger.e("CLVideoPlayer",
                        String.format("increase single mode = [%s]", Integer.valueOf(this.count)));
            }
        }

        /**
         * Has no lower bound of its own; the only caller decreases only after seeing a count above
         * 0.
         */
        void decrease() {
            synchronized (this) {
                this.count--;
                Logger.e("CLVideoPlayer",
                        String.format("decrease single mode = [%s]", Integer.valueOf(this.count)));
            }
        }
    }

    private Context context;
    /**
     * Written by setDataSourceAsync and read by the player and release threads; the player thread
     * replaces a null value with a default PlaybackConfig.
     */
    private PlaybackConfig playbackConfig;
    private PlayerController controller;

    // 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused,
    // 5 buffering start, 6 buffering end, 7 completed, -1 error
    private int playState = 0;

    /**
     * Also serves as the monitor for the wait/notify handshake between player and release threads.
     */
    private final PlayerCounter playerCounter = new PlayerCounter();
    /**
     * Replaced by each player thread with a fresh instance, and stopped and released by the
     * release thread; null until the first start builds one.
     */
    private PlayerEngine engine;
    // The latest player thread; a release waits for it, so it sees the engine that thread built.
    private volatile Thread playerThread;

    /**
     * Created in the constructor, so the render view always has a parent to be added to.
     */
    private FrameLayout renderContainer;
    private SurfaceView renderView;

    public CLVideoPlayer(Context context) {
        this(context, null);
    }

    public CLVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initContainer();
    }

    /**
     * The container fills this view and has a transparent background; the render view is later
     * added inside it rather than directly to this layout.
     */
    private void initContainer() {
        renderContainer = new FrameLayout(context);
        renderContainer.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(renderContainer, params);
    }

    /**
     * Needs to run before start: the player thread binds the display and applies fisheye settings
     * only through renderView.
     */
    public void setupRenderView(final boolean fisheye) {
        initRenderView(fisheye);
        addRenderView();
    }

    /**
     * An existing renderView is reused rather than recreated, so only the first call decides the
     * concrete view class.
     */
    private void initRenderView(final boolean fisheye) {
        Logger.e("CLVideoPlayer", "initRenderView()");
        // Plain branch: this class registers itself as the SurfaceHolder callback, which is how
        // surfaceCreated, surfaceChanged and surfaceDestroyed below get called for this view.
        if (!fisheye) {
            if (renderView == null) {
                renderView = new SurfaceView(context);
            }
            SurfaceHolder holder = renderView.getHolder();
            holder.addCallback(this);
            // The surface size follows the view's layout size, and pixels use a 32-bit RGBA
            // format.
            holder.setSizeFromLayout();
            holder.setFormat(PixelFormat.RGBA_8888);
        } else {
            // Fisheye branch: this class is not added as a SurfaceHolder callback here. Instead,
            // the GL view's snapshot and render notifications are forwarded to the controller.
            if (renderView == null) {
                renderView = new GL2JNIView(context);
            }
            ((GL2JNIView) renderView).setGL2JNIViewSnapshotCallBack(new GL2JNIView.IGL2JNIViewSnapshotCallBack() {
                @Override
                public void onNotify(final boolean b) {
                    // The controller may not be attached yet, so notifications arriving before
                    // setController are dropped.
                    if (CLVideoPlayer.this.controller != null) {
                        CLVideoPlayer.this.controller.onSnapshotNotify(b);
                    }
                }
            });
            ((GL2JNIView) renderView).setGL2JNIViewCallBack(new GL2JNIView.IGL2JNIViewCallBack() {
                @Override
                public void onNotify(final boolean b) {
                    if (CLVideoPlayer.this.controller != null) {
                        CLVideoPlayer.this.controller.onRenderNotify(b);
                    }
                }
            });
        }
    }

    private void addRenderView() {
        Logger.e("CLVideoPlayer", "addRenderView()");
        final LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Inserted at index 0, so it sits below any other children later added to the container.
        renderContainer.addView(renderView, 0, layoutParams);
    }

    /**
     * Takes a non-null controller, resets it, then hands it this player, so it starts from a clean
     * state before receiving state callbacks.
     */
    public void setController(final PlayerController controller) {
        Logger.e("CLVideoPlayer", "setController start");
        this.controller = controller;
        this.controller.reset();
        this.controller.setPlayer(this);
    }

    /**
     * Returns the engine's own result, or false without calling the engine when there is no engine
     * or playState is 1 or lower.
     */
    public boolean setPlayBackSpeed(double speed) {
        boolean result = false;
        Logger.e("CLVideoPlayer",
                String.format("setPlayBackSpeed, rate = [%s]", speed));
        if (engine != null && isPrepared()) {
            result = this.engine.setPlaybackSpeed(speed);
        } else {
            Logger.e("CLVideoPlayer",
                    String.format("setPlayBackSpeed failed, player is not prepared, state = [%s]",
                            playState));
        }
        return result;
    }

    public void setRenderTarget(Object o, int n) {
        if (engine != null) {
            // The third argument is always 1 here; only the target object and the int are chosen
            // by the caller.
            engine.setRenderTarget(o, n, 1);
        }
    }

    public void setFishEyeCruiseStatus(final boolean cruiseMode) {
        // The cast assumes renderView was built by setupRenderView(true); the null check only
        // covers the case where no view has been created yet.
        if (renderView != null) {
            ((GL2JNIView) this.renderView).setCruiseMode(cruiseMode);
        }
    }

    public void setFishEyeMode(final int mode) {
        if (renderView != null) {
            ((GL2JNIView) this.renderView).setMode(mode);
        }
    }

    public void setFishEyeInstallPosition(final int installPosition) {
        if (renderView != null) {
            ((GL2JNIView) this.renderView).setInstallPosition(installPosition);
        }
    }

    /**
     * Unlike most setters, this one does not require the prepared state; it needs only an existing
     * engine.
     */
    public boolean setExternalData(byte[] data, int length) {
        boolean isSuccess;
        if (this.engine == null) {
            Logger.e("CLVideoPlayer", "setExternalData failed because mMediaPlayer is null");
            isSuccess = false;
        } else {
            isSuccess = this.engine.setExternalData(data, length);
        }
        return isSuccess;
    }

    public void start() {
        Logger.e("CLVideoPlayer", "start()");
        // start is accepted only from state 0. That state is reached at construction, after
        // releasePlayer, or on the engine's stopped message. The state leaves 0 at once, so a
        // stop() right after this releases the engine the player thread builds.
        if (playState == 0) {
            // Set on the caller's thread before the worker exists, so a second start() call is
            // refused even if the worker has not run yet.
            playState = 1;
            startPlayerThread();
        } else {
            Logger.e("CLVideoPlayer", "只有在mCurrentPlayerState == STATE_IDLE时才能调用start方法");
        }
    }

    /**
     * Only stores the config. Nothing is opened until a later start's worker thread reads it.
     */
    public void setDataSourceAsync(PlaybackConfig config) {
        this.playbackConfig = config;
    }

    /**
     * Resumes only from state 4. playState is not changed here and stays 4 until an engine message
     * sets another state.
     */
    public void restart() {
        Logger.e("CLVideoPlayer", "restart()");
        if (engine != null) {
            if (playState == 4) {
                this.engine.start();
            } else {
                Logger.e("CLVideoPlayer",
                        String.format(
                                "mCurrentPlayerState == %s 时不能调用restart方法",
                                playState));
            }
        }
    }

    public void pause() {
        Logger.e("CLVideoPlayer", "pause()");
        // isPlaying also counts prepared states where the engine itself reports playing, so a
        // pause can be accepted even when playState is not 3.
        if (isPlaying() && engine != null) {
            engine.pause();
            playState = 4;
            onPlayStateChanged(playState);
        } else {
            Logger.e("CLVideoPlayer", String.format("mCurrentPlayerState == %s 时不能调用pause方法", playState));
        }
    }

    public void stop() {
        Logger.e("CLVideoPlayer", "stop()");
        // Any non-idle state, including 1 (preparing) and -1 (error), leads to a full release
        // followed by a controller reset.
        if (playState == 0) {
            Logger.e("CLVideoPlayer", String.format("mCurrentPlayerState == %s 时不能调用stop方法", playState));
        } else {
            releasePlayer();
            if (controller != null) {
                controller.reset();
            }
        }
    }

    public void setDataSource(final String source) {
        // Forwarded only once prepared; before that, the source comes from playbackConfig when the
        // worker opens it.
        if (engine != null && isPrepared()) {
            engine.setDataSource(source);
        }
    }

    /**
     * Teardown runs on its own thread, but playState is set to 0 at once, so isIdle() is true and
     * start() is accepted before the engine is actually released. The new player thread then
     * blocks on playerCounter until this thread gives the permit back. This thread first waits for
     * the player thread of the engine it releases, so start-then-stop and stop-then-start
     * sequences are both safe to issue back to back.
     */
    public void releasePlayer() {
        Logger.e("CLVideoPlayer", "releasePlayer start");
        Logger.e("CLVideoPlayer", String.format("调用releasePlayer， mCurrentPlayerState == %s", playState));
        // Read before the release thread is spawned, so the join waits for the worker that built
        // this engine and not for one started after this call.
        final Thread starter = playerThread;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (starter != null) {
                        starter.join();
                    }
                } catch (InterruptedException e) {
                    // An interrupted join is only logged, and teardown continues anyway.
                    e.printStackTrace();
                }
                // startPlayerThread fills in a default playbackConfig if none was set; before any
                // start it may still be null, and the fisheye teardown is then skipped.
                if (playbackConfig != null && playbackConfig.isFishEye) {
                    ((GL2JNIView) renderView).stopRender();
                    ((GL2JNIView) renderView).release();
                }

                if (engine != null) {
                    synchronized (engine) {
                        // Stop, reset and release run in this order under the engine's own
                        // monitor.
                        engine.stop();
                        engine.reset();
                        engine.release();
                        Logger.e("CLVideoPlayer", "releasePlayer end");
                    }
                }

                // The permit is returned even when no engine was built, for example after the
                // worker failed before creating one. Without this, the next start would wait
                // forever.
                synchronized (playerCounter) {
                    playerCounter.increase();
                    playerCounter.notify();
                    Logger.e("CLVideoPlayer", String.format("release notify"));
                }
            }
        }).start();
        // Set on the calling thread right away, before teardown finishes; see the method comment
        // above.
        playState = 0;
    }

    public Bitmap captureFrame() {
        Bitmap bitmap = null;
        if (engine != null && isPrepared()) {
            // Returns null when not prepared; the argument 1 is fixed here.
            bitmap = engine.captureFrame(1);
        } else {
            Logger.e("CLVideoPlayer",
                    String.format("captureFrame failed, player is not prepared, state = [%s]", playState));
        }
        return bitmap;
    }

    public long getAudioOutputPointer() {
        long result = 0;
        if (engine != null && isPrepared()) {
            // The engine fills a one-element int array for the given key; that int is widened to
            // the returned long, and 0 is returned when not prepared.
            final int[] array = new int[1];
            engine.getConfig(8388624, array);
            result = array[0];
        } else {
            Logger.e("CLVideoPlayer",
                    String.format("getAudioOutputPointer failed, player is not prepared, state = [%s]", playState));
        }
        return result;
    }

    public void enableStatisticInfo(boolean enable) {
        if (engine != null && isPrepared()) {
            // The flag is passed as 1 for true and 0 for false.
            engine.setConfig(83886326, enable ? 1 : 0);
        } else {
            Logger.e("CLVideoPlayer",
                    String.format("enableStatisticInfo failed, player is not prepared, state = [%s]", playState));
        }
    }

    public int getDownloadBitrate() {
        int result = 0;
        if (engine != null && isPrepared()) {
            // Same pattern as getAudioOutputPointer: a one-element array is filled by getConfig,
            // and the result is 0 when not prepared.
            final int[] array = new int[1];
            engine.getConfig(-2147483628, array);
            result = array[0];
        } else {
            Logger.e("CLVideoPlayer",
                    String.format("getDownloadBitrate failed, player is not prepared, state = [%s]", playState));
        }
        return result;
    }

    public int getPlayFPS() {
        int result = 0;
        if (engine != null && isPrepared()) {
            final int[] array = new int[1];
            engine.getConfig(-2147483627, array);
            result = array[0];
        } else {
            Logger.e("CLVideoPlayer",
                    String.format("getPlayFPS failed, player is not prepared, state = [%s]", playState));
        }
        return result;
    }

    public int getFishEyeVideoWidth() {
        int result = 0;
        if (engine != null && isPrepared()) {
            // Reads the decoded video width from the engine; the fisheye case is not checked, so
            // any prepared engine answers.
            result = engine.getVideoWidth();
        }
        return result;
    }

    public int getFishEyeVideoHeight() {
        int result = 0;
        if (engine != null && isPrepared()) {
            result = engine.getVideoHeight();
        }
        return result;
    }

    public void seekTo(int position) {
        Logger.e("CLVideoPlayer",
                String.format("seekTo, position = [%s]", position));
        if (engine != null && isPrepared()) {
            // The position is passed through unchanged, with no range check here.
            engine.seekTo(position);
        } else {
            Logger.e("CLVideoPlayer",
                    String.format("seekTo failed, player is not prepared, state = [%s]", playState));
        }
    }

    public void setVolume(int volume) {
        Logger.e("CLVideoPlayer",
                String.format("setVolume, volume = [%s]", volume));
        if (engine != null && isPrepared()) {
            // The same int value is cast to float and used for both the left and right channels.
            // playbackConfig.volume is not updated, so getVolume still reports the configured
            // value.
            engine.setVolume((float) volume, (float) volume);
        } else {
            Logger.e("CLVideoPlayer",
                    String.format("setVolume failed, player is not prepared, state = [%s]", playState));
        }
    }

    public boolean isIdle() {
        return playState == 0;
    }

    public boolean isPreparing() {
        return playState == 1;
    }

    public boolean isPrepared() {
        // States 2 to 7 count as prepared; -1, 0 and 1 do not. For example, 7 (completed) still
        // allows seekTo and captureFrame.
        return playState > 1;
    }

    public boolean isPlaying() {
        // True for state 3, or for any prepared state in which the engine reports that it is
        // playing, such as 5 or 6 during buffering.
        return playState == 3
                || (isPrepared() && engine != null && engine.isPlaying());
    }

    public boolean isPaused() {
        return playState == 4;
    }

    public boolean isError() {
        return playState == -1;
    }

    public int getPlayStatus() {
        return playState;
    }

    public float getVolume() {
        float volume = 0f;
        // Reflects the configured volume, or 0 when no config exists yet; it does not read the
        // engine.
        if (playbackConfig != null) {
            volume = playbackConfig.volume;
        }
        return volume;
    }

    public int getDuration() {
        int result = 0;
        if (engine != null && isPrepared()) {
            result = this.engine.getDuration();
        }
        return result;
    }

    public int getCurrentPosition() {
        int result = 0;
        if (engine != null && isPrepared()) {
            result = this.engine.getCurrentPosition();
        }
        return result;
    }

    @Override
    public void getAspectRatio(final int[] array) {
        // Fills array[0] and array[1] with a width and height ratio. Type 1 gives 4:3, type 3
        // gives 100:221, and type 2, any other type, or no engine gives 16:9. The array needs at
        // least two slots.
        if (engine == null) {
            array[0] = 16;
            array[1] = 9;
        } else {
            switch (engine.getAspectRatioType()) {
                case 1:
                    array[0] = 4;
                    array[1] = 3;
                    break;
                case 2:
                    array[0] = 16;
                    array[1] = 9;
                    break;
                case 3:
                    array[0] = 100;
                    array[1] = 221;
                    break;
                default:
                    array[0] = 16;
                    array[1] = 9;
                    break;
            }
        }
    }

    /**
     * Routes engine messages by their what code to the handlers below; any code not listed here is
     * ignored.
     */
    private ArcMediaPlayer.OnPlayerMessageListener playerMessageListener = new ArcMediaPlayer.OnPlayerMessageListener() {
        @Override
        public void onPlayerMessage(ArcMediaPlayer player, int what, int arg1, int arg2) {
            switch (what) {
                case 1: {
                    CLVideoPlayer.this.onPrepared(player);
                    break;
                }
                case 2: {
                    CLVideoPlayer.this.onCompletion(player);
                    break;
                }
                case 3: {
                    CLVideoPlayer.this.onBufferingUpdate(player, arg1);
                    break;
                }
                case 5: {
                    CLVideoPlayer.this.onVideoSizeChanged(player, arg1, arg2);
                    break;
                }
                case 8: {
                    CLVideoPlayer.this.onStopped(player);
                    break;
                }
                case 100: {
                    CLVideoPlayer.this.onError(player, arg1, arg2);
                    break;
                }
                case 200: {
                    CLVideoPlayer.this.onInfo(player, arg1, arg2);
                    break;
                }
                case 1000: {
                    CLVideoPlayer.this.onMessage(player, arg1, arg2);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * The newest worker is stored in playerThread before it starts, so a releasePlayer called
     * right after start() can join it.
     */
    private void startPlayerThread() {
        (playerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each wake-up rechecks the count under the monitor, so a notify that arrives
                // after another worker has already taken the permit leads back to waiting.
                while (true) {
                    synchronized (playerCounter) {
                        if (playerCounter.getCount() <= 0) {
                            try {
                                playerCounter.wait();
                                Logger.e("CLVideoPlayer",
                                        String.format("mPlayerCounter.wait(), mPlayerCounter = [%s]",
                                                playerCounter.getCount()));
                            } catch (InterruptedException e) {
                                // An interrupt is logged and the loop continues, so the thread
                                // keeps waiting for a permit instead of exiting.
                                e.printStackTrace();
                                Logger.e("CLVideoPlayer", "InterruptedException error");
                            }
                        } else {
                            // 将消费者内部计数减一
                            playerCounter.decrease();
                            // The loop is left still holding the permit; it stays taken until a
                            // releasePlayer thread gives it back.
                            break;
                        }
                    }
                }

                try {
                    // Lets start() work without setDataSourceAsync by falling back to a default
                    // config.
                    if (playbackConfig == null) {
                        playbackConfig = new PlaybackConfig();
                    }
                    // The fisheye mode and install position are applied to the GL view before the
                    // engine exists.
                    if (playbackConfig.isFishEye) {
                        ((GL2JNIView) renderView).setMode(playbackConfig.fishEyeMode);
                        ((GL2JNIView) renderView).setInstallPosition(playbackConfig.fishEyeInstallPosition);
                    }
                    // The controller is told "preparing" only after the permit is held, so it sees
                    // it only once this engine really is being built.
                    engine = new PlayerEngine(context);
                    playState = 1;
                    onPlayStateChanged(playState);

                    // Source options are set before openSource, and reset follows openSource and
                    // setPlayMode; the rest of the configuration comes after that reset.
                    engine.setSourceOption(playbackConfig.sourceOption);

                    engine.openSource(context, playbackConfig.source);

                    engine.setPlayMode(2);

                    engine.reset();

                    engine.setConfig(16777246, 15);

                    // The listener is registered before prepareAsync, so the prepared message
                    // (what 1) reaches onPrepared.
                    engine.setOnPlayerMessageListener(playerMessageListener);

                    engine.setExtraOption(playbackConfig.extraOption);

                    engine.setSourceParams(playbackConfig.sourceParam, playbackConfig.sourceParamExtra);

                    // The display is bound now only if the surface already exists. Otherwise
                    // surfaceCreated or onPrepared binds it later.
                    if (renderView != null && renderView.getHolder().getSurface().isValid()) {
                        engine.setDisplay(renderView.getHolder());
                    }

                    engine.setDisplayMode(3);

                    engine.setVolume(playbackConfig.volume, playbackConfig.volume);

                    engine.setAutoStart(true);

                    // Timeline mode is used only for non-fisheye playback, even when the config
                    // asks for it.
                    engine.setTimelineMode(playbackConfig.timelineMode && !playbackConfig.isFishEye);

                    if (playbackConfig.isFishEye) {
                        // The value passed depends on fishEyeOption: 103 when it is true, 101 when
                        // it is false.
                        engine.setParameter(7L, playbackConfig.fishEyeOption ? 103L : 101L);
                    }

                    if (!playbackConfig.isFishEye) {
                        engine.setConfig(150994978, 1);
                    }

                    engine.setBufferParams(0, 0, 1000, 30);

                    // Returns without waiting; completion arrives later as message 1, and with
                    // auto-start set, onPrepared also calls engine.start().
                    engine.prepareAsync();

                    // The GL view gets this player and its cruise mode only after preparation has
                    // been requested.
                    if (playbackConfig.isFishEye) {
                        ((GL2JNIView) renderView).setPlayer(CLVideoPlayer.this);
                        ((GL2JNIView) renderView).setCruiseMode(playbackConfig.fishEyeCruiseMode);
                    }
                } catch (Exception e) {
                    // On any exception, playState becomes -1 and the controller is told. The
                    // permit is still held here, so a stop() (allowed, because the state is not 0)
                    // is needed to return it.
                    e.printStackTrace();
                    playState = -1;
                    onPlayStateChanged(playState);
                    return;
                }
            }
        })).start();
    }

    public void setTimelineList(long[] times) {
        // Passed straight to the engine whenever one exists, without a state check.
        if (engine != null) {
            engine.setTimelineList(times);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.e("CLVideoPlayer", "surfaceCreated");
        if (engine != null && isPrepared()) {
            if (renderView != null && renderView.getHolder().getSurface().isValid()) {
                engine.setDisplay(holder);
            } else {
                Logger.e("CLVideoPlayer", "Surface is not valid");
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.e("CLVideoPlayer",
                String.format("surfaceChanged, width = [%s], height = [%s]", width, height));
        if (engine != null && isPrepared()) {
            if (holder != renderView.getHolder()) {
                engine.setDisplay(holder);
            } else {
                engine.setDisplayRect(0, 0, width, height);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.e("CLVideoPlayer", "surfaceDestroyed");
        if (engine != null && isPrepared()) {
            engine.setDisplay((SurfaceHolder) null);
        }
    }

    /**
     * Ordinary state changes carry -1 as the code, which keeps them apart from the error reports
     * sent by onPlayStateError.
     */
    private void onPlayStateChanged(int state) {
        Logger.e("CLVideoPlayer",
                String.format("onPlayStateChanged, current player state = [%s]", state));
        if (controller != null) {
            controller.onPlayStateChanged(state, -1);
        }
    }

    /**
     * Passes the engine's code along with the state. Only state -1 also triggers a full release,
     * so a report made in any other state leaves the engine running.
     */
    private void onPlayStateError(int state, int code) {
        Logger.e("CLVideoPlayer",
                String.format("onPlayStateChanged, state = [%s], code = [%s]", state, code));
        if (controller != null) {
            controller.onPlayStateChanged(state, code);
        }
        if (state == -1) {
            releasePlayer();
        }
    }

    /**
     * Marks the player as prepared, binds the surface if it is valid, then starts playback.
     */
    private void onPrepared(final ArcMediaPlayer arcMediaPlayer) {
        Logger.e("CLVideoPlayer", "onPrepared");
        playState = 2;
        onPlayStateChanged(playState);

        if (this.renderView != null && this.renderView.getHolder().getSurface().isValid()) {
            engine.setDisplay(renderView.getHolder());
        }

        if (engine != null) {
            engine.start();
        }
    }

    private void onCompletion(final ArcMediaPlayer arcMediaPlayer) {
        Logger.e("CLVideoPlayer", "onCompletion");

        // A seek to 0 happens only if completion arrives while still in state 2, that is, before
        // any info 900 moved the state to 3.
        if (engine != null && 2 == playState) {
            this.engine.seekTo(0);
        }

        playState = 7;
        this.onPlayStateChanged(this.playState);
    }

    private void onError(final ArcMediaPlayer arcMediaPlayer, final int errorCode, final int extra) {
        Logger.e("CLVideoPlayer",
                String.format("onError, error code = [%s]", errorCode));
        // Sets the state to -1 first, so onPlayStateError both reports it and releases the player.
        playState = -1;
        onPlayStateError(this.playState, errorCode);
    }

    private void onInfo(final ArcMediaPlayer arcMediaPlayer, final int info, final int extra) {
        Logger.e("CLVideoPlayer",
                String.format("onInfo, info = [%s]", info));
        // Info 701 maps to 5, 702 to 6 and 900 to 3. An unknown info leaves playState unchanged,
        // but the controller is still notified with the current state.
        switch (info) {
            case 701:
                playState = 5;
                break;
            case 702:
                playState = 6;
                break;
            case 900:
                playState = 3;
                break;
            default:
                Logger.e("CLVideoPlayer",
                        String.format("onInfo, info is undefined = [%s]", info));
                break;
        }
        onPlayStateChanged(playState);
    }

    private void onVideoSizeChanged(final ArcMediaPlayer arcMediaPlayer, final int width, final int height) {
        Logger.e("CLVideoPlayer",
                String.format("onVideoSizeChanged, width = [%s], height = [%s]", width, height));
        if (controller != null) {
            controller.onVideoSizeChanged(this, width, height);
        } else {
            Logger.e("CLVideoPlayer", "onVideoSizeChanged, but mController is null");
        }
    }

    private void onMessage(final ArcMediaPlayer arcMediaPlayer, final int messageInfo, final int level) {
        Logger.e("CLVideoPlayer",
                String.format("onMessage, messageInfo = [%s], level = [%s]", messageInfo, level));
        // Codes 12897, 12898 and -29 set state -1 and so also release the player. Codes 32780 and
        // 32781 map to 5 and 6. Code 32793 reports the current state with that code, releasing
        // only if the state is already -1. Any other code is only logged.
        if (messageInfo == 12897) {
            playState = -1;
            onPlayStateError(playState, messageInfo);
        } else if (messageInfo == 12898) {
            playState = -1;
            onPlayStateError(playState, messageInfo);
        } else if (messageInfo == -29) {
            playState = -1;
            onPlayStateError(playState, messageInfo);
        } else if (messageInfo == 32780) {
            playState = 5;
            onPlayStateChanged(playState);
        } else if (messageInfo == 32781) {
            playState = 6;
            onPlayStateChanged(playState);
        } else if (messageInfo == 32793) {
            onPlayStateError(playState, messageInfo);
        }
    }

    private void onStopped(final ArcMediaPlayer arcMediaPlayer) {
        Logger.e("CLVideoPlayer", "onStopped");
        // Returns the state to 0 without notifying the controller, which lets start() be accepted
        // again.
        playState = 0;
    }

    private void onBufferingUpdate(final ArcMediaPlayer arcMediaPlayer, final int percent) {
        // Progress is only logged; it changes neither playState nor the controller.
        Logger.e("CLVideoPlayer", String.format("onBufferingUpdate, percent = [%s]", percent));
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent motionEvent) {
        // Every touch is handed to renderView instead of FrameLayout's own dispatch, and its
        // result is returned as whether the event was consumed. renderView has to exist, so
        // setupRenderView must have run before any touch arrives.
        return this.renderView.dispatchTouchEvent(motionEvent);
    }
}
