/*
 * Starts LinkService with the extra "rebootdevice" set to true when the boot-completed broadcast
 * arrives; the package-added and package-removed actions are accepted but do nothing.
 */
package com.arcsoft.privarex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.arcsoft.homelink.LinkService;

/**
 * Gets the boot completed event when the device starts up and then starts
 * LinkService.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            // Any exception from starting the service is printed and swallowed, so the receiver
            // still returns normally.
            try {
                Log.i("BootReceiver", "boot completed, start service");
                Intent i = new Intent(context, LinkService.class);
                i.putExtra("rebootdevice", true);
                context.startService(i);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            // do nothing
        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            // do nothing
        }
    }
}
