/*
 * Pairs a ret code with a status int, both starting at zero.
 */
package com.arcsoft.esd;

public class DeviceCheckRet {
	public int ret;
	public int status;
	
	public DeviceCheckRet(){
		this.ret = 0;
		this.status = 0;
	}
}
