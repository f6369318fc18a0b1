/*
 * Uses the same error-to-message mapping as AndMuSubscriber, but reports through a NormalCallBack
 * and does nothing on completion. The callback must be non-null, because onError calls it without
 * a check. Subclasses supply onNext.
 */
package com.cmcc.hemuyi.iot.http.common;

import io.reactivex.subscribers.DisposableSubscriber;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.http.exception.AndLinkException;
import com.cmcc.hemuyi.iot.utils.IotUiUtil;

import java.io.IOException;

import retrofit2.HttpException;

public abstract class CommonSubscriber<T> extends DisposableSubscriber<T> {

    private NormalCallBack mCallBack;

    protected CommonSubscriber(NormalCallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable t) {
        String errorMsg;
        if (t instanceof AndLinkException) {
            errorMsg = t.getMessage();
        } else if (t instanceof HttpException) {
            errorMsg = IotUiUtil.getString(R.string.error_net);
        } else if (t instanceof IOException) {
            errorMsg = IotUiUtil.getString(R.string.error_net);
        } else {
            errorMsg = "未知错误!";
        }
        t.printStackTrace();
        mCallBack.onError(errorMsg);
    }
}
