/*
 * Subclasses start requests with addSubscribe and use mView while attached; detachView drops both.
 */
package com.cmcc.hemuyi.iot.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter base: holds the attached view and the requests it started; detaching the view
 * disposes them, so no answer reaches a closed screen.
 */
public class RxPresenter<T extends BaseView> implements BasePresenter<T> {

    protected T mView;
    protected CompositeDisposable mCompositeDisposable;

    protected void addSubscribe(Disposable subscription) {
        // Created on first use, so a presenter that never subscribes holds no container.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(subscription);
    }

    protected void unSubscribe() {
        if (mCompositeDisposable != null) {
            // clear() disposes the requests it holds but keeps the container usable, so the
            // presenter can attach again and add new ones.
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void attachView(T view) {
        this.mView = view;
    }

    @Override
    public void detachView() {
        // mView is null from here on, so any code that runs later must check it before use.
        this.mView = null;
        unSubscribe();
    }
}
