// Stand-in for the Tencent XG push SDK, which no Maven registry serves: the result of registerPush.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);
    void onFail(Object data, int errCode, String msg);
}
