/*
 * Single callback that receives a device string plus attribute and status integers.
 */
package com.cmcc.hemuyi.iot.adapter.helper;

public interface OnStateChangeListener {
    void onChange(final String device, final int attr, final int status);
}
