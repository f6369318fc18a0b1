// Stand-in for JSBridge (com.github.lzyzsd), which no Maven registry serves: the handler for
// messages sent to no named handler. It replies nothing; subclasses add the handling.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {
    /**
     * The JSBridge library's DefaultHandler instead answers through a non-null function with a
     * fixed response string.
     */
    @Override
    public void handler(String data, CallBackFunction function) {
    }
}
