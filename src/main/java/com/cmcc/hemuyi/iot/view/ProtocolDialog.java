/*
 * Cancelable dialog with a content text and a confirm button whose click only dismisses it;
 * callers fill in or restyle both views through the two getters.
 */
package com.cmcc.hemuyi.iot.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cmcc.hemuyi.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class ProtocolDialog extends Dialog {
    private TextView comfirmTv;

    private TextView dialogContentTv;

    public ProtocolDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.iot_dialog_protocol);
        setCancelable(true);

        // The default click only dismisses; callers can set another listener through getComfirmTv
        // once onCreate has run.
        findViewById(R.id.right_btn).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(android.view.View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        comfirmTv = (TextView) findViewById(R.id.right_btn);
        dialogContentTv = (TextView) findViewById(R.id.dialog_content);
    }

    /**
     * Returns null until onCreate has run, since both views are looked up there; show the dialog
     * before using either getter.
     */
    public TextView getDialogContentTv() {
        return dialogContentTv;
    }

    public TextView getComfirmTv() {
        return comfirmTv;
    }
}
