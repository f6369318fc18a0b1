/*
 * Callback through which a two-value chooser reports its result.
 */
package com.cmcc.hemuyi.iot.view.helper;

/**
 * Called when a choose dialog is finished, with its two chosen values.
 */
public interface FinishChooseClickListener {
    void finishClick(String itemOne, String itemTwo);
}
