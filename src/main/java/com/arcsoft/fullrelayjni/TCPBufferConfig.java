/*
 * Mutable holder for the settings passed whole to AM_Tcp_Buffer_Init_Config. It groups relay
 * settings, client credentials, device ids, product, purchase, flow and share info, play mode and
 * channel. Most fields have a getter and setter. productkey, purchaseinitpath, certificatepath and
 * flowinfo have only setters, so Java code cannot read them back. No setter validates its input.
 */
package com.arcsoft.fullrelayjni;

public class TCPBufferConfig 
{
	//Relay config
	private int     mode;
	private boolean longtime;
	private String  servername;
	private String  streamname;
	private int     port;
	private boolean encrypt;
	private String  deskey;

	//Client info
	private String  username;
	private String  password;
	private String  devicename;
	private String  deviceid;

	//DID info
	private String  dstdeviceid;
	private String  unifiedid;
	private String  cloudtoken;
	
	//Product info
	private String  productkey;
	
	//purchase info
	private String  purchaseinitpath;
	private String  certificatepath;
	
	//flowinfo
	private String	flowinfo;
	
	//share id
	private String shareid;
	
	//playmode
	private int playmode;
	
	//support multi camera
	private boolean multichannel;
	private int channelno;

	/**
	 * Only multichannel is set. ints such as mode, port, playmode and channelno stay 0, booleans
	 * stay false and strings stay null.
	 */
	public TCPBufferConfig()
	{
		setMultichannel(false);
	}
	
	/**
	 * Also sets playmode to 0 and multichannel to false. The client, id, product, purchase, flow
	 * and share fields stay null until their setters run.
	 */
	public TCPBufferConfig(int mode,boolean longtime,String servername,String streamname,int port,boolean encrypt,String deskey)
	{
		setMode(mode);
		setLongtime(longtime);
		setServername(servername);
		setStreamname(streamname);
		setPort(port);
		setEncrypt(encrypt);
		setDeskey(deskey);
		setPlaymode(0);
		setMultichannel(false);
	}
	
	/**
	 * pwd is stored in password and easyid in deviceid. The single-field setters write the same
	 * fields, so whichever runs last wins.
	 */
	public void setClientInfo(String username,String pwd,String devicename,String easyid)
	{
		this.username   = username;
		this.password   = pwd;
		this.devicename = devicename;
		this.deviceid   = easyid;
	}
	
	/**
	 * Writes all three id fields together; a null argument clears the matching field.
	 */
	public void setPrivateIdConf(String dstdeviceid,String unifiedid,String cloudtoken)
	{
		this.dstdeviceid = dstdeviceid;
		this.unifiedid	 = unifiedid;
		this.cloudtoken  = cloudtoken;
	}
	
	/**
	 * Writes the same field as setShareid.
	 */
	public void setShareIdConf(String shareid)
	{
		this.shareid = shareid;
	}
	
	public int getMode() 
	{
		return mode;
	}

	public void setMode(int mode) 
	{
		this.mode = mode;
	}

	public boolean getLongtime() 
	{
		return longtime;
	}

	public void setLongtime(boolean longtime) 
	{
		this.longtime = longtime;
	}

	public String getServername() 
	{
		return servername;
	}

	public void setServername(String servername) 
	{
		this.servername = servername;
	}

	public int getPort() 
	{
		return port;
	}

	/**
	 * Any int is stored with no range check; the no-arg constructor leaves it at 0.
	 */
	public void setPort(int port) 
	{
		this.port = port;
	}

	public boolean getEncrypt() 
	{
		return encrypt;
	}

	public void setEncrypt(boolean encrypt) 
	{
		this.encrypt = encrypt;
	}

	public String getDeskey() 
	{
		return deskey;
	}

	public void setDeskey(String deskey) 
	{
		this.deskey = deskey;
	}

	public String getUsername() 
	{
		return username;
	}

	public void setUsername(String username) 
	{
		this.username = username;
	}

	public String getPassword() 
	{
		return password;
	}

	public void setPassword(String password) 
	{
		this.password = password;
	}

	public String getDevicename() 
	{
		return devicename;
	}

	public void setDevicename(String devicename) 
	{
		this.devicename = devicename;
	}

	public String getDeviceid() 
	{
		return deviceid;
	}

	public void setDeviceid(String deviceid) 
	{
		this.deviceid = deviceid;
	}

	public String getDstdeviceid() 
	{
		return dstdeviceid;
	}

	public void setDstdeviceid(String dstdeviceid) 
	{
		this.dstdeviceid = dstdeviceid;
	}

	public String getStreamname() 
	{
		return streamname;
	}

	public void setStreamname(String streamname) 
	{
		this.streamname = streamname;
	}

	public String getUnifiedid() 
	{
		return unifiedid;
	}

	public void setUnifiedid(String unifiedid) 
	{
		this.unifiedid = unifiedid;
	}

	public String getCloudtoken() 
	{
		return cloudtoken;
	}

	public void setCloudtoken(String cloudtoken)
	{
		this.cloudtoken = cloudtoken;
	}
	
	/**
	 * No getter exists for productkey in this class.
	 */
	public void setProductInfo(String productkey)
	{
		this.productkey = productkey;
	}
	
	/**
	 * Both paths are stored as given, with no check that they exist.
	 */
	public void setPurchaseInfo(String purchaseinitpath,String certificatepath)
	{
		this.purchaseinitpath = purchaseinitpath;
		this.certificatepath  = certificatepath;
	}
	
	public void setFlowinfo(String flowinfo)
	{
		this.flowinfo = flowinfo;
	}
	
	public String getShareid() 
	{
		return shareid;
	}

	public void setShareid(String shareid) 
	{
		this.shareid = shareid;
	}

	public int getPlaymode() {
		return playmode;
	}

	public void setPlaymode(int playmode) {
		this.playmode = playmode;
	}

	public boolean getMultichannel() 
	{
		return multichannel;
	}

	/**
	 * The parameter multimode is stored in multichannel. channelno is set separately and is not
	 * checked against this flag.
	 */
	public void setMultichannel(boolean multimode) 
	{
		this.multichannel = multimode;
	}

	public int getChannelno() 
	{
		return channelno;
	}

	public void setChannelno(int channelno) 
	{
		this.channelno = channelno;
	}
}
