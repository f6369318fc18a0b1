// Stand-in for JSBridge (com.github.lzyzsd), which no Maven registry serves: a Java handler for
// messages from the page.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
