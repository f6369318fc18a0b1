package com.arcsoft.privarex;

import android.content.Context;

/**
 * Listener for relay player creation; results are posted to the front of the queue so they run
 * before other UI work.
 */
class Player1Activity$16 implements PlayerListener2 {
    final Player1Activity activity;
    final Context context;

    Player1Activity$16(Player1Activity player1Activity, Context context) {
        this.activity = player1Activity;
        this.context = context;
    }

    @Override
    public void onPlayerEvent(StreamSession streamSession, Object obj) {
        // A cancelled task closes the result (pause() closes a session) and clears the task; a
        // null task still posts, and the token check then rejects the session.
        if (this.activity.videoPlayerTask == null || !this.activity.videoPlayerTask.isCanceled()) {
            this.activity.handler.postAtFrontOfQueue(new Player1Activity$16$1(this, streamSession, obj));
        } else {
            if (streamSession != null) {
                streamSession.pause();
            }
            this.activity.videoPlayerTask = null;
        }
    }
}
