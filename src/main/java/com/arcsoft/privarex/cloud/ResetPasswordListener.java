/*
 * Callback receiving the SDK result code of a password reset.
 */
package com.arcsoft.privarex.cloud;

public interface ResetPasswordListener {
	void onResult(int result);
}
