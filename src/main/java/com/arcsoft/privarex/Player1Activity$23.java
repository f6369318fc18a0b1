/*
 * Application listener for the player: on suspend, recorded playback is stopped and its current
 * record is kept in pendingClip; activation only logs.
 */
package com.arcsoft.privarex;

class Player1Activity$23 implements ApplicationListener {
    final /* synthetic */ Player1Activity this$0;

    Player1Activity$23(Player1Activity player1Activity) {
        this.this$0 = player1Activity;
    }

    @Override
    public void onSuspended() {
        Logger.debug("Player1Activity", "on app suspended");
        // Skipped when the activity is closed or is showing live view.
        if (!this.this$0.isClosed() && !this.this$0.liveMode) {
            this.this$0.stopVideoPlayer();
            this.this$0.pendingClip = this.this$0.playerController.getCurrentRecord();
        }
    }

    @Override
    public void onActivated() {
        Logger.debug("Player1Activity", "on app activated");
    }
}
