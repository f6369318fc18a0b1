/*
 * Process-wide singleton that turns app background and foreground events into a delayed suspend
 * and a later restore. Going to the background schedules a SuspendTask on the main handler after
 * 10 seconds. Coming back cancels that task. If the suspend already ran, it also clears the flag,
 * refreshes the network, notifies listeners and starts a RestoreSessionTask to log back in. The
 * suspended flag is shared with SuspendTask, which is the code that sets it.
 */
package com.arcsoft.privarex;

import android.content.Context;
import android.os.Handler;

import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.callback2.NetworkUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApplicationManager {
    private static ApplicationManager instance;
    /**
     * Package-visible so SuspendTask can set it; it stays true until onEnterForeground runs.
     */
    boolean suspended = false;
    private boolean suspendAllowed = true;
    private Runnable suspendRunnable = new SuspendTask(this);
    private final List<ApplicationListener> listeners = new ArrayList<ApplicationListener>();

    private ApplicationManager() {
    }

    public static ApplicationManager getInstance() {
        if (instance == null) {
            instance = new ApplicationManager();
        }
        return instance;
    }

    public void onEnterBackground() {
        Logger.debug("ApplicationManager", "on app go to background");
        boolean bHasPendingCamera = CameraManager.getInstance().hasPendingCamera();
        if ((!this.suspended) && (AppConfig.suspendEnabled) && (this.suspendAllowed) && (!bHasPendingCamera)) {
            Handler handler = IPCamApplication.getMainHandler();
            // Removing first keeps at most one pending suspend, so repeated background events
            // restart the 10 s countdown instead of stacking runs.
            handler.removeCallbacks(this.suspendRunnable);
            handler.postDelayed(this.suspendRunnable, 10000L);
        } else {
            Logger.debug("ApplicationManager", String.format("suspend runnable not post, suspended=[%s], ver=[%s], allow=[%s], updating=[%s]", new Object[]{Boolean.valueOf(this.suspended), AppConfig.DefaultVideoSize.name(), Boolean.valueOf(this.suspendAllowed), Boolean.valueOf(bHasPendingCamera)}));
        }
    }

    public void onEnterForeground() {
        // If the app returns within the 10 s window, the pending suspend is cancelled and nothing
        // else happens, because suspended is still false.
        IPCamApplication.getMainHandler().removeCallbacks(this.suspendRunnable);
        if (this.suspended) {
            Context context = IPCamApplication.getAppContext();
            Logger.debug("ApplicationManager", "on app go to front");
            // The flag is cleared before listeners are told, so isSuspended reads false inside
            // onActivated.
            this.suspended = false;
            NetworkUtils.refreshNetwork(context);
            getInstance().notifyActivated();
            new RestoreSessionTask(this, context).execute(new Void[0]);
        }
    }

    public void addListener(ApplicationListener listener) {
        // Duplicates by equals are ignored; a null can be added once and is skipped when
        // notifying.
        if (!this.listeners.contains(listener))
            this.listeners.add(listener);
    }

    public void removeListener(ApplicationListener listener) {
        this.listeners.remove(listener);
    }

    public boolean isSuspended() {
        return this.suspended;
    }

    final void notifySuspended() {
        Logger.debug("ApplicationManager", "notify suspended");
        Iterator<ApplicationListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            ApplicationListener listener = iterator.next();
            if (listener != null)
                listener.onSuspended();
        }
    }

    private void notifyActivated() {
        Logger.debug("ApplicationManager", "notify activated");
        Iterator<ApplicationListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            ApplicationListener listener = iterator.next();
            if (listener != null)
                listener.onActivated();
        }
    }
}
