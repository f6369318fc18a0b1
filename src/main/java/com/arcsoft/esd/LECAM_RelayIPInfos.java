/*
 * Groups a userName with a relay list; both start null.
 */
package com.arcsoft.esd;

public class LECAM_RelayIPInfos{
	public String				userName;
	public LECAM_RelayIPInfo[] list;
	public LECAM_RelayIPInfos(){
		this.userName = null;
		this.list = null;
	}
}
