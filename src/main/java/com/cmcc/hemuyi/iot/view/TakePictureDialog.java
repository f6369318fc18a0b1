/*
 * Bottom action-sheet dialog with three text buttons: take a photo, choose a photo and cancel.
 * Each button calls its own optional CustomDialogClickListener with this dialog and then dismisses
 * it, so the listener runs while the dialog is still showing. The constructor stores the listeners
 * and the cancelable flag, and onCreate wires them to the buttons.
 */
package com.cmcc.hemuyi.iot.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcc.hemuyi.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * 自定义dialog
 */
public class TakePictureDialog extends Dialog {

    private TextView takePhotoBtn = null;
    private TextView choosePhotoBtn = null;
    private TextView cancelBtn = null;

    /**
     * Handed to setCancelable in onCreate; false keeps the back key from closing the dialog.
     */
    private boolean canCancel = true; //返回键是否可取消

    private CustomDialogClickListener takePhotoClickListener = null;
    private CustomDialogClickListener choosePhotoClickListener = null;
    private CustomDialogClickListener cancelClickListener = null;

    /**
     * Callback that receives the dialog whose button was pressed; it runs before the dismiss that
     * follows every button press.
     */
    public interface CustomDialogClickListener {
        public void click(Dialog d);
    }

    public TakePictureDialog(Context context, boolean canCancel, CustomDialogClickListener takePhotoClickListener,
                             CustomDialogClickListener choosePhotoClickListener, CustomDialogClickListener cancelClickListener) {
        super(context, R.style.ActionSheetDialogStyle);
        this.takePhotoClickListener = takePhotoClickListener;
        this.choosePhotoClickListener = choosePhotoClickListener;
        this.cancelClickListener = cancelClickListener;
        this.canCancel = canCancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.iot_dialog_takepic);

        setCancelable(canCancel);

        takePhotoBtn = (TextView) findViewById(R.id.takePhoto);
        choosePhotoBtn = (TextView) findViewById(R.id.choosePhoto);
        cancelBtn = (TextView) findViewById(R.id.btn_cancel);

        takePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                // A null listener is allowed; the press then only dismisses the dialog.
                if (TakePictureDialog.this.takePhotoClickListener != null) {
                    TakePictureDialog.this.takePhotoClickListener.click(TakePictureDialog.this);
                }

                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        choosePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if (TakePictureDialog.this.choosePhotoClickListener != null) {
                    TakePictureDialog.this.choosePhotoClickListener.click(TakePictureDialog.this);
                }

                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if (TakePictureDialog.this.cancelClickListener != null) {
                    TakePictureDialog.this.cancelClickListener.click(TakePictureDialog.this);
                }

                // Cancel still dismisses when its listener is absent, the same as the other two
                // buttons.
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams p = window.getAttributes();
        // With bottom gravity, y raises the window 20 pixels above the bottom edge; unlike the
        // choose dialogs, the width is not stretched to the display here.
        p.y = 20;

        window.setAttributes(p);
    }
}
