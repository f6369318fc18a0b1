/*
 * Carries a result code and an order status, both zero by default.
 */
package com.arcsoft.esd;

public class Ret_OrderStatus {
	public int ret = 0;
	public int status = 0;
}
