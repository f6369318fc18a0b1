/*
 * Wraps a support-library dialog in a full-screen, non-cancelable tip with one confirm button that
 * only closes it. The constructor just builds the dialog, and each show(text) call opens it and
 * then applies the window flags, the layout and the tip text, so the views exist only after the
 * first show. Both show and dismiss check isShowing, so a repeated call does nothing.
 */
package com.cmcc.hemuyi.iot.network.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcc.hemuyi.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class AlertDialog {

    private android.support.v7.app.AlertDialog dialog;
    private TextView tip;
    private TextView btnHome;
    private  Context context;

    public AlertDialog(Context context) {
        this.context=context;
        this.dialog = new android.support.v7.app.AlertDialog.Builder(context, R.style.ActionSheetDialogStyle).create();
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Ignored while the dialog is already showing, so a second call does not replace the text.
     * Content is set after dialog.show() because the window's views are looked up right
     * afterwards, and the layout is applied again on every show.
     */
    public void show(String text){
        if (dialog != null && !dialog.isShowing()){

            dialog.show();

            Window window = dialog.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setCancelable(false);
            window.setFormat(PixelFormat.RGBA_8888); //支持透明
            window.setContentView(R.layout.network_dialog_count_down);

            tip =  window.findViewById(R.id.tip);
            tip.setText(text);

            btnHome =  window.findViewById(R.id.btn_home);
            btnHome.setText(context.getString(R.string.hemu_share_address_list_dialog_add_confirm));
            btnHome.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    VdsAgent.onClick(this, v);
                    dialog.dismiss();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    public void dismiss(){
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
