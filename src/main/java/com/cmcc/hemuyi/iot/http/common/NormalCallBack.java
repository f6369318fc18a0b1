/*
 * Minimal listener that receives either one value through onNext or an error message string.
 */
package com.cmcc.hemuyi.iot.http.common;

public interface NormalCallBack<T> {
    void onNext(T t);

    void onError(String error);

}
