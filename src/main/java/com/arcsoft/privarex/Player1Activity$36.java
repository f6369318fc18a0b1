/*
 * Adapts player-controller callbacks onto Player1Activity by reading and writing its fields.
 * Selecting a clip or a clip with its section list builds a long[] timeline (a section count, then
 * one start/end pair per section), logs it and starts a timeline stream, or shows a no-video
 * message or falls back to live. The fields pendingClip, timelineStartTime and liveMode are shared
 * between these entry points, getCurrentTime and setTimelineData, so playback position is measured
 * from timelineStartTime. Most query methods simply return an activity field.
 */
package com.arcsoft.privarex;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.arcsoft.privarex.analytics.EventReporter;
import com.arcsoft.closeli.data.TimelineItem;
import com.arcsoft.privarex.image.AudioTalker;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.esd.DeviceInfo;
import com.cmcc.hemuyi.R;

import java.util.List;

class Player1Activity$36 implements PlayerController {
  /**
   * Activity whose state every callback below reads or changes.
   */
  final Player1Activity activity;

  Player1Activity$36(final Player1Activity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onRecordSelected(final TimelineItem clipItem) {
    // Stored before the stream starts because scrollToTime below and getCurrentTime both measure
    // from timelineStartTime.
    this.activity.pendingClip = clipItem;
    this.activity.timelineStartTime = clipItem.getStartTime();
    // A single section: count 1, then the clip's start and end, e.g. a clip from 1000 to 5000
    // gives {1, 1000, 5000}.
    final long[] timeline = { 1L, clipItem.getStartTime(), clipItem.getEventInfo().llEndTime };
    final StringBuilder sb = new StringBuilder();
    for (int n = 0; n < timeline.length; ++n) {
      // Logged as index=value pairs, e.g. "0=1;1=1000;2=5000;".
      sb.append(String.format("%s=%s;", n, timeline[n]));
    }
    Logger.info("Player1Activity", "TimelineInfo: " + sb.toString());
    this.activity.startTimelineStream(this.activity.cameraInfo.getSerialNumber(), timeline, clipItem.getDeviceId());
    this.activity.playerController.scrollToTime(this.activity.timelineStartTime);
  }
  
  @Override
  public void setRecordWithList(final TimelineItem clipItem, final List<TimelineItem> list) {
    // A null clip skips the type checks and leaves any earlier pendingClip and timelineStartTime
    // in place for the list logic below.
    if (clipItem != null) {
      // Leaving live mode makes getCurrentTime use timelineStartTime and lets setTimelineData pass
      // new sections to the player.
      this.activity.liveMode = false;
      this.activity.pendingClip = clipItem;
      this.activity.timelineStartTime = clipItem.getStartTime();
      // Each rejected clip type clears pendingClip, still scrolls the timeline to the clip, shows
      // its own message and returns without starting a stream.
      if (clipItem.isType121()) {
        this.activity.pendingClip = null;
        this.activity.playerController.scrollToTime(this.activity.timelineStartTime);
        this.activity.showNoVideoMessage(this.activity.getString(R.string.no_video_available_update));
        return;
      }
      if (clipItem.isTypeSix()) {
        this.activity.pendingClip = null;
        this.activity.playerController.scrollToTime(this.activity.timelineStartTime);
        this.activity.showNoVideoMessage(this.activity.getString(R.string.no_video_available_dont_record));
        return;
      }
      if (clipItem.isTypeSeven() || clipItem.isTypeEight()) {
        this.activity.pendingClip = null;
        this.activity.playerController.scrollToTime(this.activity.timelineStartTime);
        this.activity.showNoVideoMessage(this.activity.getString(R.string.no_video_available_dont_record_manuel_shedule));
        return;
      }
      // Only event records have their szType compared, case-insensitively, with "120".
      if (clipItem.isEventRecord()) {
        final String szType = clipItem.getEventInfo().szType;
        if ("120".equalsIgnoreCase(szType)) {
          this.activity.pendingClip = null;
          this.activity.playerController.scrollToTime(this.activity.timelineStartTime);
          this.activity.showNoVideoMessage(this.activity.getString(R.string.recorded_video_manager_video_deleted));
          return;
        }
      }
    }
    // Playback needs a non-empty section list and a pending clip, whether set in this call or
    // earlier.
    if (list != null && list.size() > 0 && this.activity.pendingClip != null) {
      // Bounds are inclusive: with a first section from 100 to 200, a start of 200 is inside and
      // 201 is not.
      final boolean inFirstSection = this.activity.timelineStartTime >= list.get(0).getSectionInfo().llStartTime
          && this.activity.timelineStartTime <= list.get(0).getSectionInfo().llEndTime;
      // Outside the first section, playback stops with a message unless PlayNearestSection is on,
      // in which case it moves to that section.
      if (!AppConfig.PlayNearestSection && !inFirstSection) {
        this.activity.pendingClip = null;
        this.activity.playerController.scrollToTime(this.activity.timelineStartTime);
        this.activity.showNoVideoMessage(this.activity.getString(R.string.no_video_available));
      }
      else {
        if (!inFirstSection) {
          // E.g. start 50 with a first section from 100 to 200 moves timelineStartTime to 100, so
          // the scroll and position math use the section start.
          this.activity.timelineStartTime = list.get(0).getSectionInfo().llStartTime;
        }
        final long[] timelineInfo;
        // Both single-clip branches read pendingClip, which the check above ensures is set.
        if (AppConfig.SingleClipForNoStatus && this.activity.cameraInfo.hasNoStatus()) {
          // A single zero-length pair: a clip starting at 1000 gives {1, 1000, 1000}.
          timelineInfo = new long[3];
          timelineInfo[0] = 1L;
          timelineInfo[1] = this.activity.pendingClip.getStartTime();
          timelineInfo[2] = timelineInfo[1];
        }
        else if (AppConfig.SingleClipTimeline) {
          timelineInfo = new long[3];
          timelineInfo[0] = 1L;
          timelineInfo[1] = this.activity.pendingClip.getStartTime();
          timelineInfo[2] = timelineInfo[1];
        }
        else {
          // section count, followed by a start/end pair per section
          timelineInfo = new long[2 * list.size() + 1];
          timelineInfo[0] = list.size();
          for (int n = 0; n < list.size(); ++n) {
            long start;
            if (n == 0) {
              // Only the first section may begin mid-way, at timelineStartTime; later sections
              // begin at their own starts.
              start = this.activity.timelineStartTime;
            }
            else {
              start = list.get(n).getSectionInfo().llStartTime;
            }
            timelineInfo[1 + n * 2] = start;
            timelineInfo[2 + n * 2] = list.get(n).getSectionInfo().llEndTime;
          }
        }
        final StringBuilder sb = new StringBuilder();
        for (int n = 0; n < timelineInfo.length; ++n) {
          sb.append(String.format("%s=%s;", n, timelineInfo[n]));
        }
        Logger.info("Player1Activity", "TimelineInfo: " + sb.toString());
        // The device id comes from pendingClip, which may be from an earlier call when clipItem is
        // null.
        this.activity.startTimelineStream(this.activity.cameraInfo.getSerialNumber(), timelineInfo, this.activity.pendingClip.getDeviceId());
        this.activity.playerController.scrollToTime(this.activity.timelineStartTime);
      }
    }
    else if (!AppConfig.PlayNearestSection) {
      this.activity.pendingClip = null;
      this.activity.showNoVideoMessage(this.activity.getString(R.string.no_video_available));
    }
    else {
      this.activity.startLiveStream(this.activity.cameraInfo.getSerialNumber());
    }
  }
  
  @Override
  public void setTimelineData(final long timelineStartTime, final List<TimelineItem> list) {
    // Same layout as in setRecordWithList; an empty list gives {0}, and the first start is clamped
    // so it is never before its section, e.g. 50 with a section 100–200 gives {1, 100, 200}.
    final long[] array = new long[2 * list.size() + 1];
    array[0] = list.size();
    for (int i = 0; i < list.size(); ++i) {
      long start;
      if (i == 0) {
        start = Math.max(timelineStartTime, list.get(i).getSectionInfo().llStartTime);
      }
      else {
        start = list.get(i).getSectionInfo().llStartTime;
      }
      array[1 + i * 2] = start;
      array[2 + i * 2] = list.get(i).getSectionInfo().llEndTime;
    }
    final StringBuilder sb = new StringBuilder();
    for (int j = 0; j < array.length; ++j) {
      sb.append(String.format("%s=%s;", j, array[j]));
    }
    Logger.info("Player1Activity", "Add TimelineInfo: " + sb.toString());
    // The timeline is always logged but only handed to the player during playback with an existing
    // player.
    if (!this.activity.liveMode && this.activity.videoPlayer != null) {
      ((VideoPlayer)this.activity.videoPlayer).setTimeline(array);
    }
  }
  
  @Override
  public void onMessage(final String s) {
    // Hides the playback controls and switches to live for the given serial.
    this.activity.playerController.setPlaybackControlsVisible(false);
    this.activity.playerController.setLiveEnabled(true);
    this.activity.startLiveStream(s);
  }
  
  @Override
  public void setPlaybackState(final boolean b, final long n) {
    Logger.info("Player1Activity", "setPlayerBuffering visible " + b + " starttime " + n);
    this.activity.showNoVideoAtTime(b, n);
  }
  
  @Override
  public void setFullscreen(final boolean b) {
    // eventStartTime above zero marks an event jump still to do; it is reset to -1 once done so
    // the jump happens only once.
    if (!this.activity.destroyed) {
      if (this.activity.eventStartTime <= 0L) {
        return;
      }
      EventReporter.startPage("clips_played_from_events_screen");
      // An event id in the intent selects a lookup by id; without one the jump goes by time alone.
      final String stringExtra = this.activity.getIntent().getStringExtra("com.cmcc.hemuyi.EVENTID");
      if (TextUtils.isEmpty(stringExtra)) {
        // Jumps when a clip exists at that time, or regardless when b is true; otherwise
        // eventStartTime is kept for a later call.
        if (this.activity.playerController.findClip(this.activity.eventStartTime) != null || b) {
          this.activity.playerController.selectPlayTime(this.activity.eventStartTime);
          this.activity.eventStartTime = -1L;
        }
      }
      else {
        // If no matching event clip is found yet, eventStartTime stays set so a later call can
        // retry.
        final TimelineItem clip = this.activity.playerController.findEventClip(this.activity.eventStartTime, stringExtra);
        if (clip != null) {
          EventReporter.startPage("clips_played_from_events_screen");
          // isSeekable reports this flag, and showControls depends on it.
          this.activity.showOnResume = true;
          this.activity.playerController.selectRecord(clip);
          this.activity.eventStartTime = -1L;
        }
      }
    }
  }
  
  @Override
  public void onPlayerReset() {
    this.activity.onBackPressed();
  }
  
  @Override
  public void onReady() {
    // Marks live mode, drops pending message 10013, hides the first image, then stops a running
    // player or cancels a player task still being set up.
    this.activity.liveMode = true;
    this.activity.handler.removeMessages(10013);
    this.activity.firstShowImage.setVisibility(View.GONE);
    if (this.activity.videoPlayer != null) {
      this.activity.stopVideoPlayer();
    }
    else if (this.activity.videoPlayerTask != null) {
      this.activity.videoPlayerTask.cancel();
      this.activity.videoPlayerTask = null;
    }
  }
  
  @Override
  public void setPlaybackEnabled(final boolean b) {
    // true resumes the player through restartVideoPlayer; false pauses it.
    if (b) {
      this.activity.restartVideoPlayer();
      return;
    }
    this.activity.pauseVideoPlayer();
  }
  
  @Override
  public long getCurrentTime() {
    // Stays -1 when live and activated but no playback listener exists.
    long n = -1L;
    if (this.activity.liveMode) {
      // Activated cameras report position through the listener; others add the player position to
      // playbackPosition.
      if (this.activity.cameraInfo.isActivated()) {
        if (this.activity.playbackListener != null) {
          n = this.activity.playbackListener.getCurrentPosition();
        }
      }
      else {
        n = this.activity.playbackPosition + ((VideoPlayer)this.activity.videoPlayer).getPosition();
      }
    }
    else {
      Logger.error("Player1Activity", "section playing positon : " + this.activity.videoPlayer.getPosition());
      // Playback position is relative to timelineStartTime, e.g. 1000 + 250 gives 1250.
      n = this.activity.timelineStartTime + this.activity.videoPlayer.getPosition();
    }
    return n;
  }
  
  @Override
  public void onDeviceEvent(final String s, final String s2) {
    this.activity.showProgress(s, s2);
  }
  
  @Override
  public void refreshView() {
    this.activity.dismissProgress();
  }
  
  /**
   * From here the boolean queries return activity fields directly: rendering, liveMode, the
   * camera's hasNoStatus, showOnResume and paused.
   */
  @Override
  public boolean isRecording() {
    return this.activity.rendering;
  }
  
  @Override
  public boolean isPlaying() {
    return this.activity.liveMode;
  }
  
  @Override
  public boolean isLoading() {
    return this.activity.cameraInfo.hasNoStatus();
  }
  
  @Override
  public boolean isSeekable() {
    return this.activity.showOnResume;
  }
  
  @Override
  public boolean isFullscreen() {
    return this.activity.paused;
  }
  
  @Override
  public DeviceInfo getDevice() {
    return this.activity.deviceInfo;
  }
  
  @Override
  public StreamSession getPlayer() {
    return this.activity.videoPlayer;
  }
  
  @Override
  public AudioTalker getPlayerHandle() {
    return this.activity.playbackListener;
  }
  
  @Override
  public void showControls() {
    // Only with showOnResume set and no player does it ask checkDvrStatus(false).
    if (this.isSeekable()) {
      if (this.activity.videoPlayer == null) {
        this.activity.checkDvrStatus(false);
      }
    }
  }
  
  @Override
  public void hideControls() {
    // Toggles the video info text: hiding it stops the stats updater; showing it creates the
    // updater on first use and starts it.
    final TextView textView = (TextView)this.activity.findViewById(R.id.player1_tv_video_info);
    if (textView.getVisibility() == View.VISIBLE) {
      textView.setVisibility(View.GONE);
      if (this.activity.magicZoomHelper != null) {
        this.activity.magicZoomHelper.stop();
      }
    }
    else {
      textView.setVisibility(View.VISIBLE);
      if (this.activity.magicZoomHelper == null) {
        this.activity.magicZoomHelper = new VideoStatsUpdater(this.activity, textView);
      }
      this.activity.magicZoomHelper.start();
    }
  }
  
  @Override
  public void setDisplayMode(final int slowMode, final double n) {
    // Does nothing without a player.
    if (this.activity.videoPlayer != null) {
      IPCamApplication.getInstance().logEvent("3_LivePreview_FastSlowPlayMode");
      ((VideoPlayer)this.activity.videoPlayer).setDisplayMode(slowMode, n);
      // The mute preference defaults to false when never stored.
      final boolean value = PrefsHelper.open(this.activity.getApplicationContext(), "GeneralInfo").get("LivePreviewMute", false);
      // Sound plays at speed 1.0 only for the normal rate 1.0 with mute off; any other rate, e.g.
      // 2.0, or mute gives 0.0f.
      if (n == 1.0 && !value) {
        ((VideoPlayer)this.activity.videoPlayer).setSpeed(1.0f);
      }
      else {
        ((VideoPlayer)this.activity.videoPlayer).setSpeed(0.0f);
      }
    }
  }
}
