/*
 * Client update check result: URL, checksum, version, URL and update type codes, and a failure
 * flag and message.
 */
package com.arcsoft.esd;

public class CheckClientRet{
	public String					sUrl;
	public String                   sChecksum;                  
	public String					sVersion;              
	public int                      iUrlType;
	public int                      iUpdateType;            
    public int                      iFailFlag;
    public String                   sFailMsg;
	/**
	 * Defaults are 0 and null, the same as CheckCameraRet's constructor.
	 */
	public CheckClientRet(){
		this.sUrl = null;
		this.sChecksum = null;
		this.sVersion =null;
		this.iUrlType = 0 ;
		this.iUpdateType = 0 ;
		this.iFailFlag = 0 ;
		this.sFailMsg = null;
	}

}
