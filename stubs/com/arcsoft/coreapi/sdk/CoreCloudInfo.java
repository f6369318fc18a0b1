// Stand-in for the cloud SDK's JSON answer holder (corecloudsdk not available).
package com.arcsoft.coreapi.sdk;

public class CoreCloudInfo {
	public int ret;
	public String sData;
}
