/*
 * Fragment base that tracks when it is actually visible to the user, so subclasses can load data
 * lazily. A visibility hint that arrives before the view exists is ignored; onViewCreated then
 * records the root view and, if the fragment is already visible, fires onFragmentFirstVisible and
 * onFragmentVisibleChange(true). After that, setUserVisibleHint fires onFragmentFirstVisible once
 * and onFragmentVisibleChange on each visibility change. The presenter is attached in
 * onViewCreated and detached in onDestroy, which also resets all flags so a recreated fragment
 * starts over.
 */
package com.cmcc.hemuyi.iot.base;

import android.os.Bundle;
import android.view.View;

import com.arcsoft.closeli.andlink.fragment.BaseAndLinkFragment;

public abstract class LazyBaseRxFragment<T extends BasePresenter> extends BaseAndLinkFragment implements BaseView {

    private static final String TAG = LazyBaseRxFragment.class.getSimpleName();

    protected T mPresenter;

    /**
     * 是否对用户可见
     */
    private boolean isFragmentVisible;
    /**
     * 是否复用 view
     */
    private boolean isReuseView;
    /**
     * 是否是第一次可见
     */
    private boolean isFirstVisible;
    /**
     * 根view
     */
    private View rootView;


    //Fragment隐藏时setUserVisibleHint()的值为false，显示时为true；
    //view创建之前不处理，交给onViewCreated()
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Without a view there is nothing to load into; onViewCreated replays the current hint
        // instead.
        if (rootView == null) {
            return;
        }
        //isFirstVisible默认是true，只在第一次可见时回调一次
        if (isFirstVisible && isVisibleToUser) {
            onFragmentFirstVisible();
            isFirstVisible = false;
        }

        // A true hint reports visible every time, even if already visible, while a false hint
        // reports only a real drop: hints true, true, false, false give callbacks true, true,
        // false.
        if (isVisibleToUser) {
            onFragmentVisibleChange(true);
            isFragmentVisible = true;
            return;
        }

        if (isFragmentVisible) {
            isFragmentVisible = false;
            onFragmentVisibleChange(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        // mPresenter has no null check here, so a subclass must assign it before its view is
        // created.
        mPresenter.attachView(this);
        // Only the first created view is recorded; onDestroyView keeps rootView, so a later view
        // creation does not replay the visibility callbacks.
        if (this.rootView == null) {
            this.rootView = rootView;
            if (getUserVisibleHint()) {
                if (isFirstVisible) {
                    onFragmentFirstVisible();
                    isFirstVisible = false;
                }
                onFragmentVisibleChange(true);
                isFragmentVisible = true;
            }
        }
        // With reuse on, the parent receives the stored first root view rather than the newly
        // passed one.
        super.onViewCreated(isReuseView ? this.rootView : rootView, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        // Resets the flags so first-visible fires again if this instance is created anew.
        initVariable();
    }


    /**
     * 初始化相关变量
     */
    private void initVariable() {
        isFirstVisible = true;
        isFragmentVisible = false;
        rootView = null;
        // View reuse is on by default; subclasses can turn it off with reuseView(false).
        isReuseView = true;
    }

    /**
     * 设置是否使用 view 的复用，默认开启
     */
    protected void reuseView(boolean isReuse) {
        isReuseView = isReuse;
    }

    public void showData() {
    }

    /**
     * 对用户的可见状态变化时回调
     */
    protected void onFragmentVisibleChange(boolean isVisible) {

    }

    /**
     * 第一次可见时回调，之后就屏蔽了
     */
    protected void onFragmentFirstVisible() {

    }

    /**
     * 是否可见
     */
    protected boolean isFragmentVisible() {
        return isFragmentVisible;
    }
}
