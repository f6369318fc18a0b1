/*
 * Minimal view contract: every view must be able to show an error message.
 */
package com.cmcc.hemuyi.iot.base;

public interface BaseView {

    void showError(String msg);
}
