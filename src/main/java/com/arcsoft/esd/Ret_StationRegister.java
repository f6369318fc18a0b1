/*
 * Carries a result code with the token and unified id that registration returns.
 */
package com.arcsoft.esd;

public class Ret_StationRegister {
	public int ret = 0;
	public String token = null;
	public String unifiedId = null;
}
