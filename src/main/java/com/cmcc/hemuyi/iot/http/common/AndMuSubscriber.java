/*
 * Bridges an RxJava subscriber to a CallBack: onStart and onComplete call the callback's hooks,
 * and onError turns the Throwable into a message for CallBack.onError. Each hook checks for a null
 * callback and skips it. Subclasses still supply onNext.
 */
package com.cmcc.hemuyi.iot.http.common;

import io.reactivex.subscribers.DisposableSubscriber;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.http.callback.CallBack;
import com.cmcc.hemuyi.iot.http.exception.AndLinkException;
import com.cmcc.hemuyi.iot.utils.IotUiUtil;

import java.io.IOException;

import retrofit2.HttpException;

public abstract class AndMuSubscriber<T> extends DisposableSubscriber<T> {

    private CallBack<T> mCallBack;

    protected AndMuSubscriber(CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    protected void onStart() {
        if (mCallBack != null) {
            mCallBack.onStart();
        }
    }

    @Override
    public void onComplete() {
        if (mCallBack != null) {
            mCallBack.onCompleted();
        }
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
            // Any other Throwable, such as a Gson parse error, gets this fixed text.
            errorMsg = "未知错误!";
        }
        t.printStackTrace();
        if (mCallBack != null) {
            mCallBack.onError(errorMsg);
        }
    }

}
