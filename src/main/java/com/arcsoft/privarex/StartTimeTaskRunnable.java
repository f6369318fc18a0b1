package com.arcsoft.privarex;

/**
 * Replaces any running clock task with a new one; posted so it starts on the handler's thread.
 */
class StartTimeTaskRunnable implements Runnable {
    final MultiPlayerSubView view;

    StartTimeTaskRunnable(MultiPlayerSubView view) {
        this.view = view;
    }

    public void run() {
        view.cancelTimeTask();
        view.timeTask = new TimeDisplayTask(view);
        view.timeTask.execute(new Void[0]);
    }
}
