/*
 * Same single close() contract as CloseCallback, as a separate type.
 */
package com.arcsoft.privarex.andlink.callback;

public interface CloseHandler {
    void close();
}
