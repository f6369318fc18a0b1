/*
 * Drives live playback for one shared device or camera on the public player screen. It ties a
 * player to the screen's SurfaceView, opens the stream URL supplied by an AudioTalker session, and
 * keeps the buffering spinner, refresh panel and control buttons in step with player callbacks.
 * The flags playing, rendered, buffering and refreshNeeded are the shared state: the callbacks set
 * them and the update methods read them to set view visibility and enablement. bindPlayView2 must
 * run first, because it registers the surface callbacks and builds the player. release undoes this
 * and cancels the activity's pending handler messages.
 */
package com.arcsoft.privarex;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.SharedDevice;
import com.arcsoft.privarex.image.AudioTalker;
import com.arcsoft.privarex.callback2.NetworkUtils;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

class PublicCameraPlayController
  implements SurfaceHolder.Callback, PlayerListener
{
  /**
   * Holds either a CameraInfo or a SharedDevice. buildAMMFPlayer2 casts anything that is not a
   * CameraInfo to SharedDevice, so any other type fails there with ClassCastException.
   */
  private final Object data; //shared device info or camera info
  private View playView;
  private SurfaceView surfaceView;
  PlayerView player;
  AudioTalker playbackSession;
  RelativeLayout playViewContainer;
  private boolean playing;
  /**
   * rendered becomes true on the first onPlayerMuted callback and gates both control enablement
   * and the spinner. buffering mirrors the latest onPlayerFlag value.
   */
  boolean rendered;
  private boolean buffering;
  /**
   * Changed only through setRefreshNeeded. While it is true the spinner stays hidden and
   * updateClickToRefreshView shows the refresh panel.
   */
  private boolean refreshNeeded;
  final PublicCameraPlayerActivity activity;
  private final Context context;

  public PublicCameraPlayController(PublicCameraPlayerActivity activity, Context context, Object data)
  {
    this.activity = activity;
    this.playing = false;
    this.rendered = false;
    this.buffering = false;
    this.refreshNeeded = false;
    this.context = context;
    this.data = data;
  }

  /**
   * Rebinding the same view skips re-registration. It only attaches an existing player to the now
   * valid surface, or builds a player if none exists.
   */
  @Override
  public void surfaceCreated(SurfaceHolder holder)
  {
    bindPlayView2(this.playView);
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
    bindPlayView2(this.playView);
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder)
  {
  }

  public long getCurrentPosition() {
    return this.playbackSession != null ? this.playbackSession.getCurrentPosition() : 0L;
  }

  public long getDuration() {
    return this.playbackSession != null ? this.playbackSession.getDuration() : 0L;
  }

  /**
   * Pending handler messages 0 and 10013 are dropped first, so no UI update or delayed control
   * hide arrives after teardown. Nothing else happens when no player was built.
   */
  public void release()
  {
    this.activity.stopTalk();
    this.activity.handler.removeMessages(0);
    this.activity.handler.removeMessages(10013);
    if (this.player != null) {
      this.playing = false;
      this.buffering = false;
      this.rendered = false;
      this.surfaceView.getHolder().removeCallback(this);
      // Any exception here is swallowed. In that case the two nulling lines are skipped, so player
      // and playbackSession stay set.
      try {
        this.player.setSpeed(0.0F);
        // Each player kind shuts down differently: the VideoPlayer is stopped and closed with the
        // session, the player2 kind is only paused, and any other kind is stopped.
        if((this.player instanceof VideoPlayer)){
          ((VideoPlayer) this.player).stop();
          ((VideoPlayer) this.player).closeWithCallback(this.playbackSession);
        }else if((this.player instanceof com.arcsoft.privarex.player2.VideoPlayer)){
          ((com.arcsoft.privarex.player2.VideoPlayer)player).pause();
        }else{
          this.player.stop();
        }
        this.playbackSession = null;
        this.player = null;
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * On tablets, fits the static video size inside the display while keeping its ratio, using the
   * smaller of the two scale factors. Example: a landscape display of 1280x800 and a video of
   * 1920x1080 give ah = 0.741 and aw = 0.667, so the width becomes 1280 and the height becomes
   * 1080 × 0.667 = 720.
   */
  public void applyAspectRatio(boolean landscape)
  {
    if (this.activity.isTablet) {
      // The two display dimensions swap roles according to the orientation flag.
      int width = landscape ? this.activity.displaySize[0] : this.activity.displaySize[1];
      int height = landscape ? this.activity.displaySize[1] : this.activity.displaySize[0];
      int dw = PublicCameraPlayerActivity.videoSize[0];
      int dh = PublicCameraPlayerActivity.videoSize[1];
      SurfaceView surfaceView = (SurfaceView)this.activity.findViewById(R.id.public_player_videoview);
      ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
      float ah = (float) height / dh;
      float aw = (float) width / dw;

      if (ah > aw) {
        lp.width = width;
        lp.height = (int)(dh * aw);
      } else {
        lp.height = height;
        lp.width = (int)(dw * ah);
      }

      surfaceView.setLayoutParams(lp);
    } else {
      SurfaceView surfaceView = (SurfaceView)this.activity.findViewById(R.id.public_player_videoview);
      ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
      // -1 is MATCH_PARENT, so phones fill the parent instead of letterboxing.
      lp.width = -1;
      lp.height = -1;
      surfaceView.setLayoutParams(lp);
    }
  }

  /**
   * When the view is new, the surface callback moves from the old SurfaceView to the one found
   * inside the new view, so surface events keep reaching this controller. Passing the same view
   * skips that step.
   */
  public void bindPlayView2(View playView)
  {
    if (this.playView != playView) {
      if (this.playView != null) {
        this.surfaceView.getHolder().removeCallback(this);
      }
      this.playView = playView;
      this.playViewContainer = this.activity.videoContainer;
      this.surfaceView = ((SurfaceView)this.playView.findViewById(R.id.public_player_videoview));
      this.surfaceView.getHolder().addCallback(this);
    }
    SurfaceView surfaceView = this.surfaceView;
    // An existing player is reused only when the surface is valid. A new player is built only when
    // none exists; an existing player waits for surfaceCreated if the surface is not valid yet.
    if ((this.player != null) && (surfaceView.getHolder() != null) && (surfaceView.getHolder().getSurface().isValid())) {
      this.player.setSurface(surfaceView.getHolder());
      updateVideoSize(this.playViewContainer);
    } else if (this.player == null) {
      buildAMMFPlayer2(surfaceView);
    }updateLoadingIndicator();
    Logger.info("PublicCameraPlayerActivity", "bindPlayView()");
  }

  /**
   * The player is started and given the surface before the session exists. openUrl comes last
   * because the stream URL is read from the session. The initial setSpeed value is 0 when the
   * voice toggle is checked and 1 otherwise.
   */
  private void buildAMMFPlayer2(SurfaceView surfaceView)
  {
    VideoPlayer videoPlayer = new VideoPlayer(this);
    videoPlayer.dataSource = DeviceUtils.getDataSource(this.activity.getApplicationContext());
    videoPlayer.setSpeed(this.activity.voiceToggle.isChecked() ? 0f : 1f);
    this.player = videoPlayer;
    this.player.start();
    this.player.setSurface(surfaceView.getHolder());

    if ((this.data instanceof CameraInfo))
      this.playbackSession = new AudioTalker(this.context, (CameraInfo)this.data,false,false);
    else {
      this.playbackSession = new AudioTalker(this.context, (SharedDevice)this.data);
    }
    this.playbackSession.setListener(this.activity.playerCallback);

    this.player.openUrl(this.playbackSession.getStreamUrl());

    Logger.info("PublicCameraPlayerActivity", "buildAMMFPlayer()");
  }

  public void refreshLayout()
  {
    updateVideoSize(this.playViewContainer);
  }

  /**
   * On tablets, sizing uses the player's own reported video dimensions rather than the static
   * video size. The layout is left untouched until the display and video sizes are both positive,
   * and the fit overwrites both 800x480 values. Off tablets the method uses the full screen size
   * and needs a non-null player, because setViewport is called without a check.
   */
  private void updateVideoSize(View playViewContainer)
  {
    if (this.activity.isTablet) {
      if (this.player != null) {
        int width = this.activity.isLandscape ? this.activity.displaySize[0] : this.activity.displaySize[1];
        int height = this.activity.isLandscape ? this.activity.displaySize[1] : this.activity.displaySize[0];
        if ((width > 0) && (height > 0)) {
          int dw = this.player.getWidth();
          int dh = this.player.getHeight();
          if ((dw > 0) && (dh > 0)) {
            SurfaceView surfaceView = this.surfaceView;
            ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
            lp.width = 800;
            lp.height = 480;

            float ah = (float) height / dh;
            float aw = (float) width / dw;

            if (ah > aw) {
              lp.width = width;
              lp.height = (int)(dh * aw);
            } else {
              lp.height = height;
              lp.width = (int)(dw * ah);
            }
            this.player.setViewport(0, 0, lp.width, lp.height);
            surfaceView.setLayoutParams(lp);
          }
        }
      }
    } else {
      SurfaceView surfaceView = this.surfaceView;
      ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
      lp.width = DeviceUtils.getScreenWidth(this.context);
      lp.height = DeviceUtils.getScreenHeight(this.context);
      this.player.setViewport(0, 0, lp.width, lp.height);
      surfaceView.setLayoutParams(lp);
    }
  }

  /**
   * Nothing happens without both a container and a spinner. A needed refresh or a lost connection
   * hides the spinner. Before the first frame the spinner is shown; after it, the spinner shows
   * only while buffering (0 is VISIBLE, 8 is GONE).
   */
  final void updateLoadingIndicator()
  {
    if ((this.playViewContainer != null) && (this.activity.bufferBar != null))
      if ((this.rendered) || (this.refreshNeeded) || (!NetworkUtils.isConnected()))
      {
        if ((this.refreshNeeded) || (!NetworkUtils.isConnected()))
          this.activity.bufferBar.setVisibility(View.GONE);
        else
          this.activity.bufferBar.setVisibility(this.buffering ? 0 : 8);
      }
      else
        this.activity.bufferBar.setVisibility(View.VISIBLE);
  }

  /**
   * The spinner is recomputed after the panel is shown, so it is hidden while the panel is
   * visible.
   */
  final void updateClickToRefreshView()
  {
    Logger.info("PublicCameraPlayerActivity", "refreshClickToRefreshView()");
    if ((this.playViewContainer != null) && (this.activity.refreshLayout != null))
      if (this.refreshNeeded) {
        Logger.debug("PublicCameraPlayerActivity", "refresh set visible");
        this.activity.refreshLayout.setVisibility(View.VISIBLE);

        updateLoadingIndicator();
      } else {
        Logger.debug("PublicCameraPlayerActivity", "refresh set gone");
        this.activity.refreshLayout.setVisibility(View.GONE);
      }
  }

  /**
   * Only stores the flag. The views change on the next updateClickToRefreshView or
   * updateLoadingIndicator call.
   */
  public void setRefreshNeeded(boolean refresh)
  {
    this.refreshNeeded = refresh;
  }

  public boolean isRefreshNeeded() {
    return this.refreshNeeded;
  }

  /**
   * Before the first rendered frame every control is disabled; afterwards controls are enabled
   * unless the player is buffering. The extra bottom-bar icons and labels follow the same value
   * only when the activity's region check or AppConfig.DefaultVideoSize selects that bar.
   */
  public void updateControlsEnabled()
  {
    if (!this.rendered) {
      this.activity.voiceToggle.setEnabled(false);
      this.activity.screenshotButton.setEnabled(false);
      this.activity.talkToggle.setEnabled(false);

      if ((this.activity.isChinaMobile()) || (AppConfig.DefaultVideoSize == Region.ChinaMobile)) {
        this.activity.findViewById(R.id.player1bar_bottom_iv_talk).setEnabled(false);
        this.activity.findViewById(R.id.player1bar_bottom_tv_talk).setEnabled(false);
        this.activity.findViewById(R.id.player1bar_bottom_iv_talk_duplex).setEnabled(false);
        this.activity.findViewById(R.id.player1bar_bottom_tv_talk_duplex).setEnabled(false);
        this.activity.findViewById(R.id.player1bar_bottom_iv_volume).setEnabled(false);
        this.activity.findViewById(R.id.player1bar_bottom_tv_volume).setEnabled(false);
        this.activity.findViewById(R.id.player1bar_bottom_iv_snapshot).setEnabled(false);
        this.activity.findViewById(R.id.player1bar_bottom_tv_snapshot).setEnabled(false);
      }

      return;
    }

    boolean enabled = this.buffering ? false : true;
    this.activity.voiceToggle.setEnabled(enabled);
    this.activity.screenshotButton.setEnabled(enabled);
    this.activity.talkToggle.setEnabled(enabled);

    if ((this.activity.isChinaMobile()) || (AppConfig.DefaultVideoSize == Region.ChinaMobile)) {
      this.activity.findViewById(R.id.player1bar_bottom_iv_talk).setEnabled(enabled);
      this.activity.findViewById(R.id.player1bar_bottom_tv_talk).setEnabled(enabled);
      this.activity.findViewById(R.id.player1bar_bottom_iv_talk_duplex).setEnabled(enabled);
      this.activity.findViewById(R.id.player1bar_bottom_tv_talk_duplex).setEnabled(enabled);
      this.activity.findViewById(R.id.player1bar_bottom_iv_volume).setEnabled(enabled);
      this.activity.findViewById(R.id.player1bar_bottom_tv_volume).setEnabled(enabled);
      this.activity.findViewById(R.id.player1bar_bottom_iv_snapshot).setEnabled(enabled);
      this.activity.findViewById(R.id.player1bar_bottom_tv_snapshot).setEnabled(enabled);
    }
  }

  public boolean isPlaying()
  {
    return this.playing;
  }

  @Override
  public void onPlayerReady(PlayerControl player)
  {
    this.playing = true;
  }

  @Override
  public void onPlayerClosed(PlayerControl player)
  {
    boolean playing = player.isPlaying();
    this.playing = true;
  }

  @Override
  public void onPlayerStopped(PlayerControl player)
  {
  }

  @Override
  public void onStateChanged(PlayerControl player, int state)
  {
    updateControlsEnabled();
    Logger.info("PublicCameraPlayerActivity", "onPlayerStatusChanged" + state);
  }

  /**
   * Stores the flag before refreshing the views, because both updates read it.
   */
  @Override
  public void onPlayerFlag(PlayerControl player, boolean buffering)
  {
    this.buffering = buffering;
    Logger.info("PublicCameraPlayerActivity", "onPlayerBuffering()");
    RelativeLayout viewGroup = this.playViewContainer;
    updateLoadingIndicator();
    updateControlsEnabled();
  }

  /**
   * Acts as the first-frame signal: it sets rendered and posts message 0 to the activity. When
   * controlHideDelay is positive, it replaces any pending message 10013 with a fresh delayed one,
   * so only one hide is scheduled. The view updates then run with rendered already true.
   */
  @Override
  public void onPlayerMuted(PlayerControl player, boolean hasAudio)
  {
    this.activity.handler.sendEmptyMessage(0);
    this.rendered = true;

    if(AppConfig.controlHideDelay > 0){
      this.activity.handler.removeMessages(10013);
      this.activity.handler.sendEmptyMessageDelayed(10013,AppConfig.controlHideDelay);
    }
    Logger.info("PublicCameraPlayerActivity", "onPlayerRendering()");
    RelativeLayout viewGroup = this.playViewContainer;
    updateLoadingIndicator();
    updateClickToRefreshView();
    updateControlsEnabled();

    updateVideoSize(viewGroup);
  }

  @Override
  public void onStateError(PlayerControl player, int error, int extra)
  {
  }

  @Override
  public void onPlayerEvent(int event)
  {
  }
}
