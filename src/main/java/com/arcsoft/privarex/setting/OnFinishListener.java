/*
 * Callback with a single method, onFinished, for completion signals.
 */
package com.arcsoft.privarex.setting;

public interface OnFinishListener {

   public void onFinished();
}
