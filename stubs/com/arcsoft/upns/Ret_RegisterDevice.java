// Stand-in for a result type of the UPNS push SDK (its native library and jar are not available here).
package com.arcsoft.upns;

public class Ret_RegisterDevice extends Result {
	public int iDeviceID;
}
