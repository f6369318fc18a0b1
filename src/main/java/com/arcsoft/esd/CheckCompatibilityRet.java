/*
 * Compatibility result combining client update fields with current and newest camera arrays; with
 * no constructor, fields keep Java defaults of 0 and null.
 */
package com.arcsoft.esd;

public class CheckCompatibilityRet{
	public String					url;
	public String                   checksum;                  
	public String					version;              
	public int                      urlType;
	public int                      updateType;            
    public int                      failFlag;
    public String                   failMsg;
    
    public int                      clientNewest;
    public CheckCameraInfo[]        currentCameras;
    public CheckCameraInfo[]        newestCameras;
                    


};
