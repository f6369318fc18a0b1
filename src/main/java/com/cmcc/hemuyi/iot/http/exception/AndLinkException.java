/*
 * Checked exception holding only a message; toString returns that message alone, with no class
 * name.
 */
package com.cmcc.hemuyi.iot.http.exception;

public class AndLinkException extends Exception {

    public AndLinkException(String detailMessage) {
        super(detailMessage);
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
