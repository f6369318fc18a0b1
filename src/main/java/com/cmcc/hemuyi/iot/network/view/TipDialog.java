/*
 * Full-screen tip dialog with a single line of text, which cannot be cancelled with back or by
 * touching outside. As in CountDownDialog, the constructor shows the dialog to load
 * network_dialog_tip, binds the text view and dismisses it again. Callers then set the text with
 * setTip and open the dialog with show().
 */
package com.cmcc.hemuyi.iot.network.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.support.v7.app.AlertDialog;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcc.hemuyi.R;

public class TipDialog {

    private AlertDialog dialog;
    private TextView tip;
    private  Context context;

    public TipDialog(Context context) {
        this.context=context;
        this.dialog = new AlertDialog.Builder(context, R.style.ActionSheetDialogStyle).create();
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        window.setFormat(PixelFormat.RGBA_8888); //支持透明
        window.setContentView(R.layout.network_dialog_tip);

        tip =  (TextView)window.findViewById(R.id.tip);
        dialog.dismiss();
    }

    /**
     * A null listener is ignored, so any listener set earlier stays in place.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener){
        if (onDismissListener != null) {
            dialog.setOnDismissListener(onDismissListener);
        }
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
     * Null content is shown as an empty string, and if the tip view was not found the call does
     * nothing.
     */
    public void setTip(String content){
        if (tip != null) {
            if (content == null) {
                content = "";
            }
            tip.setText(content);
        }
    }
}
