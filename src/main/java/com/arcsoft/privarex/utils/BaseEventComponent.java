/*
 * Turns FragmentListener's shown and hidden events into calls to the subclass's handleBegin and
 * handleEnd. It also reports its own start and stop to the application object.
 */
package com.arcsoft.privarex.utils;

import android.support.v4.app.FragmentActivity;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.account.BaseFragment;
import com.arcsoft.privarex.account.FragmentListener;

/**
 * Activity that hosts account pages and is told when one starts and stops showing.
 */
public abstract class BaseEventComponent extends FragmentActivity implements FragmentListener {
    public abstract void handleBegin(BaseFragment fragment);

    public abstract void handleEnd(BaseFragment fragment);

    @Override
    public void onFragmentShown(BaseFragment fragment) {
        handleBegin(fragment);
    }

    @Override
    public void onFragmentHidden(BaseFragment fragment) {
        handleEnd(fragment);
    }

    /** Counted as a started activity, as the other bases are, so the app knows it is in front. */
    @Override
    protected void onStart() {
        super.onStart();
        IPCamApplication.getInstance().onActivityStarted(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with onStart, so each start report is matched by one stop report.
        IPCamApplication.getInstance().onActivityStopped(this);
    }
}
