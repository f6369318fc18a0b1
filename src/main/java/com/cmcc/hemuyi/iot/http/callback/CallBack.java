/*
 * Base callback for a typed request: onStart and onCompleted are optional no-op hooks, subclasses
 * must supply onSuccess and onError, and getType and getRawType pass the runtime subclass to
 * CommonUtil.
 */
package com.cmcc.hemuyi.iot.http.callback;

import com.cmcc.hemuyi.iot.utils.CommonUtil;

import java.lang.reflect.Type;

public abstract class CallBack<T> implements IType<T> {

    public void onStart() {
    }

    public abstract void onSuccess(T response);

    public abstract void onError(String error);

    public void onCompleted() {
    }


    @Override
    public Type getType() {
        return CommonUtil.findNeedClass(getClass());
    }

    public Type getRawType() {
        return CommonUtil.findRawType(getClass());
    }
}
