/*
 * Callback receiving the SDK result code of a newsletter subscription change.
 */
package com.arcsoft.privarex.cloud;

public interface SubscribeNewslettersListener {
	public void onResult(int errorCode);
}
