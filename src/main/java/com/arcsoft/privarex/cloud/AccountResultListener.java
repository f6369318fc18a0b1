/*
 * Callback delivering an error code and an AccountBean when an account operation finishes.
 */
package com.arcsoft.privarex.cloud;

import com.arcsoft.closeli.data.AccountBean;

public interface AccountResultListener {
	public void onAccountResult(int errorCode, AccountBean account);
}
