/*
 * Full-screen, non-cancelable countdown dialog whose button opens DrawerMainActivity. Unlike
 * AlertDialog, all window setup happens once in the constructor. show() therefore only reopens the
 * prepared window, and updateCountDownTime can change the tip whether the dialog is open or
 * hidden.
 */
package com.cmcc.hemuyi.iot.network.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.arcsoft.privarex.DrawerMainActivity;
import com.cmcc.hemuyi.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class CountDownDialog {

    private AlertDialog dialog;
    private TextView tip;
    private TextView btnHome;
    private  Context context;

    public CountDownDialog(Context context) {
        this.context=context;
        this.dialog = new AlertDialog.Builder(context, R.style.ActionSheetDialogStyle).create();
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The dialog is shown before setContentView so the window's content is in place for the
        // findViewById calls below. It is dismissed at the end of the constructor, so a new
        // instance starts hidden.
        dialog.show();
        dialog.setCancelable(false);
        window.setFormat(PixelFormat.RGBA_8888); //支持透明
        window.setContentView(R.layout.network_dialog_count_down);

        tip =  window.findViewById(R.id.tip);
        btnHome =  window.findViewById(R.id.btn_home);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                // Starts the activity with the dialog's own context, then closes the dialog.
                Intent intent = new Intent(context, DrawerMainActivity.class);
                context.startActivity(intent);
                dialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        dialog.dismiss();

    }

    public void show(){
        if (dialog != null && !dialog.isShowing()){
            dialog.show();
        }
    }

    public void dismiss(){
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }
    /**
     * Passes time as a string argument to the wait_restart format, so time 5 puts "5" in the first
     * placeholder. It relies on tip, which is bound in the constructor.
     */
    public void updateCountDownTime(int time) {
        String text = String.format(context.getResources().getString(R.string.wait_restart), "" + time);
        tip.setText(text);
    }
}
