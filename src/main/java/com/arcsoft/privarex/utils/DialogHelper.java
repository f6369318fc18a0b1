/*
 * Shows at most one non-cancelable material dialog at a time over an activity, dismissing any
 * dialog it still holds before building a new one. The context supplies default button labels from
 * string resources, and the activity hosts the dialog. The held reference is cleared on dismiss,
 * so a later call never dismisses the same dialog twice through this helper.
 */
package com.arcsoft.privarex.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.privarex.materialdialog.DialogAction;
import com.privarex.materialdialog.DialogCallback;
import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogBuilder;
import com.cmcc.hemuyi.R;

public class DialogHelper {
    private Context context;
    private Activity activity;
    /**
     * The dialog last shown by this helper, or null. Each show method replaces it, and dismiss
     * clears it.
     */
    MaterialDialog dialog;
       
    public DialogHelper(Context context, Activity activity){
        this.context =  context;
        this.activity = activity;
    }
    
    public void showConfirm(String title, String content, DialogCallback ok, DialogCallback cancel, String okButton, String cancelButton){
    	if (dialog != null) {
    		dialog.dismiss();
    		dialog = null;
    	}
        // A null or empty label falls back to the OK or Cancel resource string, so callers can
        // pass null for either button. The callbacks passed in are attached unchanged.
        dialog = new MaterialDialogBuilder(activity)
        .title(title)
        .content(content)
        .cancelable(false) 
        .positiveText(TextUtils.isEmpty(okButton) ? context.getResources().getString(R.string.btn_ok)
                : okButton)
        .negativeText(TextUtils.isEmpty(cancelButton) ? context.getResources().getString(R.string.btn_cancel)
                : cancelButton) 
        .onPositive(ok).onNegative(cancel).show();
    }
    
    public void showAlert(String title, String content){
    	if (dialog != null) {
    		dialog.dismiss();
    		dialog = null;
    	}
        dialog = new MaterialDialogBuilder(activity)
                .title(title)
                .content(content)
                .cancelable(false)
                .positiveTextRes(R.string.btn_ok)
                .onPositive(
                        new DialogCallback() {
                            @Override
                            public void onClick(
                                    MaterialDialog p_Dialog,
                                    DialogAction p_Which) {
                                // Dismisses through the dialog handed to the callback and clears
                                // the field, so the next show or dismiss call finds nothing open.
                                p_Dialog.dismiss();
                                dialog = null;
                            }
                        }).show();
    }
    
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
