/*
 * Shows a bundled HTML feedback-policy page through the EulaActivity base class, which is given a
 * local asset URL and a title resource. Phones are locked to sensor landscape and tablets to
 * portrait before the base onCreate runs.
 */
package com.arcsoft.privarex.setting;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.arcsoft.privarex.eula.EulaActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

/**
 * 意见反馈策略的界面.如果是手机,显示为横屏.如果是平板,显示为竖屏<br>
 */
public class FeedbackPolicyActivity extends EulaActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is requested before super.onCreate, so it is in place before the base
        // class builds its content.
        boolean bPhone = !DeviceUtils.isTablet(getApplicationContext());
        if (bPhone) {// 手机诗横屏显示
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {// 平板竖屏显示内容
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getUrl() {

        // Served from the app's assets folder, so no network is needed.
        return "file:///android_asset/feedback_policy.html";
    }

    @Override
    public int getTitleResId() {

        return R.string.feedback_policy;
    }
}
