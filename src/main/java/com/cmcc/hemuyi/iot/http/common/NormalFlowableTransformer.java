/*
 * Applies standard threading without changing items: subscription work runs on RxJava's io
 * scheduler, and downstream signals arrive on the Android main thread.
 */
package com.cmcc.hemuyi.iot.http.common;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;

public class NormalFlowableTransformer<T> implements FlowableTransformer<T, T> {

    public NormalFlowableTransformer() {
    }

    @Override
    public Flowable<T> apply(Flowable<T> upstream) {
        return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
