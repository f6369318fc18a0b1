/*
 * Result holder for a camera check: download URL and checksum, firmware and camera app version
 * pairs, URL and update type codes, a failure flag and message, and a description.
 */
package com.arcsoft.esd;

public class CheckCameraRet{
	public String					sUrl;
	public String                   sChecksum; 
	public String					sNFirmwareVersion;
	public String					sCFirmwareVersion;		   
	public String                   sNCameraAppVersion;
	public String                   sCCameraAppVersion;
	public String					sCameraAppVersionNotUpdate; 
	public int                      iUrlType;
	public int                      iUpdateType;              
	public int                      iFailFlag;
    public String                   sFailMsg;
    public int   					iCallUpdateCameraStatus;                              
    public int                      iAutoInstall;           
    public String 					sNCameraDescription;
    
	/**
	 * All ints start at 0 and all strings at null, so a fresh instance has iFailFlag 0 and no URL
	 * until filled in.
	 */
	public CheckCameraRet(){
		this.sUrl = null;
		this.sChecksum = null;
		this.sNFirmwareVersion =null;
		this.sCFirmwareVersion =null;
		this.sNCameraAppVersion =null;
		this.sCCameraAppVersion = null;	
		this.sCameraAppVersionNotUpdate = null;
		this.iUrlType = 0 ;
		this.iUpdateType = 0 ;
		this.iFailFlag = 0 ;
		this.sFailMsg = null;
		this.iCallUpdateCameraStatus=0;
        this.iAutoInstall = 0 ;
        this.sNCameraDescription = null;
        
	}

}
