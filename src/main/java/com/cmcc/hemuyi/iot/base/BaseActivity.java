/*
 * Base activity that, whenever a layout resource is set, inflates it, binds the shared toolbar and
 * its title widgets by id, and then calls the subclass hook initToolbarData to fill them. It also
 * keeps at most one loading dialog in a field, which showProgressCircle replaces and
 * hideProgressCircle dismisses.
 */
package com.cmcc.hemuyi.iot.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privarex.materialdialog.MaterialDialog;
import com.cmcc.hemuyi.R;

/**
 * 抽取Activity基类,配置Toolbar抽取通用代码
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected String TAG = getClass().getSimpleName();
    protected Context mContext;

    protected Toolbar mToolbar;
    protected LinearLayout mBack;
    protected TextView mToolbarTitle;
    protected TextView mToolbarSubTitle;
    protected ImageView mToolbarSubTitleIV;

    private MaterialDialog loadingProgressCircle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating here and passing a View calls the other setContentView overload, not this one,
        // so there is no recursion; the toolbar lookups below need the content attached first.
        View contentView = View.inflate(this, layoutResID, null);
        setContentView(contentView);

        initToolbar();
        initToolbarData();
    }

    /**
     * 初始化Toolbar数据,各个Activity具体实现
     */
    public abstract void initToolbarData();

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        mBack = (LinearLayout) findViewById(R.id.toolbar_back);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbarSubTitle = (TextView) findViewById(R.id.toolbar_subtitle);
        mToolbarSubTitleIV = (ImageView) findViewById(R.id.toolbar_subtitle_iv);

        // Puts the activity title in the custom title view and turns off the action bar's own
        // title so it is not drawn twice.
        if (mToolbarTitle != null) {
            mToolbarTitle.setText(getTitle());
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    public void showProgressCircle(String title, String message, boolean cancelable) {
        // Dismisses any dialog still showing, so opening a new one never leaves an earlier one
        // behind.
        hideProgressCircle();
        loadingProgressCircle = new MaterialDialog.MaterialDialogBuilder(this)
                .progress(true, 0)
                .show();

    }

    public void hideProgressCircle() {
        // Clearing the field makes repeated calls harmless.
        if (loadingProgressCircle != null) {
            loadingProgressCircle.dismiss();
            loadingProgressCircle = null;
        }
    }
}
