/*
 * Keeps one eagerly created instance holding a flag for main screens the user closed, and
 * broadcasts the forced sign-out.
 */
package com.arcsoft.ipcameratablet;

import android.content.Intent;

import com.arcsoft.privarex.IPCamApplication;

/**
 * Tablet app state: whether the main screen closes by the user's choice, and forced sign-out.
 */
public class MainApplication {
    // Reason codes of a forced sign-out.
    public static final int KICKOUT_CODE_DEL = 1;

    public static final MainApplication application = new MainApplication();

    /**
     * True until some caller clears it.
     */
    public boolean bDestroyFromUserClick = true;

    public static MainApplication getAppInstance() {
        return application;
    }

    /**
     * Tells the open screens that the session is no longer valid.
     */
    public void kickout(int code) {
        // Every receiver of this action gets the reason code as an int extra; sending needs only
        // the app context, not an open screen.
        Intent intent = new Intent("com.cmcc.hemuyi.InvalidToken");
        intent.putExtra("com.cmcc.hemuyi.kickout", code);
        IPCamApplication.getAppContext().sendBroadcast(intent);
    }
}
