/*
 * Owns one HandlerThread for its whole life: onCreate starts it and wraps its looper in a Handler,
 * each bind hands out a new LinkBinder over this service, and onDestroy quits the thread.
 */
package com.arcsoft.homelink;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.arcsoft.privarex.Logger;

/**
 * Background service that keeps the app's link work running while no screen is open. Clients
 * bind through LinkServiceUtils and post work to its handler thread.
 */
public class LinkService extends Service {
    private HandlerThread thread;
    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        thread = new HandlerThread("LinkService");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY restart can deliver a null intent, hence the null check; the flag is only
        // logged.
        boolean afterReboot = intent != null && intent.getBooleanExtra("rebootdevice", false);
        Logger.info("LinkService", "started, afterReboot=" + afterReboot);
        // Asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LinkBinder(this);
    }

    @Override
    public void onDestroy() {
        // quit drops messages still waiting in the queue, so posted work that has not started
        // never runs.
        if (thread != null)
            thread.quit();
        super.onDestroy();
    }

    /**
     * The handler of the service's worker thread.
     */
    public Handler getHandler() {
        // Null until onCreate has run.
        return handler;
    }
}
