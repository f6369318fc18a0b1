/*
 * Single-method callback for asking an implementer to close.
 */
package com.arcsoft.privarex.andlink.callback;

public interface CloseCallback {
    void close();
}
