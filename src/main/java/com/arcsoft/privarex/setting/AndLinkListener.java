/*
 * Callback pair through which an AndLink registration reports a timeout or a result code.
 */
package com.arcsoft.privarex.setting;

public interface AndLinkListener {
	public void onTimeout();
	public void onResult(int result);
}
