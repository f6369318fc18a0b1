/*
 * Background task that ApplicationManager starts when the app returns from suspend. It logs the
 * P2P layer back in with the account data stored in the GeneralInfo preferences, then rechecks
 * which cameras are online.
 */
package com.arcsoft.privarex;

import android.content.Context;

import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.PrefsHelper;

class RestoreSessionTask extends BaseAsyncTask<Void, Void, Void>
{
    final ApplicationManager owner;
    final Context context;

    RestoreSessionTask(ApplicationManager owner, Context context)
    {
        this.owner = owner;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        PrefsHelper prefsHelper = PrefsHelper.open(this.context, "GeneralInfo");
        // Each missing entry reads as null and is passed to login unchanged.
        String username = prefsHelper.get("com.cmcc.hemuyi.username", null);
        String unifiedId = prefsHelper.get("com.cmcc.hemuyi.unifiedID", null);
        String password = prefsHelper.get("com.cmcc.hemuyi.password", null);
        String cloudToken = prefsHelper.get("com.cmcc.hemuyi.cloudtoken", null);
        // Enabling comes before login, the reverse of the disable-then-logout order in
        // SuspendTask.
        P2pManager.setEnabled(true);
        P2pManager.login(this.context, null, cloudToken, username, password, unifiedId);
        CameraManager.getInstance().checkCameraOnlineStatus();
        return null;
    }
}
