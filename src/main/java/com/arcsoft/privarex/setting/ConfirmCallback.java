/*
 * Callback run after the user taps OK in a confirm dialog.
 */
package com.arcsoft.privarex.setting;

public interface ConfirmCallback
{
    void onConfirm();
}
