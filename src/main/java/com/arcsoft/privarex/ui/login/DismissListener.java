/*
 * When the bundle arrives, adds the activity's pending login fragment and clears the reference, so
 * a later call does nothing; the bundle itself is ignored.
 */
package com.arcsoft.privarex.ui.login;

import android.os.Bundle;

class DismissListener implements BundleListener {
    final RegisterResultCallback outer;

    DismissListener(RegisterResultCallback registerResultCallback) {
        this.outer = registerResultCallback;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        if (this.outer.activity.loginFragment != null) {
            this.outer.activity.loginFragment.addFragment();
            this.outer.activity.loginFragment = null;
        }
    }
}
