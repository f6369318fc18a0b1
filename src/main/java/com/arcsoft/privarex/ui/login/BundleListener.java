/*
 * Callback through which a login screen hands a finished Bundle onward.
 */
package com.arcsoft.privarex.ui.login;

import android.os.Bundle;

public interface BundleListener {
    public void onBundleReady(Bundle bundle);
}
