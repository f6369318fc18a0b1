/*
 * Carries a result code with either the new order id or a failure message.
 */
package com.arcsoft.esd;

public class Ret_OrderSubmit {
	public int ret = 0;
	public String orderId = null;
	public String failmsg = null;
}
