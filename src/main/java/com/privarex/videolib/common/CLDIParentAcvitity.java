/*
 * Abstract base activity that runs a fixed creation sequence: it logs, calls the onPreCreate hook,
 * sets the theme, inflates and binds the layout when there is one, and then calls initData.
 * Subclasses supply the layout id and their data setup, and a layout id of 0 skips inflation and
 * binding.
 */
package com.privarex.videolib.common;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import butterknife.ButterKnife;

import com.privarex.library.camera.log.CameraLogger;
import com.privarex.videolib.R;

public abstract class CLDIParentAcvitity extends FragmentActivity {
    private final String TAG = "CLDIParentAcvitity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CameraLogger.log(TAG, "onCreate");
        onPreCreate(savedInstanceState);
        int layoutId = getLayoutId();
        setTheme(R.style.AppTheme);
        // ButterKnife.bind must follow setContentView so that the annotated views exist. When
        // getLayoutId returns 0, neither call runs, but initData still does.
        if (layoutId != 0) {
            setContentView(layoutId);
            ButterKnife.bind(this);
        }
        initData(savedInstanceState);
    }

    protected void onPreCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    // Screens smaller than "large" always count; large ones only when screen_type is "phone"
    protected boolean isTablet(Context c) {
        return (c.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE
                || (getSdkVersion() >= 13 && "phone".equalsIgnoreCase(c.getString(R.string.screen_type)));
    }

    /**
     * isTablet compares this value with 13, and it returns the API level of the running device.
     */
    protected int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
