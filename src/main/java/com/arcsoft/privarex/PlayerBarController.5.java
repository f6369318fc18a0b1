package com.arcsoft.privarex;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;
import com.arcsoft.privarex.analytics.ConnectionStep;
import com.arcsoft.privarex.analytics.EventReporter;
import com.arcsoft.privarex.analytics.EventType;
import com.arcsoft.privarex.analytics.StatisticUtils;
import com.arcsoft.privarex.cloud.TimelineDataManager;
import com.arcsoft.privarex.cloud.TimelineListener;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.TimelineItem;
import com.arcsoft.privarex.callback2.NetworkUtils;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.ui.CameraUpdateView;
import com.arcsoft.privarex.utils.DateUtils2;
import com.arcsoft.privarex.utils.KeyFlags;
import com.arcsoft.privarex.widget.LayoutForTouch;
import com.arcsoft.privarex.widget.PlayerTouchListener;
import com.arcsoft.privarex.widget.Timeline;
import com.arcsoft.coreapi.sdk.LecamCloudDef$OutTimeLineParam;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.ipcameratablet.RecordedVideosWithModeActivityEx;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PlayerBarController implements ViewTreeObserver.OnScrollChangedListener, TimelineListener {
   boolean autoHideDelayed;
   public Runnable hideRunnable = new PlayerBarController$64(this);
   private boolean duplexMode;
   private boolean autoHide = true;
   private ToggleButton lockToggle;
   boolean isTouchEnabled = true;
   Handler uiHandler = new PlayerBarController$53(this);
   CameraInfo cameraInfo;
   private ToggleButton recordToggle;
   final View rootView;
   private ToggleButton ptzToggle;
   private LayoutForTouch touchLayout;
   ToggleButton magicZoomToggle;
   SimpleDateFormat logDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss ", Locale.US);
   private TextView liveText;
   private LinearLayout bottomLinearLayout;
   Activity activity;
   ToggleButton voiceButton;
   boolean fullscreenFlag;
   private TextView dateText;
   private TextView infoText;
   Timeline timeline;
   View controlsView;
   private View overlayView;
   int[] controlLocation = new int[2];
   private RelativeLayout bottomBar2;
   ImageView sensorIcon;
   boolean hintEnabled;
   public boolean audioTalkActive = false;
   TimelineItem cameraSettings;
   Button confirmButton;
   private ImageButton ptzButton2;
   TextView qualityLabel;
   View divider;
   LinearLayout bottomButtonsLayout;
   private ImageButton backButton;
   ImageButton clipButton;
   ImageButton back15sButton;
   public boolean paused = false;
   TimelineDataManager playbackController;
   PlayerController parentCallback;
   ImageView audioIcon;
   CameraUpdateView controlBar;
   ImageButton screenshotButton;
   ImageButton snapshotButton;
   /**
    * The indices are 0 for 0.5x, 1 for normal speed, 2 for 2x and 3 for 4x. Index 1 is used
    * whenever playback restarts.
    */
   static final double[] PLAYBACK_SPEEDS = new double[] { 0.5D, 1.0D, 2.0D, 4.0D };
   private PlayerTouchListener touchListener;

   final void openRecordedVideos() {
      IPCamApplication.getInstance().recordEvent("1_Video_Favorite");
      Intent intent = new Intent();
      intent.putExtra("com.cmcc.hemuyi.src", "ArcSoftCloud");
      intent.putExtra("com.cmcc.hemuyi.iscloud", true);
      intent.putExtra("com.cmcc.hemuyi.fromplayer", true);
      intent.putExtra("com.cmcc.hemuyi.macid", this.cameraInfo.getSerialNumber());
      intent.putExtra("com.cmcc.hemuyi.did", this.cameraInfo.getDid());
      intent.putExtra("com.cmcc.hemuyi.devicename", this.cameraInfo.getAddress());
      DeviceInfo deviceInfo = this.getDeviceInfo();
      // -1 is sent when no DeviceInfo is available.
      intent.putExtra("com.cmcc.hemuyi.dvrserviceid", deviceInfo == null?-1:deviceInfo.iServiceID);
      // The touch-enabled flag chooses between the two recorded-video activity classes.
      intent.setClass(this.activity, this.isTouchEnabled?RecordedVideosWithModeActivity.class:RecordedVideosWithModeActivityEx.class);
      this.activity.startActivity(intent);
   }

   public void openEvents() {
      IPCamApplication.getInstance().recordEvent("1_Video_Events");
      Map<String, String> paraMap = new HashMap<>();
      EventReporter.startPage("tap_on_events");
      paraMap.put("from", "PhonePlayer");
      EventReporter.trackEvent("View_events_screen", paraMap);
      Intent intent = new Intent();
      intent.putExtra("com.cmcc.hemuyi.src", this.cameraInfo.getSerialNumber());
      intent.putExtra("com.cmcc.hemuyi.CameraTime", this.timeline.getCameraTime());
      intent.setClass(this.activity, EventsActivity.class);
      this.activity.startActivity(intent);
   }

   private void loadRange(long from, long to, boolean forceLoad) {
      if(forceLoad) {
         this.controlsView.setVisibility(0);
      }

      boolean useTimeline = false;
      if(AppConfig.useCloudTimeline && this.cameraInfo.hasNoStatus()) {
         useTimeline = true;
      }

      // The request is made with a fixed 3000 value. The cloud timeline is used only when it is
      // enabled and the camera reports no status.
      this.playbackController.update(from, to, 3000, forceLoad, useTimeline);
   }

   private void loadRanges(long from1, long to1, long from2, long to2, boolean forceLoad) {
      if(forceLoad) {
         this.controlsView.setVisibility(0);
      }

      // This is the two-range form of loadRange and uses the same cloud-timeline rule.
      this.playbackController.update(from1, to1, from2, to2, 3000, forceLoad, AppConfig.useCloudTimeline && this.cameraInfo.hasNoStatus());
   }

   private void loadTimeline(boolean forceLoad, boolean forcePlayFirst) {
      // Java precedence makes this read as (talk stopped AND no cloud timeline) OR snapshot model
      // OR doorbell model. Any of these three stops the talk session and loads no timeline.
      if(this.isTalkStopped() && !AppConfig.useCloudTimeline || this.cameraInfo.isSnapshotSupported() || this.cameraInfo.isDoorbellModel()) {
         this.stopTalkSession();
      } else {
         long indexerTimeInSec = this.timeline.getCameraTime();
         Logger.error("MediaPlayerController", "forceLoadTimeline current time stamp : " + this.logDateFormat.format(Long.valueOf(indexerTimeInSec)) + " raw data : " + indexerTimeInSec);
         if(!this.fullscreenFlag) {
            StatisticUtils.recordStep(EventType.GetTimeLine, ConnectionStep.Step1);
         }

         // The query window opens at local midnight of the camera-time day, minus (scaleDays - 1)
         // whole days of 86,400,000 ms, and closes at the end of that same day. With scaleDays = 3
         // it covers the current day and the two days before it. The last argument is the inverse
         // of forcePlayFirst.
         this.playbackController.queryTimeline(DateUtils2.startOfDay(Long.valueOf(indexerTimeInSec)).longValue() - (long)(Timeline.scaleDays - 1) * 86400000L, DateUtils2.endOfDay(Long.valueOf(indexerTimeInSec)).longValue(), !forcePlayFirst);
      }
   }

   public void reloadTimelineAt(long currentPlayTime) {
      // The timeline loads only when nothing is cached yet (isEmpty) and the same talk, snapshot
      // and doorbell rules as loadTimeline allow it.
      if((!this.isTalkStopped() || AppConfig.useCloudTimeline) && !this.cameraInfo.isSnapshotSupported() && !this.cameraInfo.isDoorbellModel() && this.playbackController.isEmpty()) {
         long indexerTimeInSec = currentPlayTime;
         Logger.error("MediaPlayerController", "forceLoadTimeline current time stamp : " + this.logDateFormat.format(Long.valueOf(indexerTimeInSec)) + " raw data : " + indexerTimeInSec);
         if(!this.fullscreenFlag) {
            StatisticUtils.recordStep(EventType.GetTimeLine, ConnectionStep.Step1);
         }

         // The guard above already requires isEmpty(), so the forceLoad passed here is always
         // true. That also makes controlsView visible.
         this.loadRange(DateUtils2.startOfDay(Long.valueOf(indexerTimeInSec)).longValue() - (long)(Timeline.scaleDays - 1) * 86400000L, DateUtils2.endOfDay(Long.valueOf(indexerTimeInSec)).longValue(), this.playbackController.isEmpty());
      }
   }

   public void reloadTimeline() {
      if((!this.isTalkStopped() || AppConfig.useCloudTimeline) && !this.cameraInfo.isSnapshotSupported() && !this.cameraInfo.isDoorbellModel() && this.playbackController.isEmpty()) {
         long indexerTimeInSec = this.timeline.getCameraTime();
         Logger.error("MediaPlayerController", "forceLoadTimeline current time stamp : " + this.logDateFormat.format(Long.valueOf(indexerTimeInSec)) + " raw data : " + indexerTimeInSec);
         if(!this.fullscreenFlag) {
            StatisticUtils.recordStep(EventType.GetTimeLine, ConnectionStep.Step1);
         }

         // The window matches loadTimeline: scaleDays days ending at the end of the camera-time
         // day. Here forceLoad is always true, because of the isEmpty() guard.
         this.loadRange(DateUtils2.startOfDay(Long.valueOf(indexerTimeInSec)).longValue() - (long)(Timeline.scaleDays - 1) * 86400000L, DateUtils2.endOfDay(Long.valueOf(indexerTimeInSec)).longValue(), this.playbackController.isEmpty());
      }
   }

   public void showTimelineAndHide() {
      // Removing before posting leaves exactly one pending hideRunnable. Repeated calls do not
      // stack hides.
      this.uiHandler.removeCallbacks(this.hideRunnable);
      this.uiHandler.post(this.hideRunnable);
      if(this.isTalkStopped() && !AppConfig.useCloudTimeline) {
         // Message 28 is sent when talk is stopped and no cloud timeline is used, and event
         // buttons are disabled. Otherwise message 27 is sent and they are enabled.
         this.uiHandler.sendEmptyMessage(28);
         this.updateEventButtons(false);
      } else {
         this.uiHandler.sendEmptyMessage(27);
         this.updateEventButtons(true);
      }

   }

   @Override
   public void onInParamLoaded(LecamCloudDef$OutTimeLineParam param) {
      // This reads as (neither snapshot nor doorbell model) OR camera offline. So snapshot and
      // doorbell cameras skip the update only while they are online.
      if(!this.cameraInfo.isSnapshotSupported() && !this.cameraInfo.isDoorbellModel() || !P2pManager.isOnline(this.cameraInfo.getSerialNumber())) {
         if(!this.fullscreenFlag) {
            StatisticUtils.recordStep(EventType.GetTimeLine, ConnectionStep.Step2);
            // Setting the flag makes Step2 get recorded once. Later Step1 records are skipped too,
            // because they also check fullscreenFlag.
            this.fullscreenFlag = true;
         }

         // The in-range load is always reported as forced, so message 24 carries arg1 0.
         this.sendInTimeline(true);
      }

   }

   @Override
   public void onInRangeStart(long indexerTimeInSec, long playingTimeInSec) {
      this.sendOutTimeline(true);
   }

   @Override
   public void onOutParamLoaded(LecamCloudDef$OutTimeLineParam param) {
      // This uses the same precedence as onInParamLoaded: the update is skipped only for an online
      // snapshot or doorbell camera.
      if(!this.cameraInfo.isSnapshotSupported() && !this.cameraInfo.isDoorbellModel() || !P2pManager.isOnline(this.cameraInfo.getSerialNumber())) {
         if(!this.fullscreenFlag) {
            StatisticUtils.recordStep(EventType.GetTimeLine, ConnectionStep.Step2);
            this.fullscreenFlag = true;
         }

         // The out-range load is reported as not forced, so message 24 carries arg1 1.
         this.sendInTimeline(false);
      }
   }

   @Override
   public void onOutRangeStart(long indexerTimeInSec, long playingTimeInSec) {
      // This is sampled before message 33 is queued, so the record-list check uses the sections
      // present when the range started.
      boolean showRecordBtn = this.playbackController.getFirstSection() != null;
      this.sendOutTimeline(false);
      // The record list is refreshed only when talk is not idle, sections exist and no record is
      // currently selected.
      if(!this.isTalkIdle() && showRecordBtn && this.cameraSettings == null) {
         this.updateRecordList(indexerTimeInSec);
      }
   }

   @Override
   public void onRangeUpdated(long indexerTimeInSec, long playingTimeInSec) {
      // Message 37 is sent for every range update, with no conditions.
      this.uiHandler.obtainMessage(37).sendToTarget();
   }

   // arg1 is 0 for a forced load, 1 otherwise
   private void sendInTimeline(boolean forceLoad) {
      // Message 24 tells the UI handler the timeline parameters have loaded.
      Message msg = new Message();
      msg.what = 24;
      // arg1 is 0 for a forced load and 1 otherwise.
      msg.arg1 = forceLoad?0:1;
      this.uiHandler.sendMessage(msg);
   }

   private void sendOutTimeline(boolean backgroundLoad) {
      Message msg = new Message();
      msg.what = 33;
      // arg1 is 0 when backgroundLoad is true and 1 otherwise.
      msg.arg1 = backgroundLoad?0:1;
      this.uiHandler.sendMessage(msg);
   }

   public TimelineItem getRecordAt(long cameraTime) {
      TimelineItem record = this.playbackController.findSectionAt(cameraTime);
      if(record != null && !this.isRecordBarVisible()) {
         // The copy starts at cameraTime and keeps only the remainder of the section. For example,
         // start 1000, duration 600 and cameraTime 1300 give a copy with duration 1000 + 600 -
         // 1300 = 300.
         TimelineItem cloneRecord = new TimelineItem(cameraTime, record.getStartTime().longValue() + record.getDuration().longValue() - cameraTime, record.getSectionInfo(), record.getDeviceId());
         // The clip button keeps the whole section, not the trimmed copy.
         this.clipButton.setTag(record);
         this.clipButton.setEnabled(true);
         this.back15sButton.setEnabled(true);
         this.showRecordPlayer(cloneRecord);
      }

      return record;
   }

   public boolean isRecordBarVisible() {
      // The value 0 is View.VISIBLE. Elsewhere in this class 8 is View.GONE.
      return this.bottomButtonsLayout.getVisibility() == 0;
   }

   public void selectRecord(TimelineItem record) {
      // When a record is already current, the new one goes through setCurrentRecord, which may
      // keep the existing selection. Otherwise it is played directly.
      if(this.cameraSettings != null) {
         this.setCurrentRecord(record);
      } else {
         this.showRecordPlayer(record);
      }

   }

   public void selectPlayTime(long cameraTime) {
      this.bottomButtonsLayout.setVisibility(8);
      // Choosing a play time clears the current record, so hasCurrentRecord() becomes false
      // afterwards.
      this.cameraSettings = null;
      if(!NetworkUtils.isConnected()) {
         this.divider.setVisibility(8);
      } else {
         List recordsList = this.playbackController.getSectionsAfter(cameraTime);
         if(this.parentCallback != null && recordsList != null && recordsList.size() > 0) {
            TimelineItem record = null;
            try {
               // The first section after cameraTime is cloned and moved to start at cameraTime, so
               // the section list itself is left unchanged. If cloning fails, record stays null
               // and null is passed on.
               record = (TimelineItem)((TimelineItem)recordsList.get(0)).clone();
               record.setStartTime(cameraTime);
            } catch (CloneNotSupportedException e) {
               e.printStackTrace();
            }

            this.parentCallback.setRecordWithList(record, recordsList);
            // Every play path resets to forward playback at PLAYBACK_SPEEDS[1] (1.0x). The confirm
            // button's tag stores that index.
            this.parentCallback.setDisplayMode(ArcMediaPlayer.MEDIA_PLAYER_MODE_FORWARD, PLAYBACK_SPEEDS[1]);
            this.confirmButton.setText("x " + PLAYBACK_SPEEDS[1]);
            // The tag is the index into PLAYBACK_SPEEDS. setControlsEnabled casts it to Integer
            // and compares it with 1.
            this.confirmButton.setTag(Integer.valueOf(1));
            this.audioIcon.setEnabled(true);
         }

         this.timeline.centerOnPlayTime();
         this.divider.setVisibility(8);
      }

   }

   public void showRecordPlayer(TimelineItem record) {
      this.bottomButtonsLayout.setVisibility(8);
      this.cameraSettings = null;
      if(!NetworkUtils.isConnected()) {
         this.divider.setVisibility(8);
      } else {
         List recordsList = this.playbackController.getSectionsAfter(record.getStartTime().longValue());
         if(this.parentCallback != null) {
            this.parentCallback.setRecordWithList(record, recordsList);
            this.parentCallback.setDisplayMode(ArcMediaPlayer.MEDIA_PLAYER_MODE_FORWARD, PLAYBACK_SPEEDS[1]);
            this.confirmButton.setText("x " + PLAYBACK_SPEEDS[1]);
            this.confirmButton.setTag(Integer.valueOf(1));
            this.audioIcon.setEnabled(true);
         }

         this.timeline.centerOnPlayTime();
         this.divider.setVisibility(8);
      }

   }

   public void setCurrentRecord(TimelineItem record) {
      if(record != null) {
         this.bottomButtonsLayout.setVisibility(8);
         // The current record is replaced only when its key differs. Selecting the same key again
         // keeps the existing object.
         if(this.cameraSettings == null || !this.cameraSettings.getKey().equals(record.getKey())) {
            this.cameraSettings = record;
         }

         if(!NetworkUtils.isConnected()) {
            this.divider.setVisibility(8);
            // While offline, the record is parked on the divider's tag.
            this.divider.setTag(record);
         } else {
            List recordsList = this.playbackController.getSectionsAfter(record.getStartTime().longValue());
            // The record counts as forward-playable only when it starts no later than the end of
            // the first following section. Otherwise it is played through showRecordPlayer.
            boolean inForward = recordsList != null && recordsList.size() > 0 && record.getStartTime().longValue() <= ((TimelineItem)recordsList.get(0)).getSectionInfo().llEndTime;
            if(inForward) {
               if(this.parentCallback != null) {
                  this.parentCallback.onRecordSelected(record);
                  this.parentCallback.setDisplayMode(ArcMediaPlayer.MEDIA_PLAYER_MODE_FORWARD, PLAYBACK_SPEEDS[1]);
                  this.confirmButton.setText("x " + PLAYBACK_SPEEDS[1]);
                  this.confirmButton.setTag(Integer.valueOf(1));
                  this.audioIcon.setEnabled(true);
               }

               this.timeline.centerOnPlayTime();
               this.divider.setVisibility(8);
            } else {
               this.showRecordPlayer(record);
            }
         }
      }

   }

   final void selectRange(long startTime, long endTime) {
      List differentRecords = this.timeline.getRecordsInRange(startTime, endTime);
      // An empty range changes nothing, not even the record bar.
      if(differentRecords.size() > 0) {
         this.bottomButtonsLayout.setVisibility(8);
         if(!NetworkUtils.isConnected()) {
            this.divider.setVisibility(8);
         } else {
            if(this.parentCallback != null) {
               this.parentCallback.setRecordWithList((TimelineItem)differentRecords.get(0), differentRecords);
               this.parentCallback.setDisplayMode(ArcMediaPlayer.MEDIA_PLAYER_MODE_FORWARD, PLAYBACK_SPEEDS[1]);
               this.confirmButton.setText("x " + PLAYBACK_SPEEDS[1]);
               this.confirmButton.setTag(Integer.valueOf(1));
               this.audioIcon.setEnabled(true);
            }

            this.timeline.centerOnPlayTime();
            ((ImageView)this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_iv_manager_play)).setImageResource(com.cmcc.hemuyi.R.drawable.btn_player_pause);
         }

      }
   }

   final void playSelection() {
      // Playback is paused before the selected range is read and played. After that, selectRange
      // swaps the icon back to pause.
      this.pausePlayback();
      long startTime = this.timeline.getSelectedStartTime();
      long endTime = this.timeline.getSelectedEndTime();
      this.selectRange(startTime, endTime);
   }

   final void setPlayPauseIcon(boolean playing) {
      if(this.parentCallback != null) {
         this.parentCallback.setPlaybackEnabled(playing);
      }

      ((ImageView)this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_iv_manager_play)).setImageResource(playing?com.cmcc.hemuyi.R.drawable.btn_player_pause:com.cmcc.hemuyi.R.drawable.btn_player_play);
   }

   final void pausePlayback() {
      if(this.parentCallback != null) {
         this.parentCallback.onReady();
      }

      ((ImageView)this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_iv_manager_play)).setImageResource(com.cmcc.hemuyi.R.drawable.btn_player_play);
   }

   public void toggleRecordBar() {
      if(this.isTimelineShowing()) {
         this.pausePlayback();
      } else {
         this.bottomButtonsLayout.setVisibility(0);
      }

   }

   public boolean hasCurrentRecord() {
      return this.cameraSettings != null;
   }

   private void updateRecordList(long cameraTime) {
      List recordsList = this.playbackController.getSectionsAfter(cameraTime);
      if(this.parentCallback != null) {
         this.parentCallback.setTimelineData(cameraTime, recordsList);
      }

   }

   public long getCurrentPlayTime() {
      return this.timeline.getCurrentPlayTime();
   }

   public TimelineItem getCurrentRecord() {
      // With a current record, the clipped section is returned. Without one, the playable section
      // at the same play time is returned.
      return this.hasCurrentRecord()?this.playbackController.getClippedSectionAt(this.timeline.getCurrentPlayTime()):this.playbackController.getPlayableSectionAt(this.timeline.getCurrentPlayTime());
   }

   public void setPlaybackControls(boolean isLive, boolean enabled) {
      if(isLive) {
         this.hintEnabled = false;
         this.uiHandler.removeMessages(26);
         // In live mode, the talk row is shown only if events are enabled and the camera lacks the
         // local-record flag. The ChinaMobile suite block below may override this.
         this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_talk).setVisibility(AppConfig.eventsEnabled && this.cameraInfo.lacksLocalRecordFlag()?0:8);
         this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_event_save).setVisibility(8);
         this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_back15s).setVisibility(8);
         this.findView(com.cmcc.hemuyi.R.id.goto_live).setVisibility(8);
         this.backButton.setEnabled(false);
         this.clipButton.setEnabled(false);
         this.back15sButton.setEnabled(false);
         this.updateLiveIndicator(isLive, true, this.autoHideDelayed);
         if(AppConfig.region == Region.ChinaMobile && AppConfig.suiteLayout) {
            if(AppConfig.eventsEnabled && this.cameraInfo.lacksLocalRecordFlag() && this.cameraInfo.isNotSmartPlug()) {
               this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_center_buttons).setVisibility(0);
               // In the suite layout, audioTalkActive overrides the earlier talk-row visibility.
               if(this.audioTalkActive) {
                  this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_talk).setVisibility(0);
               } else {
                  this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_talk).setVisibility(8);
               }

               // The duplex talk control replaces the simple one only when both the camera mode
               // and the app config allow it.
               if(this.duplexMode && AppConfig.duplexTalkEnabled) {
                  this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_talk_duplex).setVisibility(0);
                  this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_talk).setVisibility(8);
               } else {
                  this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_talk_duplex).setVisibility(8);
                  this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_talk).setVisibility(0);
               }
            } else {
               this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_talk).setVisibility(8);
               this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_center_buttons).setVisibility(8);
               this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_talk_duplex).setVisibility(8);
               this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_talk).setVisibility(8);
            }

            this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_clip).setVisibility(8);
            this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_video_quality).setVisibility(0);
            this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_fast_forward).setVisibility(8);
         }
      } else {
         this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_talk).setVisibility(8);
         if(AppConfig.suiteLayout) {
            if(this.audioTalkActive) {
               // In the suite layout, event save is offered only while audio talk is active.
               this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_event_save).setVisibility(AppConfig.eventSaveEnabled?0:8);
            } else {
               this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_event_save).setVisibility(8);
            }
         } else {
            this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_event_save).setVisibility(AppConfig.eventSaveEnabled?0:8);
         }

         this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_back15s).setVisibility(AppConfig.back15sEnabled?0:8);
         this.findView(com.cmcc.hemuyi.R.id.goto_live).setVisibility(0);
         // The back button is enabled only while the control bar view is not visible.
         this.backButton.setEnabled(!this.controlBar.isViewVisible());
         this.clipButton.setEnabled(enabled);
         this.back15sButton.setEnabled(enabled);
         this.screenshotButton.setEnabled(enabled);
         this.updateLiveIndicator(isLive, true, this.autoHideDelayed);
         if(AppConfig.region == Region.ChinaMobile && AppConfig.suiteLayout) {
            this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_talk).setVisibility(8);
            this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_talk_duplex).setVisibility(8);
            this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_talking).setVisibility(8);
            if(AppConfig.eventSaveEnabled) {
               this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_clip).setVisibility(0);
               this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_center_buttons).setVisibility(0);
            } else {
               this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_clip).setVisibility(8);
               this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_rl_center_buttons).setVisibility(8);
            }

            this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_tv_snapshot).setEnabled(enabled);
            this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_bottom_iv_snapshot).setEnabled(enabled);
            this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_video_quality).setVisibility(8);
            this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1bar_rl_fast_forward).setVisibility(0);
         }
      }

   }

   public void setControlsEnabled(boolean enabled) {
      if(AppConfig.ptzEnabled && this.cameraInfo.lacksLocalRecordFlag()) {
         this.voiceButton.setEnabled(enabled);
      }

      this.lockToggle.setEnabled(enabled);
      // The lock is unchecked only when disabling. Enabling leaves its checked state alone.
      if(!enabled) {
         this.lockToggle.setChecked(enabled);
      }

      this.updateTalkButtons(enabled);
      if(AppConfig.snapshotEnabled) {
         this.screenshotButton.setEnabled(enabled);
      }

      if(AppConfig.volumeEnabled && KeyFlags.isBit4SetCompat(this.cameraInfo.getFeatureFlags())) {
         if(!enabled) {
            // Disabling also hides PTZ controls. The second button needs talk idle as well as
            // enabled.
            this.hidePtzControls();
         }

         this.ptzButton2.setEnabled(this.isTalkIdle() && enabled);
      }

      if(AppConfig.magicZoomEnabled && this.cameraInfo.isZoomSupported() && this.magicZoomToggle != null) {
         this.magicZoomToggle.setEnabled(enabled);
      }

      if(AppConfig.lockEnabled) {
         this.ptzToggle.setEnabled(enabled);
      }

      if(AppConfig.bitrateEnabled) {
         // The bitrate panel is shown only when controls are enabled and talk is both idle and
         // pending. In every other case it is gone.
         if(enabled && this.isTalkIdle() && this.isTalkPending()) {
            View videoQuality = this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1_rl_biterate);
            // The mask is hidden only when the panel changes from hidden to visible, not on every
            // call.
            if(videoQuality.getVisibility() != 0) {
               videoQuality.setVisibility(0);
               this.hideBitrateMask();
            }
         } else {
            this.rootView.findViewById(com.cmcc.hemuyi.R.id.player1_rl_biterate).setVisibility(8);
         }
      }

      if(AppConfig.suiteLayout) {
         this.findView(com.cmcc.hemuyi.R.id.player1bar_bottom_tv_volume).setEnabled(enabled);
         // This casts the confirm button's tag to Integer. The audio icon is forced off when talk
         // is not idle and playback is not at speed index 1 (or there is no confirm button).
         if((this.confirmButton == null || ((Integer)this.confirmButton.getTag()).intValue() != 1) && !this.isTalkIdle()) {
            this.audioIcon.setEnabled(false);
         } else {
            this.audioIcon.setEnabled(enabled);
         }

         this.findView(com.cmcc.hemuyi.R.id.player1bar_bottom_tv_snapshot).setEnabled(enabled);
         this.findView(com.cmcc.hemuyi.R.id.player1bar_bottom_iv_snapshot).setEnabled(enabled);
         this.findView(com.cmcc.hemuyi.R.id.player1bar_bottom_tv_ptz).setEnabled(enabled);
         // The PTZ icon, unlike its label, also requires talk to be idle.
         this.findView(com.cmcc.hemuyi.R.id.player1bar_bottom_iv_ptz).setEnabled(this.isTalkIdle() && enabled);
      }

   }
}
