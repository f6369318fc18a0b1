// Stand-in for a result type of the UPNS push SDK (its native library and jar are not available here).
package com.arcsoft.upns;

public class Result {
	public int iRetCode;
	public String strError;
	public String strDetail;
}
