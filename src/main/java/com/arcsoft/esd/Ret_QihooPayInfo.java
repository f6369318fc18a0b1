/*
 * Carries a result code and four payment strings, each null until set.
 */
package com.arcsoft.esd;

public class Ret_QihooPayInfo {
	public int ret = 0;
	public String qihooToken = null;
	public String seckey = null;
	public String sign = null;
	public String mercode = null;
}
