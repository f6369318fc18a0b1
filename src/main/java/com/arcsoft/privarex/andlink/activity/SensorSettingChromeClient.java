/*
 * Shows the sensor settings page's JavaScript alert and confirm boxes as native dialogs and logs
 * load progress. Each dialog answers its JsResult on every button and on dismissal, so the page's
 * script resumes whichever way the user leaves it.
 */
package com.arcsoft.privarex.andlink.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.arcsoft.privarex.Logger;
import com.cmcc.hemuyi.R;

class SensorSettingChromeClient extends WebChromeClient {

    final AndLinkSensorSettingActivity activity;

    SensorSettingChromeClient(AndLinkSensorSettingActivity activity) {
        this.activity = activity;
    }

    /**
     * Returning true tells the WebView the app handles the alert; with a null message no dialog is
     * built.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        if (message != null) {
            // The dialog uses the WebView's context for its window and the activity for its
            // strings.
            new AlertDialog.Builder(view.getContext()).setTitle(activity.getString(R.string.al_tips))
                    .setMessage(message).setPositiveButton(activity.getString(R.string.al_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            result.confirm();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            result.confirm();
                        }
                    }).create().show();
        }

        return true;
    }

    /**
     * The positive button makes the page's confirm() return true; the negative button and
     * dismissal both cancel, making it return false.
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        if (message != null) {
            new AlertDialog.Builder(view.getContext()).setTitle(activity.getString(R.string.warning))
                    .setMessage(message).setPositiveButton(activity.getString(R.string.al_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    }).create().show();
        }
        return true;
    }

    /**
     * Only logs each progress value, from 0 to 100, at error level; super is not called.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {

        Logger.error("SensorSetting", "the newProgress = " + newProgress);
    }

}
