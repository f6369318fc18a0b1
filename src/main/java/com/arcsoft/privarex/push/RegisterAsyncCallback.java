/*
 * Result handler for registerPushAsync that only logs the outcome, either the token or the error
 * code, message and data, and signals nothing back to callers.
 */
package com.arcsoft.privarex.push;

import android.util.Log;

import com.tencent.android.tpush.XGIOperateCallback;

class RegisterAsyncCallback implements XGIOperateCallback {
    @Override
    public void onSuccess(Object token, int flag) {
        Log.i("XGPBaseManager", "Register success. Token is : " + token);
    }

    @Override
    public void onFail(Object data, int errCode, String msg) {
        Log.i("XGPBaseManager", "Register failed. Error message is : " + msg + "  data is : " + data + " errCode is " + errCode);
    }
}
