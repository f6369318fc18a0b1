/*
 * Handle for one asynchronous player request. start spawns a named thread that runs a
 * VideoPlayerDispatcher with this task as both owner and task. cancel can stop that thread before
 * a player is made.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.utils.DeviceUtils;

public class VideoPlayerTask
{
    private final String tag = "GetVideoPlayerTask";
    /**
     * Written under the VideoPlayer.executor lock in cancel and read under that lock by the
     * dispatcher; isCanceled reads it without locking.
     */
    boolean canceled = false;
    String playerParam;
    PlayerListener source;
    PlayerListener2 dispatcher;

    public VideoPlayerTask(String playerParam, PlayerListener source, PlayerListener2 dispatcher) {
        this.playerParam = playerParam;
        this.source = source;
        this.dispatcher = dispatcher;
    }

    public void start() {
        DeviceUtils.prepare();
        new Thread(new VideoPlayerDispatcher(this, this), "GetVideoPlayerTask").start();
    }

    public void cancel() {
        // Set the flag and wake a dispatcher thread that may be waiting for a free player slot
        synchronized (VideoPlayer.executor) {
            this.canceled = true;
            VideoPlayer.executor.notify();
        }
        Logger.info("GetVideoPlayerTask", "GetVideoPlayerTask user canceled the process");
    }

    public boolean isCanceled() {
        return this.canceled;
    }
}
