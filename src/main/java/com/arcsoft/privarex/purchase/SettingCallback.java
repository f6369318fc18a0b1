/*
 * Reports a finished save's original inputs together with the integer result it got.
 */
package com.arcsoft.privarex.purchase;

public interface SettingCallback {
	void onResult(String srcId, int request, int subrequest, Object data, int result);
}
