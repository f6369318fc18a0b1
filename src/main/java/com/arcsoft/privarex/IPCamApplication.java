/*
 * The Application subclass stores itself in a static field in onCreate, so the static getters
 * return it, or null before then, and it lazily builds a main-looper Handler and a DefaultTracker
 * stats sink. A lifecycle callback counts started activities and updates AppConfig.inBackground
 * and ApplicationManager only when the count moves between 0 and 1. initialize runs the start-up
 * steps once behind a synchronized flag. The many event methods are aliases that end in
 * StatsSink.trackEvent, and timed events keep their start times in a map.
 */
package com.arcsoft.privarex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.arcsoft.privarex.analytics.DefaultTracker;
import com.arcsoft.privarex.analytics.StatsSink;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.push.PushHelper;
import com.arcsoft.privarex.session.XgpManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: holds the process-wide context and main-thread handler, counts started
 * activities to tell ApplicationManager when the app goes to background or foreground, and
 * forwards analytics events to the stats sink.
 */
public class IPCamApplication extends Application {
    /**
     * Null until onCreate runs; getInstance, getContext and getAppContext all return it.
     */
    private static IPCamApplication instance;
    private static Handler mainHandler;
    private static StatsSink statistic;
    private static boolean initialized = false;

    /**
     * Touched only from activity lifecycle callbacks, which run on the main thread.
     */
    private int startedActivities = 0;
    /**
     * Maps an event name to its start time in milliseconds; every access synchronizes on the map
     * itself.
     */
    private final Map<String, Long> timedEvents = new HashMap<String, Long>();

    @Override
    public void onCreate() {
        super.onCreate();
        org.webrtc.ContextUtils.initialize(this);
        instance = this;
        getMainHandler();
        registerActivityLifecycleCallbacks(new ActivityCounter());
    }

    /** Counts the started activities, whichever class they extend: the app is in front while any of them is. */
    private class ActivityCounter implements ActivityLifecycleCallbacks {
        public void onActivityStarted(Activity activity) {
            // The post-increment compares the old value, so only the 0 → 1 step reports
            // foreground. Example: A starts (1), B starts (2), A stops (1), B stops (0,
            // background).
            if (startedActivities++ == 0) {
                AppConfig.inBackground = false;
                ApplicationManager.getInstance().onEnterForeground();
            }
        }

        public void onActivityStopped(Activity activity) {
            // The > 0 check keeps a stray stop from pushing the count below zero.
            if (startedActivities > 0 && --startedActivities == 0) {
                AppConfig.inBackground = true;
                ApplicationManager.getInstance().onEnterBackground();
            }
        }

        public void onActivityCreated(Activity activity, Bundle state) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }

    public static IPCamApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            // Built on the main looper, so posted work runs on the UI thread whichever thread
            // first asks for it.
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static Handler getHandler() {
        return getMainHandler();
    }

    public static StatsSink getStatistic() {
        if (statistic == null) {
            // Created on first request, so analytics calls made before initialize still have a
            // sink.
            statistic = new DefaultTracker();
        }
        return statistic;
    }

    public static StatsSink getStatistics() {
        return getStatistic();
    }

    /**
     * One-time start-up work: storage paths, the carrier keys and the cloud SDK. Later calls do nothing.
     */
    public static synchronized void initialize() {
        if (initialized) {
            return;
        }
        // The flag is set before the steps run, so if one of them throws, later calls still return
        // early without retrying.
        initialized = true;
        Context context = getAppContext();
        StoragePaths.initPaths(context);
        AppConfig.DefaultVideoSize.init(context);
        UserSession.init2(context);
        getStatistic().onAppStart(context);
        if (AppConfig.useXgp) {
            // The push handler, and the device token that UpnsManager.registerXgp waits for and hands to the push cloud.
            XgpManager.init(context);
            PushHelper.registerPushAsync(context);
        }
    }

    public static void init() {
        initialize();
    }

    /**
     * Called when the user leaves the app for good: the stats sink is closed.
     */
    public static void AppWillClose() {
        getStatistic().onDestroy(getAppContext());
    }

    public static void exit() {
        AppWillClose();
    }

    /** The bases' call at their start and stop; the activities are counted by ActivityCounter. */
    public void onActivityStarted(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
        getStatistic().onResume(activity);
        // The page name is the activity's simple class name, the same key onActivityPaused passes
        // to endPage.
        getStatistic().startPage(activity.getClass().getSimpleName());
    }

    public void onActivityPaused(Activity activity) {
        // endPage runs before onPause, the reverse of the order used on resume.
        getStatistic().endPage(activity.getClass().getSimpleName());
        getStatistic().onPause(activity);
    }

    public void trackEvent(String name) {
        getStatistic().trackEvent(name, null, 0);
    }

    public void trackEvent(String name, Map<String, String> map, int value) {
        getStatistic().trackEvent(name, map, value);
    }

    public void logEvent(String name) {
        trackEvent(name);
    }

    public void recordEvent(String name) {
        trackEvent(name);
    }

    public void reportEvent(String name) {
        trackEvent(name);
    }

    public void trackEventValue(String name, Map<String, String> map, int value) {
        getStatistic().trackEvent(name, map, value);
    }

    public void startTimedEvent(String name, boolean timed) {
        synchronized (timedEvents) {
            // A second start with the same name overwrites the first start time.
            timedEvents.put(name, System.currentTimeMillis());
        }
    }

    public void startEventTimer(String name, boolean timed) {
        startTimedEvent(name, timed);
    }

    public void stopEventTimer(String name) {
        endTimedEvent(name);
    }

    /**
     * Ends an event started by startTimedEvent and reports its duration in seconds.
     */
    public void endTimedEvent(String name) {
        Long start;
        synchronized (timedEvents) {
            // Removing under the lock means two concurrent ends for one name report it at most
            // once.
            start = timedEvents.remove(name);
        }
        if (start != null) {
            // The duration is truncated to whole seconds: a 2,500 ms event reports 2, and one
            // under a second reports 0.
            getStatistic().trackEvent(name, null, (int) ((System.currentTimeMillis() - start) / 1000));
        }
    }
}
