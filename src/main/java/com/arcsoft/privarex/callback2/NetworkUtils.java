/*
 * Keeps the last seen connectivity in static fields that a broadcast receiver updates. The first
 * query or register call registers the receiver on the application context and reads the state
 * once. After that, refreshNetwork runs on each connectivity broadcast and calls every registered
 * ResultCallback only when connected changes. The alias methods all lead to isConnected,
 * isMobileNetwork or register.
 */
package com.arcsoft.privarex.callback2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.arcsoft.privarex.IPCamApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's connectivity: current state, and callbacks told when it changes.
 */
public class NetworkUtils {
    private static final List<ResultCallback> callbacks = new ArrayList<ResultCallback>();
    private static boolean connected = false;
    private static boolean mobile = false;
    private static BroadcastReceiver receiver;

    private static synchronized void ensureReceiver(Context context) {
        // Registers at most once. With a null context nothing happens, and the getters return the
        // stored values, which start as false.
        if (receiver == null && context != null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    refreshNetwork(c);
                }
            };
            context.getApplicationContext().registerReceiver(receiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            refreshNetwork(context);
        }
    }

    /**
     * Reads the connectivity state again and tells the callbacks if it changed.
     */
    public static void refreshNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean nowConnected = info != null && info.isConnected();
        List<ResultCallback> toNotify;
        synchronized (NetworkUtils.class) {
            // mobile is updated on every call even when connected stays the same; a switch from
            // Wi-Fi straight to mobile data changes it without telling any callback.
            mobile = nowConnected && info.getType() == ConnectivityManager.TYPE_MOBILE;
            if (nowConnected == connected)
                return;
            connected = nowConnected;
            // Callbacks run on a copy, outside the lock, so a callback may register or unregister
            // during its call without a concurrent-modification error or a deadlock.
            toNotify = new ArrayList<ResultCallback>(callbacks);
        }
        for (ResultCallback callback : toNotify)
            callback.onResult(nowConnected);
    }

    public static boolean isConnected() {
        ensureReceiver(IPCamApplication.getAppContext());
        return connected;
    }

    public static boolean isNetworkAvailable() {
        return isConnected();
    }

    public static boolean isMobileNetwork(Context context) {
        ensureReceiver(context);
        return mobile;
    }

    public static boolean isMobileData(Context context) {
        return isMobileNetwork(context);
    }

    public static synchronized void register(ResultCallback callback) {
        ensureReceiver(IPCamApplication.getAppContext());
        // A callback already in the list is not added twice, so it is told once per change.
        if (!callbacks.contains(callback))
            callbacks.add(callback);
    }

    public static synchronized void unregister(ResultCallback callback) {
        callbacks.remove(callback);
    }

    public static void addCallback(ResultCallback callback) {
        register(callback);
    }

    public static void addResultCallback(ResultCallback callback) {
        register(callback);
    }
}
