/*
 * Forwards a click to the held EulaActivity's onBackPressed; EulaActivity installs it as its title
 * bar's back-click listener.
 */
package com.arcsoft.privarex.eula;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final EulaActivity activity;

    BackClickListener(EulaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
