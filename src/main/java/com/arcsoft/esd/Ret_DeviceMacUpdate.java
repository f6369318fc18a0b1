/*
 * Integer status plus a token string; LeCam.DeviceMacUpdate returns this type.
 */
package com.arcsoft.esd;

public class Ret_DeviceMacUpdate
{
	public int				ret				= 0;
	public String			token			= null;
}
