/*
 * One relay entry: channel number and name, relay host, port as a string, and device id; all
 * default to 0 or null.
 */
package com.arcsoft.esd;

public class LECAM_RelayIPInfo{
	public int					channelNo;            
	public String				channelName;    
	
	public String				relayHost;          
	public String				relayPort;     
	
	public String				deviceId;	
	
	public LECAM_RelayIPInfo(){
		this.channelNo = 0;
		this.channelName = null;
		
		this.relayHost = null;
		this.relayPort = null;
		this.deviceId = null;
	}
}
