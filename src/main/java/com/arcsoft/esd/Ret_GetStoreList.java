/*
 * Pairs a result code and jniDataID with a store array, which is null by default.
 */
package com.arcsoft.esd;

public class Ret_GetStoreList {
	public int ret = 0;
	public int jniDataID = 0;
	public StoreInfo[] storeList = null;
}
