/*
 * Base activity that couples a presenter's lifecycle to the screen and sets up a shared toolbar.
 * Subclasses assign mPresenter, which is attached to this view on each onStart and detached in
 * onDestroy; when it is null, both steps are skipped. Calling setContentView(int) inflates the
 * layout and looks up the toolbar views by id. Only then does it run the abstract initToolbarData
 * hook, so the hook can use those fields. One dialog field backs the progress methods, so at most
 * one circle is open at a time.
 */
package com.cmcc.hemuyi.iot.activity;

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
import com.cmcc.hemuyi.iot.base.BasePresenter;
import com.cmcc.hemuyi.iot.base.BaseView;

public abstract class MVPBaseActivity<T extends BasePresenter> extends AppCompatActivity implements BaseView {

    protected Context mContext;

    protected Toolbar mToolbar;
    protected LinearLayout mBack;
    protected TextView mToolbarTitle;
    protected TextView mToolbarSubTitle;
    protected ImageView mToolbarSubTitleIV;
    protected String TAG = this.getClass().getSimpleName();
    protected T mPresenter;

    private MaterialDialog loadingProgressCircle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set in onCreate, so mContext is null until then.
        mContext = this;
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // This calls the View overload, not this method again; the toolbar lookups below need the
        // inflated views to be attached first.
        setContentView(View.inflate(this, layoutResID, null));

        initToolbar();
        initToolbarData();
    }


    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }

        mBack = (LinearLayout) findViewById(R.id.toolbar_back);
        // Each lookup returns null when the layout lacks that id, so these fields may stay null.
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbarSubTitle = (TextView) findViewById(R.id.toolbar_subtitle);
        mToolbarSubTitleIV = (ImageView) findViewById(R.id.toolbar_subtitle_iv);
        if (mToolbarTitle != null) {
            // The activity title goes into the custom title view, and the action bar's own title
            // is hidden so the title is not shown twice.
            mToolbarTitle.setText(getTitle());
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    public void showProgressCircle(String title, String msg, boolean isCancelable) {
        hideProgressCircle();
        loadingProgressCircle = new MaterialDialog.MaterialDialogBuilder(this)
                .progress(true, 0)
                .show();
    }


    /**
     * Show loadingProgressCircle circle
     */
    public void showProgressCircle(boolean isCancelable) {
        // Any open circle is dismissed first, so the field never loses track of a dialog that is
        // still showing.
        hideProgressCircle();
        loadingProgressCircle = new MaterialDialog.MaterialDialogBuilder(this)
                .progress(true, 0)
                .show();
        loadingProgressCircle.setCanceledOnTouchOutside(isCancelable);
        loadingProgressCircle.setCancelable(isCancelable);
    }


    public void hideProgressCircle() {
        if (loadingProgressCircle != null) {
            loadingProgressCircle.dismiss();
            loadingProgressCircle = null;
        }
    }




    /**
     * 初始化toolbar数据
     */
    public abstract void initToolbarData();


}
