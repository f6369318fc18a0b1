/*
 * Integer status plus an AddressInfo array that stays null until assigned.
 */
package com.arcsoft.esd;

public class Ret_AddressList
{
	public int					ret				= 0;
	public AddressInfo[]		addressList		= null;
}
