/*
 * Flat record of one device and its service: identifiers and names, service and standby periods as
 * strings, billing and payment values, share, order and video settings, and an optional relay IP
 * list. Every field is public and starts at 0 or null, so the class carries no behavior of its own
 * and any consistency between fields is up to the code that fills it.
 */
package com.arcsoft.esd;

public class DeviceInfo{
	public int					iServiceID;            
	public String				sServiceName;    
	
	public int					iStatus;
	public String				sStartTime;         
	public String				sEndTime;     
	
	public String				sStandbyStarttime;                       
	public String				sStandbyEndtime;
	public int					iStandby;  		                             
	public int					iStandbyServiceid;                                  			
	
	public int                  iChannelNo;                              
	public int                  iAutoPayment;                           
	public int                  iRateStatus;                                          
	public String               sProductKey;
	
	public String				sDeviceID;	
	public String				sComment;		                         
	public String 				sDeviceName;	
	public String				sDeviceTitle;
	
	/**
	 * Prices and amounts are kept as strings, so any arithmetic on them needs parsing first.
	 */
	public String   			sCurrentPrice; 	                   	
	public String				sCreateTime;
	
	///[additional]
	public String				sDid;	                                    
	public String				sDownloadServer;
	public String				sSysTime;
	public int					iLimit;                                   
	
	public int					iDeviceStatus;                         
	public int					iDeviceTag;                       
	
	public int                  iServiceStatus;
	public int                  iPaymentType;

	public String 				sTimeZone;

	public int	  				iDVRDays;
	
	public int	  				iShareStatus;
	
	public int					iPurchaseMethod;
	public int					iPurchaseStatus;

	public String				sRealMac;

	public String				sModelId;
	public String				sDeviceSource;
	public String				sOnlineStatus;
	public String				sDevicePrice;
	public String				sHDVideo;
	public String				sOrderStatus;
	public String				sThumbnailUrlList;
	public String				sThumbnailFileIdList;
	public String				sShareId;
	public String				sUnifiedId;
	public String				sVideoQuality;
	public String        		sBillingAmount;

	public String				sSettingValues;
	public String				sSupportValues;
	public String				sRegion;
	public String				sRateURL;
	// number of entries in cRelayIPList
	 public int                   iRelayIPListNum;                        
	 /**
	  * Null by default; iRelayIPListNum and this array are set separately, so code reading both
	  * should check the array for null before indexing it.
	  */
	 public LECAM_RelayIPInfo[]   cRelayIPList;

	/**
	 * Sets fields to 0 or null in groups; sModelId, sThumbnailUrlList, sThumbnailFileIdList,
	 * iPurchaseMethod and iPurchaseStatus are not assigned here but get the same 0 or null from
	 * Java field initialization.
	 */
	public DeviceInfo(){
		this.iServiceID = 0;
		this.sServiceName = null;
		
		this.iStatus = 0;
		this.sStartTime = null;
		this.sEndTime = null;
		
		this.sStandbyStarttime = null;
		this.sStandbyEndtime = null;
		this.iStandby = 0;
		this.iStandbyServiceid = 0;
		
		this.iChannelNo = 0;
		this.iAutoPayment = 0;
		this.iRateStatus = 0;
		this.sProductKey = null;
		
		this.sDeviceID = null;
		this.sComment = null;
		this.sDeviceName = null;
		this.sDeviceTitle = null;
		
		this.sCurrentPrice = null;
		this.sCreateTime = null;
		
		this.iRelayIPListNum = 0;
		this.cRelayIPList = null;
		
		this.sDid = null;
		this.sDownloadServer = null;
		this.sSysTime = null;
		this.iLimit = 0;
		this.iDeviceStatus = 0;
		this.iDeviceTag = 0;
		
		this.iServiceStatus = 0;
		this.iPaymentType = 0;
		
		this.sTimeZone = null;
		this.iDVRDays = 0;
		this.iShareStatus = 0;
		
		this.sDeviceSource=null;
		this.sOnlineStatus=null;
		this.sHDVideo =null;
		this.sOrderStatus =null;
		this.sShareId =null;
		this.sUnifiedId=null;
		this.sVideoQuality=null;
		
		this.sRealMac = null;
		this.sBillingAmount = null;
		
		this.sSettingValues = null;
		this.sSupportValues = null;
		
		this.sRegion = null;
		this.sRateURL = null;
		this.sDevicePrice = null;
	}
}
