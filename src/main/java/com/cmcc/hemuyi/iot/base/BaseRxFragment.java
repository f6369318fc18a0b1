/*
 * Ties a presenter's lifetime to the fragment: it attaches once the view exists and detaches in
 * onDestroy.
 */
package com.cmcc.hemuyi.iot.base;

import android.os.Bundle;
import android.view.View;

import com.arcsoft.closeli.andlink.fragment.BaseAndLinkFragment;

/**
 * Fragment base of the presenter pages that load when their view is made (LazyBaseRxFragment
 * waits until the page is shown): the subclass sets mPresenter, which is attached to this view
 * and detached when the fragment ends.
 */
public abstract class BaseRxFragment<T extends BasePresenter> extends BaseAndLinkFragment implements BaseView {

    /**
     * Must be assigned before onViewCreated runs, or it is never attached.
     */
    protected T mPresenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A page without a presenter leaves this null and skips attaching.
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // This runs in onDestroy rather than onDestroyView, so between the two calls the
            // presenter still holds this fragment.
            mPresenter.detachView();
        }
    }
}
