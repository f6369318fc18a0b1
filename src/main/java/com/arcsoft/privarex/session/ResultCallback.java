/*
 * Receives a return code and optional result object from asynchronous session calls.
 */
package com.arcsoft.privarex.session;

public interface ResultCallback {
    public void onResult(int returnCode, Object data);
}
