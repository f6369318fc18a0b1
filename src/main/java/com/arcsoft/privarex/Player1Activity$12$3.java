/*
 * Stops the video player on the worker thread that runs this task, then posts the loading-state
 * update to the front of the handler queue so it runs before other pending messages.
 */
package com.arcsoft.privarex;

class Player1Activity$12$3 implements Runnable {
    final Player1Activity$12 callback;

    Player1Activity$12$3(Player1Activity$12 callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.activity.stopVideoPlayer();
        this.callback.activity.handler.postAtFrontOfQueue(new Player1Activity$12$3$1(this));
    }
}
