/*
 * Callback for registration, receiving the SDK result code and the AccountBean built from the
 * reply.
 */
package com.arcsoft.privarex.cloud;

import com.arcsoft.closeli.data.AccountBean;

public interface RegisterResultListener {
	public void onRegisterResult(int errorCode, AccountBean account);
}
