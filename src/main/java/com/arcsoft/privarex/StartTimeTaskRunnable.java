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
        // The clock polls for as long as its tile plays, so each tile's runs on the pool, beside the others'.
        view.timeTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
