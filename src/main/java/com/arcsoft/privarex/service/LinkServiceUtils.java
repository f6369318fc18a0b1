/*
 * Binds callers to LinkService and keeps one shared reference to the running service for static
 * access. bindService wraps the caller's connection in a ServiceConnectionWrapper, which fills
 * linkService on connect, and records the binding. The returned ServiceToken is the key that
 * unbindService later uses to remove and unbind it. linkService is cleared once no recorded
 * bindings remain.
 */
package com.arcsoft.privarex.service;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import com.arcsoft.privarex.Logger;
import com.arcsoft.homelink.LinkService;

import java.util.HashMap;

public class LinkServiceUtils {
    public static LinkService linkService = null;

    private static HashMap<Context, ServiceConnectionWrapper> connections = new HashMap<Context, ServiceConnectionWrapper>();

    public static ServiceToken bindService(Context context,
                                           ServiceConnection callback) {
        // For an activity embedded in a parent activity, the parent is used as the binding
        // context.
        if (context instanceof Activity) {
            Activity realActivity = ((Activity) context).getParent();
            if (realActivity != null) context = realActivity;
        }

        // A new ContextWrapper is made on every call and compares by identity, so each successful
        // bind gets its own map key and two binds from one context never overwrite each other.
        ContextWrapper cw = new ContextWrapper(context);
        ServiceConnectionWrapper wrapper = new ServiceConnectionWrapper(callback);

        // Only a successful bind is recorded; on failure, null is returned and nothing is stored.
        if (cw.bindService((new Intent()).setClass(cw, LinkService.class),
                wrapper, Context.BIND_AUTO_CREATE)) {
            connections.put(cw, wrapper);
            return new ServiceToken(cw);
        } else {
            Logger.error("LinkServiceUtils", "Failed to bind to service");
            return null;
        }
    }

    public static void unbindService(ServiceToken token) {
        if (token == null) {
            Logger.error("LinkServiceUtils", "Trying to unbind with null token");
            return;
        }

        ContextWrapper cw = token.contextWrapper;
        ServiceConnectionWrapper wrapper = connections.remove(cw);

        if (wrapper == null) {
            Logger.error("LinkServiceUtils", "Trying to unbind for unknown Context");
            return;
        }

        cw.unbindService(wrapper);

        if (connections.isEmpty()) {
            linkService = null;
        }
    }

    public static void onActivityStop(Activity activity) {
    }

    public static void releaseAll() {
    }

    public static Handler getHandler() {
        if (linkService != null) {
            return linkService.getHandler();
        }

        return null;
    }
}
