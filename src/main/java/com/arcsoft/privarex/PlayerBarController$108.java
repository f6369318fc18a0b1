/*
 * Timeline callbacks that keep the controller's date labels, divider popup, clip button and
 * manager action buttons in step with the timeline. onDataChanged builds a clip item around the
 * centre time and attaches it to the divider and the clip button. Deferred work goes through
 * uiHandler message 26, posted with a 100 ms delay and cancelled whenever newer data or a scroll
 * arrives. The controller's autoScrolling flag, shared with these callbacks, decides whether
 * thumbnails are shown and whether message 26 is posted.
 */
package com.arcsoft.privarex;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;
import com.arcsoft.closeli.data.TimelineItem;
import com.arcsoft.privarex.utils.DateUtils2;
import com.arcsoft.privarex.widget.Timeline;
import com.arcsoft.privarex.widget.TimelineDelegate;
import com.cmcc.hemuyi.R;

import java.util.Date;

class PlayerBarController$108 implements TimelineDelegate {
  final PlayerBarController controller;
  final View view;

  PlayerBarController$108(final PlayerBarController paramPlayerBarController, View paramView) {
    this.controller = paramPlayerBarController;
    this.view = paramView;
  }

  @Override
  public void onTimeChanged(long paramLong) {
    // The plain formatted date is set first. With showFullDate it is overwritten below by the full
    // format, and with both flags on, todayDate is set twice to the same value.
    String str1 = DateUtils2.formatDate(this.controller.activity, paramLong);
    this.controller.currentDayText.setText(str1);
    // The manager selection follows the time only while the manager timeline is shown and the user
    // is dragging it.
    if ((this.controller.isTimelineShowing()) && (this.controller.timeline.isDragging())) {
      this.controller.updateSelection(false);
      this.controller.updateManagerBar();
    }
    if (AppConfig.showDateSelector && this.controller.dateSelectorView != null) {
      Date date2 = new Date(paramLong);
      this.controller.dateSelectorView.setText(this.controller.fullDateFormat
          .format(date2));
      this.controller.todayDate = this.controller.shortDateFormat
          .format(date2);
    }
    if (AppConfig.showFullDate) {
      Date localDate = new Date(paramLong);
      this.controller.currentDayText.setText(this.controller.fullDateFormat
          .format(localDate));
      this.controller.todayDate = this.controller.shortDateFormat.format(localDate);
    }
  }

  @Override
  public void onDataChanged(TimelineItem paramTimelineItem, long paramLong,
      boolean paramBoolean) {
    // Nothing is updated until the controller marks the timeline active.
    if (!this.controller.timelineActive) {
      return;
    }
    // In manager mode the selection is either refreshed or, when no start exists (0 or below),
    // seeded with the centre time. The divider and buttons are left untouched.
    if (this.controller.isTimelineShowing()) {
      this.controller.uiHandler.removeMessages(26);
      if (this.controller.timeline.getSelectedStartTime() > 0L) {
        this.controller.updateSelection(true);
      } else {
        this.controller.timeline.setSelectedStartTime(this.controller.timeline.getCenterTime());
      }
      return;
    }

    // autoScrolling stays true only if it is supported, it was already true and paramBoolean is
    // false. Once cleared here, nothing in this method sets it back.
    this.controller.autoScrolling = AppConfig.autoScrollSupported && this.controller.autoScrolling
        && !paramBoolean;
    // Cancelling any pending message 26 ensures only the newest time is handled after the delay.
    this.controller.uiHandler.removeMessages(26);
    if (paramTimelineItem != null) {
      int[] arrayOfInt = new int[2];
      this.controller.timeline.getLocationOnScreen(arrayOfInt);
      // Gravity 81 is bottom combined with horizontal centre, and width -2 is WRAP_CONTENT, so the
      // divider popup sits centred above the control row.
      this.controller.layoutParams.gravity = 81;
      this.controller.layoutParams.x = 0;
      int n;
      if (this.controller.audioTalkActive)
        n = this.controller.controlLocation[1];
      else
        n = this.controller.controlLocation[0];
      // y is measured from the timeline's screen top to the control row, using controlLocation[1]
      // during audio talk and controlLocation[0] otherwise.
      this.controller.layoutParams.y = (n - arrayOfInt[1]);
      this.controller.layoutParams.width = -2;
      this.controller.windowManager.updateViewLayout(this.controller.divider,
          this.controller.layoutParams);
      this.controller.divider.setClickable(true);
      this.controller.divider.findViewById(R.id.no_data_tips).setVisibility(View.GONE);
      long l1 = paramLong - paramTimelineItem.getStartTime().longValue();
      // true when the centre time lies within the lead time of the item's start
      boolean bool = false;
      if (l1 <= AppConfig.clipLeadTime)
        bool = true;
      TimelineItem localTimelineItem1;
      // An event clip starts at most clipLeadTime before the centre and ends where the item ends.
      // For example, start 10000, duration 60000, centre 40000 and lead 15000 give start 25000 and
      // duration 45000. A centre of 20000 keeps the whole item.
      if (paramTimelineItem.isEventRecord()) {
        long l4;
        if (bool)
          l4 = paramTimelineItem.getStartTime().longValue();
        else
          l4 = paramLong - AppConfig.clipLeadTime;
        long l5;
        if (bool)
          l5 = paramTimelineItem.getDuration().longValue();
        else
          l5 = paramTimelineItem.getDuration().longValue()
              + paramTimelineItem.getStartTime().longValue() - (paramLong - AppConfig.clipLeadTime);
        localTimelineItem1 = new TimelineItem(l4, l5, paramTimelineItem.getEventInfo(),
            paramTimelineItem.getDeviceId());
      } else {
        // A section clip runs from the centre to the item's end. For example, start 10000,
        // duration 60000 and centre 40000 give duration 30000.
        long l2 = paramTimelineItem.getStartTime().longValue()
            + paramTimelineItem.getDuration().longValue() - paramLong;
        localTimelineItem1 = new TimelineItem(paramLong, l2, paramTimelineItem.getSectionInfo(),
            paramTimelineItem.getDeviceId());
      }

      this.controller.divider.setTag(localTimelineItem1);
      // Thumbnails appear only when enabled and not auto-scrolling. For an unplayable item the
      // divider's visibility is left as is, and message 26 is posted instead.
      if ((AppConfig.showTimelineThumbnail) && (!this.controller.autoScrolling)) {
        if (isPlayable(paramTimelineItem)) {
          this.controller.divider.setVisibility(View.VISIBLE);
          this.controller.bindThumbnail(paramTimelineItem, paramLong);
        } else {
          Message localMessage = Message.obtain();
          localMessage.what = 26;
          localMessage.obj = Long.valueOf(paramLong);
          this.controller.uiHandler.sendMessageDelayed(localMessage, 100L);
        }
      }

      // The clip button carries the same computed item as the divider, so both act on an identical
      // range.
      this.controller.clipButton.setTag(localTimelineItem1);
      this.controller.clipButton.setEnabled(true);
      this.controller.back15sButton.setEnabled(true);
    } else {
      // With no item at the centre, the tags are cleared and both buttons are disabled. The
      // divider's visibility is not changed here.
      this.controller.divider.setTag(null);
      this.controller.clipButton.setEnabled(false);
      this.controller.back15sButton.setEnabled(false);
    }
    // This post does not depend on whether an item was found, so auto-play also fires over empty
    // stretches of the timeline.
    if ((AppConfig.autoPlayOnScroll) || (this.controller.autoScrolling)) {
      Message localMessage = Message.obtain();
      localMessage.what = 26;
      localMessage.obj = Long.valueOf(paramLong);
      this.controller.uiHandler.sendMessageDelayed(localMessage, 100L);
    }
  }

  @Override
  public void onScrollStateChanged(Timeline paramTimeline, int paramInt) {
    // State 2 cancels pending messages 26 and 3, state 3 schedules auto-hide after 6000, and any
    // other state is ignored.
    switch (paramInt) {
    case 2:
      this.controller.uiHandler.removeMessages(26);
      this.controller.uiHandler.removeMessages(3);
      break;
    case 3:
      this.controller.scheduleAutoHide(6000);
      break;
    default:
      break;
    }
  }

  @Override
  public void onSeekComplete(boolean paramBoolean, long paramLong) {
    // paramBoolean picks the label: true updates the start time, false updates the end time.
    if (paramBoolean) {
      ((TextView) this.view.findViewById(R.id.player1bar_tv_manager_start_time)).setText(
          this.controller.activity.getString(R.string.schedule_from) + " "
              + DateUtils2.formatTime(this.controller.activity, paramLong));
    } else {
      ((TextView) this.view.findViewById(R.id.player1bar_tv_manager_end_time)).setText(
          this.controller.activity.getString(R.string.schedule_to) + " "
              + DateUtils2.formatTime(this.controller.activity, paramLong));
    }
    this.controller.updateManagerBar();
    // All six share, save and favorite buttons, portrait and landscape, get the same too-long
    // flag. Their click listeners read it to decide whether to show the limit dialog.
    this.view.findViewById(R.id.player1bar_tv_action_share)
        .setSelected(this.controller.timeline.isSelectionTooLong());
    this.view.findViewById(R.id.player1bar_tv_action_share_land)
        .setSelected(this.controller.timeline.isSelectionTooLong());
    this.view.findViewById(R.id.player1bar_tv_action_save)
        .setSelected(this.controller.timeline.isSelectionTooLong());
    this.view.findViewById(R.id.player1bar_tv_action_save_land)
        .setSelected(this.controller.timeline.isSelectionTooLong());
    this.view.findViewById(R.id.player1bar_tv_action_favorite)
        .setSelected(this.controller.timeline.isSelectionTooLong());
    this.view.findViewById(R.id.player1bar_tv_action_favorite_land)
        .setSelected(this.controller.timeline.isSelectionTooLong());
  }

  @Override
  public void onTimelineStart() {
    this.controller.snapshotButton.setEnabled(this.controller.timeline.isZoomedIn());
    this.controller.ptzButton.setEnabled(this.controller.timeline.canZoomOut());
  }

  @Override
  public void onPlayingChanged(boolean paramBoolean) {
    // Playback starts only with autoPlayOnScroll, an existing parent that is not playing, and the
    // manager timeline hidden. It then plays forward at PLAYBACK_SPEEDS[1], and the confirm
    // button's tag records index 1.
    if ((AppConfig.autoPlayOnScroll) && (this.controller.parentCallback != null)
        && (!this.controller.parentCallback.isPlaying()) && (!this.controller.isTimelineShowing())) {
      this.controller.selectPlayTime(this.controller.timeline.getCurrentPlayTime());

      if (this.controller.parentCallback != null) {
        this.controller.parentCallback.setDisplayMode(ArcMediaPlayer.MEDIA_PLAYER_MODE_FORWARD,
            PlayerBarController.PLAYBACK_SPEEDS[1]);
        this.controller.confirmButton.setText("x " + PlayerBarController.PLAYBACK_SPEEDS[1]);
        this.controller.confirmButton.setTag(Integer.valueOf(1));
      }
    }

    // The bottom buttons are hidden on every playing change, whether or not playback was started
    // above.
    this.controller.bottomButtonsLayout.setVisibility(View.GONE);
  }

  @Override
  public void onDragChanged(boolean paramBoolean) {
  }

  /**
   * Event items are checked by their type string, and other items count as playable only when they
   * have section info. For example, "2500" is playable, and "4" and "3001" are not.
   */
  private boolean isPlayable(TimelineItem paramTimelineItem) {
    if (paramTimelineItem.isEventRecord()) {
      String str = paramTimelineItem.getEventInfo().szType;
      // Event types 1, 2 and 3 and the range 2001 to 3000 count as playable. Any other non-numeric
      // or missing type counts as not playable.
      try {
        // 1, 2 and 3 match before any parsing, so those types never reach Integer.parseInt.
        if (("3".equalsIgnoreCase(str)) || ("1".equalsIgnoreCase(str)) || ("2".equalsIgnoreCase(str))
            || ((Integer.parseInt(str) >= 2001) && (Integer.parseInt(str) <= 3000))) {
          return true;
        }
      } catch (NumberFormatException e) {
        return false;
      }
    } else if (paramTimelineItem.getSectionInfo() != null) {
      return true;
    }

    return false;
  }
}
