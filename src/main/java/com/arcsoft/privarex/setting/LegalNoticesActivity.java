/*
 * Shows the legal notices screen with a title bar and a LegalNoticesView panel that fills the
 * setting container. Phones are locked to sensor landscape and tablets to portrait. Back presses
 * and the title bar first ask the panel whether it can go back; the activity closes only when it
 * cannot. The panel is dismissed on destroy, and a renderer-ready callback also closes the
 * activity.
 */
package com.arcsoft.privarex.setting;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.arcsoft.privarex.RendererListener;
import com.arcsoft.privarex.andlink.widget.AndLinkTitleBar;
import com.arcsoft.privarex.utils.BaseActivity2;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.ui.ShareDialogController;
import com.cmcc.hemuyi.R;

public class LegalNoticesActivity extends BaseActivity2 implements RendererListener {

    /**
     * 设置的View
     */
    private LegalNoticesView settingsPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean bPhone = !DeviceUtils.isTablet(getApplicationContext());
        if (bPhone) {// 手机诗横屏显示
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {// 平板竖屏显示内容
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.legalnotices);

        AndLinkTitleBar titleBar = (AndLinkTitleBar) findViewById(R.id.altb_title_bar);
        titleBar.setTitle(R.string.legalnotice);
        // A tap anywhere on the title bar behaves like the back key, including the panel check.
        titleBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        // This activity is passed as the RendererListener, so the panel's renderer callback
        // reaches onRendererReady below.
        settingsPanel = new LegalNoticesView(this, findViewById(R.id.setting), this);
        settingsPanel.show2();
    }

    @Override
    public void onBackPressed() {

        // 如果是网页可以回退,则优先回退网页
        // 否则就返回上一个界面
        if (!settingsPanel.canGoBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Dismissed after super.onDestroy, so the panel is released whether the activity closed
        // through back or through onRendererReady.
        settingsPanel.dismiss();
    }

    @Override
    public void onRendererReady(ShareDialogController tabletController) {

        // The tablet controller is not used; readiness just closes this screen.
        finish();
    }
}
