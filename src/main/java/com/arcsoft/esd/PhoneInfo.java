/*
 * Plain holder for two public strings, sName and sTelephone.
 */
package com.arcsoft.esd;

public class PhoneInfo
{
	public String		sName;
	public String		sTelephone;
}
