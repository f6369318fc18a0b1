/*
 * Gives activities a cancelable loading dialog with a connecting message and a custom spinner,
 * shown and dismissed by two calls.
 */
package com.arcsoft.privarex.utils;

import android.app.ProgressDialog;

import com.cmcc.hemuyi.R;

public abstract class BaseActivity extends BaseActivity2 {
    private ProgressDialog loadingProgressCircle;

    public void showProgressCircle() {
        if (!isFinishing()) {
            // A second call replaces the stored dialog, so hideProgressCircle dismisses only the
            // latest one.
            loadingProgressCircle = ProgressDialog.show(this, null, getString(R.string.connecting_message), true, true);
            loadingProgressCircle.setCancelable(true);
            loadingProgressCircle.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        }
    }

    public void hideProgressCircle() {
        // If dismiss throws, the field keeps its reference.
        try {
            if (loadingProgressCircle != null) {
                loadingProgressCircle.dismiss();
                loadingProgressCircle = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
