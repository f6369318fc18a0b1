/*
 * Shows a screen with a title bar, a button that copies a fixed localized text to the clipboard
 * and a button that opens another installed app by its package name. Lifecycle callbacks report
 * each step to the application singleton and time the visit: a timed event starts in onStart, the
 * elapsed seconds since onCreate are sent in onPause, and the timed event ends in onStop.
 */
package com.arcsoft.privarex.andlink.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.andlink.widget.AndLinkTitleBar;
import com.cmcc.hemuyi.R;

public class AndLinkXiaomimiActivity extends Activity {

    /**
     * Set once in onCreate, so every duration reported in onPause counts from creation, not from
     * the latest resume; a second pause after coming back reports the total time since creation.
     */
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        setContentView(R.layout.al_activity_xiaomimi);
        AndLinkTitleBar title_bar = (AndLinkTitleBar) findViewById(R.id.altb_title_bar);
        title_bar.setBackClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title_bar.setTitle(R.string.al_person_xiaomimi);
        Button copy_text = (Button) findViewById(R.id.copy_text_btn);
        Button open_wechet = (Button) findViewById(R.id.open_wechet_btn);

        copy_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyText();
                showToast(R.string.text_copied);
            }
        });

        open_wechet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                launchApp("com.tencent.mm");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        IPCamApplication.getInstance().onActivityResumed(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        IPCamApplication.getInstance().onActivityStarted(this);
        IPCamApplication.getInstance()
            .startTimedEvent("2_Main_Menu_XiaoMiMiDuration",
               true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Elapsed milliseconds are cast to int and then divided by 1000, truncating to whole
        // seconds: 65400 ms gives 65.
        IPCamApplication
                .getInstance()
                .trackEventValue("2_Main_Menu_XiaoMiMiDuration",
                        null,
                        (int) (System.currentTimeMillis() - startTime) / 1000);
        // Recomputes the value from a fresh clock read, so the logged number can differ by one
        // second from the reported one if a second boundary falls between the two reads.
        Logger.debug("AndLinkXiaomimiActivity","------XiaoMiMiDuration = "+String.valueOf( (int) (System.currentTimeMillis() - startTime) / 1000));
        IPCamApplication.getInstance().onActivityPaused(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        IPCamApplication.getInstance().endTimedEvent("2_Main_Menu_XiaoMiMiDuration");
        IPCamApplication.getInstance().onActivityStopped(this);
    }

    final void copyText() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", getString(R.string.china_mobile_xiaomimi));
        clipboard.setPrimaryClip(clip);
    }

    private void launchApp(String packageName) {

        try {
            Intent intent;
            // When the package has no launch intent the lookup returns null and starting it fails;
            // any exception from the lookup or the start ends in the install prompt toast instead
            // of a crash.
            intent = getPackageManager().getLaunchIntentForPackage(packageName);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception e) {
            showToast(R.string.please_install_wechat);
        }
    }

    private void showToast(int resId) {

        Toast toast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
        // Placed at the bottom edge, lifted 30 pixels.
        toast.setGravity(Gravity.BOTTOM, 0, 30);
        toast.show();
    }
}
