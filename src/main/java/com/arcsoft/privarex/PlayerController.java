/*
 * Contract for a player page. Player events are pushed in through setters and callbacks such as
 * setTimelineData, onRecordSelected and setPlaybackState. The page exposes its state queries,
 * current time, device, stream session and audio talker, and lets callers show or hide its
 * controls.
 */
package com.arcsoft.privarex;

import com.arcsoft.closeli.data.TimelineItem;
import com.arcsoft.privarex.image.AudioTalker;
import com.arcsoft.esd.DeviceInfo;

import java.util.List;

public interface PlayerController {
    /**
     * Message codes 40 and 41, shared through this interface.
     */
    int MSG_OPEN_SCHEDULE = 40;
    int DELETE_SHARE_CAMERA_SUCCESS = 41;

    void onPlayerReset();
    void setDisplayMode(int displayMode, double rate);
    void setTimelineData(long timeFrom, List<TimelineItem> items);
    void onRecordSelected(TimelineItem record);
    void setRecordWithList(TimelineItem item, List<TimelineItem> items);
    void onMessage(String message);
    void onDeviceEvent(String sn, String msg);
    void setFullscreen(boolean fullscreen);
    void setPlaybackState(boolean pending, long timestamp);
    void onReady();
    void setPlaybackEnabled(boolean enabled);

    boolean isRecording();
    boolean isPlaying();
    boolean isLoading();
    boolean isSeekable();
    boolean isFullscreen();
    long getCurrentTime();
    void refreshView();

    DeviceInfo getDevice();
    StreamSession getPlayer();
    AudioTalker getPlayerHandle();

    void showControls();
    void hideControls();
}
