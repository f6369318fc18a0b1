/*
 * Receives the session from a p2p request. If the current task is null or not cancelled, the
 * session is handed to $17$1 at the front of the handler queue, where the token test makes the
 * final decision. If the task is cancelled, the session is paused and videoPlayerTask is cleared.
 */
package com.arcsoft.privarex;

class Player1Activity$17 implements PlayerListener2 {
    final Player1Activity activity;

    Player1Activity$17(Player1Activity player1Activity) {
        this.activity = player1Activity;
    }

    @Override
    public void onPlayerEvent(StreamSession streamSession, Object obj) {
        if (this.activity.videoPlayerTask == null || !this.activity.videoPlayerTask.isCanceled()) {
            this.activity.handler.postAtFrontOfQueue(new Player1Activity$17$1(this, streamSession, obj));
        } else {
            if (streamSession != null) {
                streamSession.pause();
            }
            this.activity.videoPlayerTask = null;
        }
    }
}
