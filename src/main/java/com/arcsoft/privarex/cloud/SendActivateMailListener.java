/*
 * Callback receiving the SDK result code of an activation-mail request.
 */
package com.arcsoft.privarex.cloud;

public interface SendActivateMailListener {
	public void onResult(int errorCode);
}
