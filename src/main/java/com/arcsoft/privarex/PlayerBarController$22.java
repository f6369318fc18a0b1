package com.arcsoft.privarex;

import android.content.Intent;
import android.os.AsyncTask;

import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

/**
 * Cancels a camera share in the background, then reports on the UI thread.
 */
class PlayerBarController$22 extends AsyncTask
{

    PlayerBarController$22(PlayerBarController controller, String srcId, String targetId)
    {
        this.controller = controller;
        this.srcId = srcId;
        this.targetId = targetId;
        shareSucceeded = false;
    }

    protected Void shareInBackground(Void params[])
    {
        boolean succeeded;
        // Success is exactly the result of cancelShare; the flag is read only in onPostExecute.
        if (!PurchaseManager.cancelShare(srcId, targetId, 5))
            succeeded = false;
        else
            succeeded = true;
        shareSucceeded = succeeded;
        return null;
    }

    protected void showShareResult(Void result)
    {
        DeviceUtils.hideProgressDialog();
        // On failure the screen stays open with a toast. On success it finishes with RESULT_OK
        // (-1), carrying the source id back to the caller.
        if (!shareSucceeded)
        {
            DeviceUtils.showToast(controller.activity, R.string.setting_shareCancelFailed);
        } else
        {
            Intent intent = new Intent();
            intent.setAction("com.cmcc.hemuyi.AddCamera");
            intent.putExtra("com.cmcc.hemuyi.src", srcId);
            controller.activity.setResult(-1, intent);
            controller.activity.finish();
        }
    }

    /**
     * The raw AsyncTask hooks cast and delegate to the typed methods above.
     */
    protected Object doInBackground(Object params[])
    {
        return shareInBackground((Void[])params);
    }

    protected void onPostExecute(Object result)
    {
        showShareResult((Void)result);
    }

    final PlayerBarController controller;
    private boolean shareSucceeded;
    final String srcId;
    final String targetId;
}
