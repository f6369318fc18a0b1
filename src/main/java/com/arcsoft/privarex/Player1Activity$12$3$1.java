/*
 * Runs on the activity's handler after the player has been stopped. Unless the activity is already
 * destroyed, it switches to the loading state and disables the controller's controls.
 */
package com.arcsoft.privarex;

class Player1Activity$12$3$1 implements Runnable {
    final Player1Activity$12$3 stopTask;

    Player1Activity$12$3$1(Player1Activity$12$3 stopTask) {
        this.stopTask = stopTask;
    }

    @Override
    public void run() {
        if (!this.stopTask.callback.activity.destroyed) {
            this.stopTask.callback.activity.updateLoadingState(true);
            // The controller is null-checked because this can run late in the activity's life.
            if (this.stopTask.callback.activity.playerController != null) {
                this.stopTask.callback.activity.playerController.setControlsEnabled(false);
            }
        }
    }
}
