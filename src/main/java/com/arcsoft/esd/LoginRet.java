/*
 * Login status code plus the token, device id and unified id strings.
 */
package com.arcsoft.esd;

public class LoginRet
{
	public int			ret				= 0;
	public String		token			= null;
	public String		did				= null;
	public String		unifiedId		= null;
}
