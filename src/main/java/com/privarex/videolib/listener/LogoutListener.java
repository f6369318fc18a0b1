/*
 * Callback for the confirming click of the logout tip dialog.
 */
package com.privarex.videolib.listener;

/** Confirm button of LogOutTipFrag. */
public interface LogoutListener {
    void onLogoutClick();
}
