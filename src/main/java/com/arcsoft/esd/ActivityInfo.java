/*
 * Mutable record of one activity's id, status, URL, name, package code and description, with
 * public fields and no behavior.
 */
package com.arcsoft.esd;

public class ActivityInfo{
	public int					    iStatus;
	public int					    iActivityId;			     
	public String				    sActivityUrl;
	public String                   sActivityName;
	public String                   sPackageCode;
    public String                   sDescription;
    
	/**
	 * Starts with zero ints and null strings, so callers must null-check the strings before use.
	 */
	public ActivityInfo(){
		this.iStatus = 0;
		this.iActivityId = 0 ;
		this.sActivityUrl = null;
		this.sActivityName = null;
		this.sPackageCode = null;	
        this.sDescription = null;
	}

}
