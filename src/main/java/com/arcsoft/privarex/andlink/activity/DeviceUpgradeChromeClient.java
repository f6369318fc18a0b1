/*
 * Replaces the web page's JavaScript alert and confirm boxes on the device upgrade screen with
 * native dialogs whose titles and buttons come from the activity's localized strings. Each dialog
 * path ends by answering the JsResult, which is what lets the page's script continue.
 */
package com.arcsoft.privarex.andlink.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cmcc.hemuyi.R;

class DeviceUpgradeChromeClient extends WebChromeClient {

    final AndLinkDeviceUpgradeActivity activity;

    DeviceUpgradeChromeClient(AndLinkDeviceUpgradeActivity activity) {
        this.activity = activity;
    }

    /**
     * Returning true claims the alert, so the WebView shows nothing of its own; when message is
     * null no dialog appears.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        if (message != null) {
            // The dialog is built from the WebView's context, while its strings come from the
            // activity.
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
     * The page's confirm() returns true for the positive button and false for the negative button
     * or a dismissal.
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
}
