/*
 * Shows the camera's clock time on the tile. onPreExecute makes the time view visible and builds a
 * formatter in the camera's time zone. The background loop reads the stream source's real time
 * once a second and publishes it formatted. Each progress update writes the text on the UI thread.
 */
package com.arcsoft.privarex;

import android.os.SystemClock;
import android.view.View;

import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.DeviceUtils;

import java.text.DateFormat;
import java.util.Date;

class TimeDisplayTask extends BaseAsyncTask<Void, String, Void> {
    private DateFormat dateFormat;
    final MultiPlayerSubView view;

    TimeDisplayTask(MultiPlayerSubView view) {
        this.view = view;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return pollRealTime(params);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        showRealTime(values);
    }

    @Override
    protected void onPreExecute() {
        view.timeView.setVisibility(View.VISIBLE);

        this.dateFormat = DeviceUtils.getTimeFormat(view.context);
        this.dateFormat.setTimeZone(view.camera.resolveTimeZone(view.context));
    }

    protected Void pollRealTime(Void... params) {
        while (true) {
            // Ends when cancelTimeTask cancels the task or stopPreview clears the renderer; both
            // are checked once per loop.
            if ((isCancelled()) || (view.renderer == null)) {
                return null;
            }
            long realTime = view.streamSource.getRealTime();
            Logger.debug("MultiPlayerSubView", String.format("current real time: %s", Long.valueOf(realTime)));
            // Times of zero or below are skipped, so the last text stays on screen.
            if (realTime > 0L) {
                publishProgress(new String[] { String.format("%s", dateFormat.format(new Date(realTime))) });
            }
            // SystemClock.sleep ignores interrupts, so cancel(true) takes effect only at the next
            // check, up to a second later.
            SystemClock.sleep(1000L);
        }

    }

    protected void showRealTime(String... values) {
        // Empty or null updates leave the text unchanged.
        if ((values != null) && (values.length > 0)) {
            view.timeView.setText(values[0]);
        }
    }
}
