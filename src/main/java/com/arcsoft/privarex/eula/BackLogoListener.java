/*
 * Closes the held EulaActivity with finish() when the clicked view's id is the back logo, and
 * ignores clicks from any other view.
 */
package com.arcsoft.privarex.eula;

import android.view.View;

import com.cmcc.hemuyi.R;

class BackLogoListener implements View.OnClickListener {

    final EulaActivity activity;

    BackLogoListener(EulaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.eula_tv_back_logo) {
            activity.finish();
        }
    }
}
