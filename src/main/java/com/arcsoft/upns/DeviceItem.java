/*
 * Plain record of one device with public mutable fields and no logic; apart from iDevID, its
 * fields correspond one-to-one to the arguments of UPNS.RegisterDevice.
 */
package com.arcsoft.upns;

public class DeviceItem {

	public int			iDevID;
	public String		strUniqueID;
	public String		strOSVersion;
	public String		strDevModel;
	public int			iOSType;
	public String		strDevName;
	public int			iDevType;
	public String		strDevRemark;
	public String		strDevToken;
	public String		strLocale;
	public int			iSubscribeType;
	public String		strAppVersion;
	public TimeZoneSetting timezoneSetting;
	public String		strOther;
};
