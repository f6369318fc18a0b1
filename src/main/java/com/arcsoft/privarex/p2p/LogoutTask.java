/*
 * Logs the caller's stack, then logs out of the P2P session on the given handler's thread or a new
 * thread. The runnable records analytics steps around the work, sets the shared
 * P2pManager.loginStatus to 4 while wrapper.Logout(false) runs and to 1 afterwards, which
 * LoginTask polls before logging in, and broadcasts that the logout completed.
 */
package com.arcsoft.privarex.p2p;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.analytics.ConnectionStep;
import com.arcsoft.privarex.analytics.EventType;
import com.arcsoft.privarex.analytics.StatisticUtils;
import com.arcsoft.p2p.P2PWrapper;

public class LogoutTask {

    private final String tag = "LogoutTask";

    Context context;
    P2PWrapper wrapper;

    private Handler handler;

    public LogoutTask(Context context, Handler handler, P2PWrapper wrapper) {
        this.context = context;
        this.handler = handler;
        this.wrapper = wrapper;
    }

    public void startLogout() {
        try {
            StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
            if (stackElements != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("P2pLogoutStack:");
                for (StackTraceElement stackElement : stackElements) {
                    sb.append(String.format("\n    %s, %s, %s", stackElement.getClassName(),
                            stackElement.getFileName(), stackElement.getLineNumber()));
                }
                Logger.debug(tag, sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Runnable logoutTask = new Runnable() {

            @Override
            public void run() {
                StatisticUtils.record(EventType.P2pLogout, ConnectionStep.Step1);
                Logger.info(tag, tag + " start");
                boolean broadcastable = true;
                try {
                    // With no wrapper nothing is logged out, yet the broadcast is still sent.
                    if (wrapper == null) {
                        Logger.info(tag, tag + " invalid args");
                    } else {
                        // A status other than 3 is only logged; the logout still runs.
                        if (P2pManager.loginStatus != 3) {
                            Logger.info(tag, tag + " error status: " + P2pManager.loginStatus);
                            // a logout is already running
                            if (P2pManager.loginStatus == 4) {
                                // Only a logout found already running, status 4, suppresses this
                                // task's broadcast, leaving the notice to the running one.
                                broadcastable = false;
                            }
                        }
                        Logger.info(tag, tag + " processing logout");
                        // Status 4 during the call makes a LoginTask that starts meanwhile wait up
                        // to about 20 seconds for it to change.
                        P2pManager.loginStatus = 4;
                        wrapper.Logout(false);
                        P2pManager.loginStatus = 1;
                        Logger.info(tag, tag + " success");
                    }
                } catch (Exception e) {
                    Logger.info(tag, tag + " unknown error: " + e.getMessage());
                    e.printStackTrace();
                } finally {
                    Logger.info(tag, tag + " completed");
                    Intent rIntent = new Intent("com.cmcc.hemuyi.logoutcompleted");
                    // Sent from finally so an exception from Logout still produces the broadcast,
                    // unless it was suppressed above or there is no context.
                    if (broadcastable && context != null) {
                        context.sendBroadcast(rIntent);
                    }
                    // Step2 is recorded on every path, pairing with the Step1 record at the start.
                    StatisticUtils.record(EventType.P2pLogout, ConnectionStep.Step2);
                }
            }
        };

        if (this.handler != null) {
            this.handler.post(logoutTask);
        } else {
            new Thread(logoutTask).start();
        }
    }
}
