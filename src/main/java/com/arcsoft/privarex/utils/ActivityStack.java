/*
 * Keeps a static list of weak references to activities, guarded by the class lock, so the
 * registered ones can all be finished at once. add registers an activity, remove unregisters it,
 * and closeAll finishes every live one and empties the list.
 */
package com.arcsoft.privarex.utils;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The open activities that close together when the user logs out.
 */
public class ActivityStack {
    /**
     * Weak references let a finished activity be collected even when remove was never called; such
     * entries then read as null.
     */
    private static final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    public static synchronized void add(Activity activity) {
        activities.add(new WeakReference<Activity>(activity));
    }

    public static synchronized void remove(Activity activity) {
        // Walks backwards so that removing index i does not shift entries still to be visited; it
        // also drops entries whose activity was collected.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a == null || a == activity)
                activities.remove(i);
        }
    }

    public static void removeActivity(Activity activity) {
        remove(activity);
    }

    /**
     * Finishes every activity on the stack and empties it.
     */
    public static synchronized void closeAll(Context context) {
        for (WeakReference<Activity> ref : activities) {
            Activity a = ref.get();
            // Skips collected entries and ones already finishing, so finish is called at most once
            // for each live activity here.
            if (a != null && !a.isFinishing())
                a.finish();
        }
        activities.clear();
    }

    public static void clear(Context context) {
        closeAll(context);
    }
}
