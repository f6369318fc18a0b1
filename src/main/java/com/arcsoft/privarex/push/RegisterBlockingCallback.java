/*
 * Result handler for registerPushBlocking that records the outcome in PushHelper's shared flags
 * and wakes the waiting thread.
 */
package com.arcsoft.privarex.push;

import android.util.Log;

import com.tencent.android.tpush.XGIOperateCallback;

class RegisterBlockingCallback implements XGIOperateCallback {
    @Override
    public void onSuccess(Object token, int flag) {
        Log.i("XGPBaseManager", "Register success. Token is : " + token);

        // Both flags are set while holding PushHelper.lock and before notify, so the waiter's loop
        // sees answered as true and then reads registered; notify wakes a single waiting thread.
        synchronized (PushHelper.lock) {
            PushHelper.registered = true;
            PushHelper.answered = true;
            PushHelper.lock.notify();
        }
    }

    @Override
    public void onFail(Object data, int errCode, String msg) {
        Log.i("XGPBaseManager", "Register failed. Error message is : " + msg + "  data is : " + data + " errCode is " + errCode);

        synchronized (PushHelper.lock) {
            PushHelper.registered = false;
            PushHelper.answered = true;
            PushHelper.lock.notify();
        }
    }
}
