/*
 * Pairs a result code with an array of purchasable service entries, null by default.
 */
package com.arcsoft.esd;

public class Ret_GetServicePurList {
	public int ret = 0;
	public ServicePurInfo[] servicePurList = null;	
}
