/*
 * Background body of a VideoPlayerTask. It takes one slot from the shared VideoPlayer.executor
 * counter, waiting on that counter's monitor while none is free. It then builds a VideoPlayer for
 * the task and hands it to the task's callback. A cancel seen before a slot is taken ends the run
 * with nothing taken. A cancel seen after a slot is taken gives the slot back and wakes the
 * waiters.
 */
package com.arcsoft.privarex;

class VideoPlayerDispatcher implements Runnable
{
    final VideoPlayerTask owner;
    final VideoPlayerTask task;

    VideoPlayerDispatcher(VideoPlayerTask owner, VideoPlayerTask task)
    {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        boolean dispatched = false;

        while (true) {
            synchronized (VideoPlayer.executor) {
                if (!this.owner.canceled) {
                    Logger.info("GetVideoPlayerTask", "current player counter: " + VideoPlayer.executor.count);
                    // No free player slot yet: wait until one is released or the task is canceled
                    if (VideoPlayer.executor.count <= 0) {
                        try {
                            Logger.info("GetVideoPlayerTask", "wait start");
                            // An interrupt is only logged; the loop then rechecks the cancel flag
                            // and the count, just as after a normal wake.
                            VideoPlayer.executor.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Logger.info("GetVideoPlayerTask", "wait end");
                        continue;
                    }
                    // Example: with count 2 this dispatcher leaves 1. Once a second dispatcher
                    // takes the last slot, a third one waits.
                    VideoPlayer.executor.count--;
                    Logger.info("GetVideoPlayerTask", "dispatch success, left" + VideoPlayer.executor.count);
                    dispatched = true;
                }
            }

            synchronized (VideoPlayer.executor) {
                // A cancel arriving between the two locked blocks skips player creation here. The
                // slot taken in the first block is given back.
                if (!this.owner.canceled && dispatched) {
                    Logger.info("GetVideoPlayerTask", "GetVideoPlayerTask start");
                    VideoPlayer videoPlayer = new VideoPlayer(this.owner.source);
                    videoPlayer.dataSource = this.owner.playerParam;
                    videoPlayer.pendingClose = true;
                    Logger.info("GetVideoPlayerTask", "GetVideoPlayerTask end, invoke callback, player = " + videoPlayer);
                    // The callback runs on this worker thread while the executor monitor is still
                    // held.
                    this.owner.dispatcher.onPlayerEvent(videoPlayer, this.task);
                } else {
                    if (dispatched) {
                        VideoPlayer.executor.count++;
                        VideoPlayer.executor.notifyAll();
                    }
                    Logger.info("GetVideoPlayerTask", String.format("GetVideoPlayerTask end, cancel=[%s], dispatch=[%s]", Boolean.valueOf(this.owner.canceled), Boolean.valueOf(dispatched)));
                }
                return;
            }
        }
    }
}
