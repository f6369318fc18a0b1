// Stand-in for JSBridge (com.github.lzyzsd), which no Maven registry serves: the reply to a message.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
