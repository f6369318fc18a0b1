// Stand-in for the Tencent QQ SDK (tauth), which no Maven registry serves: the result of a QQ call.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);
    void onError(UiError error);
    void onCancel();
}
