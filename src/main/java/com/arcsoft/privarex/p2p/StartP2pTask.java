/*
 * Starts the P2P service on a dedicated named thread and reports progress through
 * P2pManager.loginStatus. The status is 0 while starting, -1 if StartP2P returns a non-zero code,
 * and 1 on success. Only on success is the wrapper handed to P2pManager.setWrapper.
 */
package com.arcsoft.privarex.p2p;

import android.content.Context;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.StoragePaths;
import com.arcsoft.p2p.P2PWrapper;

public class StartP2pTask {
    /**
     * Read once, when the class loads, and shared by every instance.
     */
    static final String appKey = AppConfig.DefaultVideoSize.getP2pAppKey();

    Context context;
    boolean logMode;

    public StartP2pTask(Context context, boolean logMode) {
        this.context = context;
        this.logMode = logMode;
    }

    public void start() {
        new Thread(task, "StartP2pTaskThread").start();
    }

    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            Logger.info("StartP2pTask", "StartP2pTask start");
            try {
                P2pManager.loginStatus = 0; // logining
                // The status and P2pManager state are reset before a new wrapper is obtained.
                P2pManager.resetState();
                // Call static method getInstance(), then set log mode
                P2PWrapper p2p = P2PWrapper.getInstance(new P2pCallbackHandler());
                p2p.SetLogMode(logMode, false);
                // Call StartP2P to start P2P service
                Logger.info("StartP2pTask", "StartP2pTask starting p2p");
                int errCode = p2p.StartP2P(StoragePaths.getP2pConfigPath(), StoragePaths.getP2pCachePath(), appKey, context, 1, false);
                if (errCode != 0) {
                    Logger.error("StartP2pTask", "StartP2pTask start p2p failed: " + errCode);
                    P2pManager.loginStatus = -1; // failed
                } else {
                    Logger.info("StartP2pTask", "StartP2pTask start p2p success");

                    // Applied before setWrapper and before the status becomes 1, so the setting is
                    // in place once success is visible.
                    p2p.HideOtherProductNode(true);

                    P2pManager.setWrapper(p2p);

                    P2pManager.loginStatus = 1; // success
                }
            } catch (Exception e) {
                // Only logs. loginStatus keeps the last value set; for example, it stays 0 if
                // StartP2P itself throws.
                Logger.error("StartP2pTask", "StartP2pTask occur unexpected exception: " + e.getMessage());
                e.printStackTrace();
            }
            Logger.info("StartP2pTask", "StartP2pTask end");
        }
    };
}
