/*
 * Timeline listener that keeps the requested time range. Unlike the live listeners, it posts every
 * result to the front of the handler queue without first checking whether the task was cancelled.
 */
package com.arcsoft.privarex;

class Player1Activity$18 implements PlayerListener2 {
    final Player1Activity activity;
    final long[] timeRange;

    Player1Activity$18(Player1Activity player1Activity, long[] jArr) {
        this.activity = player1Activity;
        this.timeRange = jArr;
    }

    @Override
    public void onPlayerEvent(StreamSession streamSession, Object obj) {
        this.activity.handler.postAtFrontOfQueue(new Player1Activity$18$1(this, streamSession, obj));
    }
}
