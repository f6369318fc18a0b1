/*
 * Activity with a transparent content view, gated by AppConfig.bt. On first launch it shows a
 * non-cancelable legal notice; later launches go straight to the splash screen. Accepting the
 * notice stores false under ShowDeclaim in the private GeneralInfo preferences and then moves to
 * SplashActivity. When AppConfig.bt is false, onCreate sets no view and starts nothing.
 */
package com.arcsoft.privarex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.arcsoft.privarex.utils.BaseActivity;
import com.arcsoft.privarex.utils.SystemUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 试用版声明对话框
 */
public class TrialVersionDeclaimActivity extends BaseActivity  {

    /**
     * Assigned only inside the AppConfig.bt branch of onCreate, which is also the only path to
     * showLegalNotice. The dialog listeners can therefore write to it.
     */
    private SharedPreferences preferences;
    /**
     * Absent on a fresh install, so the getBoolean default of true makes the notice appear once.
     */
    private final String showDeclaimKey = "ShowDeclaim";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppConfig.bt){
            // A transparent empty view keeps the activity itself invisible, so only the dialog
            // shows.
            View mView = new View(getApplicationContext());
            mView.setBackgroundColor(Color.TRANSPARENT);
            setContentView(mView);

            preferences = getSharedPreferences("GeneralInfo", Context.MODE_PRIVATE);
            boolean needDeclaim = preferences.getBoolean(showDeclaimKey, true); // 只有第一次时会显示法律声明, 其他时候不会弹出对话框
            if (needDeclaim) {
                showLegalNotice();
            } else {
                returnToSplash();
            }
        }
    }

    /**
     * 显示法律声明
     */
    private void showLegalNotice()  {
        AlertDialog alertDialog = null;

        // The two-argument Builder constructor that takes a theme needs API 11. Older devices
        // build the same dialog with the default theme.
        if (SystemUtils.getSdkVersion() < 11) {
            // setCancelable(false) stops back presses and outside taps from closing it, so the OK
            // button is the only way to proceed and record acceptance.
            alertDialog = new AlertDialog.Builder(TrialVersionDeclaimActivity.this)
                    .setTitle("Legal Notices")
                    .setMessage(
                            "This installation package is intended only for demonstration purpose by ExampleCorp.\n"
                                    + "Without prior written permission by ExampleCorp, spread or any other use of this installation package for commercial purposes is prohibited.\n"
                                    + "ExampleCorp reserves the right to pursue tort liability through legal means.")
                    .setCancelable(false)
                    .setPositiveButton(R.string.btn_ok,
                            (new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    // Reports the click to the GrowingIO agent before the app's
                                    // own handling.
                                    VdsAgent.onClick(this, dialog, which);
                                    dialog.dismiss();

                                    // commit writes synchronously, so the flag is stored before
                                    // the activity finishes and the next launch reads false.
                                    preferences.edit().putBoolean(showDeclaimKey, false)
                                            .commit();

                                    returnToSplash();
                                }
                            })).create();
        } else {
            alertDialog = new AlertDialog.Builder(TrialVersionDeclaimActivity.this,
                    AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle("Legal Notices")
                    .setMessage(
                            "This installation package is intended only for demonstration purpose by ExampleCorp.\n"
                                    + "Without prior written permission by ExampleCorp, spread or any other use of this installation package for commercial purposes is prohibited.\n"
                                    + "ExampleCorp reserves the right to pursue tort liability through legal means.")
                    .setCancelable(false)
                    .setPositiveButton(R.string.btn_ok,
                            (new DialogInterface.OnClickListener() {

                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    dialog.dismiss();

                                    preferences.edit().putBoolean(showDeclaimKey, false)
                                            .commit();

                                    returnToSplash();
                                }

                            })).create();
        }

        // create() has just returned an AlertDialog, so this test holds and the dialog is handed
        // to VdsAgent.showDialog.
        if (!(alertDialog instanceof AlertDialog)) {
            alertDialog.show();
        } else {
            VdsAgent.showDialog((AlertDialog) alertDialog);
        }
    }

    /**
     * Shared exit for both the accepted and already-accepted paths. finish only schedules this
     * activity's end, so startActivity still runs from this context and SplashActivity replaces
     * it.
     */
    private void returnToSplash(){
        this.finish();
        Intent launchSplash = new Intent(this, SplashActivity.class);
        this.startActivity(launchSplash);
    }
}
