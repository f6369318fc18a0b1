/*
 * Integer status plus one order string; LeCam.AlipayOrder returns this type.
 */
package com.arcsoft.esd;

public class Ret_AlipayOrder
{
	public int				ret				= 0;
	public String		aliPayOrder		= null;
}
