/*
 * Camera-check request fields; the constructor sets a zero type, null id and false flag.
 */
package com.arcsoft.esd;

public class CheckCameraInfo{
	public int iType;
	public String sCameraId;
	public boolean bIncludeDisabled;
	
	public CheckCameraInfo(){
		this.iType = 0;
		this.sCameraId = null;
		this.bIncludeDisabled = false;
		  
	}

};
