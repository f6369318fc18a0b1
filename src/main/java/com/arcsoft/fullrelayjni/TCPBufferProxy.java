/*
 * Declares JNI bindings for the relay TCP buffer and P2P buffer native libraries. Native code
 * calls back through four private hooks. Three forward typed, subtyped and common messages to the
 * static cbTCPBuffer; the fourth forwards websocket info to cbWebSocket. Most native calls take a
 * long context. The two init methods take no context and return a long. The int constants at the
 * end give names to result codes.
 */
package com.arcsoft.fullrelayjni;

import java.net.InetAddress;

public class TCPBufferProxy 
{
    /**
     * Loaded in this order on first use of the class. Some of these libraries are also loaded by
     * AudioBufferProxy; the JVM ignores a second loadLibrary call for a library already loaded.
     */
    static
    {
        System.loadLibrary("gnustl_shared");
    	System.loadLibrary("protobuf");
		System.loadLibrary("ssl.so");
		System.loadLibrary("crypto.so");
        System.loadLibrary("mv3_platform");
   	    System.loadLibrary("mv3_common");
    	System.loadLibrary("audiobuffer");
    	System.loadLibrary("tcpbuffer");
    	System.loadLibrary("P2PWrapper");
    }
    
	// CallBack
	public void SetTCPBufferCB(TCPBufferCallback cb) { cbTCPBuffer = cb; }
	
	/**
	 * Like SetTCPBufferCB, this writes a static field, so the callback applies to every instance.
	 * The two callbacks are independent and either may be null.
	 */
	public void SetWebSocketCB(TCPBufferCallback cb) { cbWebSocket = cb;}
	
	/**
	 * Private with no Java caller, so native code invokes these hooks. Each hook drops the event
	 * when its callback is null.
	 */
	private void JNICBTCPBuffer(int type, String data) 
	{
		if (cbTCPBuffer != null)
			cbTCPBuffer.HandleTCPBufferCB(type, data); 
	}
	
	/**
	 * type and subtype pass through unchanged to HandleTCPBufferCBType.
	 */
	private void JNICBTypeTCPBuffer(int type, int subtype, String data)
	{
		if (cbTCPBuffer != null)
			cbTCPBuffer.HandleTCPBufferCBType(type, subtype, data);
	}
	
	private void JNICBCommonTCPBuffer(String info) 
	{
		if (cbTCPBuffer != null)
			cbTCPBuffer.HandleTCPBufferCBCommon(info); 
	}

	/**
	 * Websocket info arrives on HandleTCPBufferCBCommon, the same method cbTCPBuffer uses for
	 * common info. An object registered as both callbacks gets both kinds through one method.
	 */
	private void JNICBWebsocketTCPBuffer(String info) 
	{
		if (cbWebSocket != null)
			cbWebSocket.HandleTCPBufferCBCommon(info);
	}
	
	public String getHostByNameTCPBuffer(String domain) 
	{
		String ip = null;
		
		try 
		{
			ip = InetAddress.getByName(domain).getHostAddress();
		} 
		catch (Exception e) 
		{
			
		}
		
		return ip;
	}
	
	/**
	 * Static, so it is shared by every instance and may also be assigned directly.
	 */
	static public TCPBufferCallback cbTCPBuffer = null;
	static public TCPBufferCallback cbWebSocket = null;

	//For P2P
	public native long AM_P2P_Buffer_Init(long context,int channel);
	/**
	 * The audiobuffer argument is a long handle, the same type
	 * AudioBufferProxy.AM_Audio_Buffer_Init returns.
	 */
	public native void AM_P2P_Buffer_Remove_AudioBuffer(long context);
	public native int  AM_P2P_Buffer_Add_AudioBuffer(long context, long audiobuffer,String devid);
	public native int  AM_P2P_Buffer_Uninit(long context);
	
	/**
	 * Takes a whole TCPBufferConfig plus a camera channel. AM_Tcp_Buffer_Init is the shorter form
	 * taking only a server name and port.
	 */
	public native long AM_Tcp_Buffer_Init_Config(TCPBufferConfig relayconfig,int ipcamchannel);
	public native long AM_Tcp_Buffer_Init(String servername,int port);
	public native void AM_Tcp_Buffer_Remove_Audiobuffer(long context);
	public native void AM_Tcp_Buffer_Add_Audiobuffer(long context,long audiobuffer);
	public native void AM_Tcp_Buffer_Start_Playback(long context, boolean b_play, int channelno, String szstarttime, String szendtime); 
	public native boolean AM_Tcp_Buffer_SDCardPlayback(long context,boolean b_play);
	public native void AM_Tcp_Buffer_Start_Recorded_Playback(long context, boolean b_recorded, String szstarttime);
	public native void AM_Tcp_Buffer_AudioTalk_NoticeStatus(long context,int status);
	public native int  AM_Tcp_Buffer_Uninit(long context);
	public native int  AM_Tcp_Buffer_Uninstall_SDCard(long context,String appidlist);
	public native int  AM_Tcp_Buffer_Format_SDCard(long context, int formatfunc, String appidlist);
	/**
	 * These getters return byte arrays. Relase_Thumbnail and Release_Devicelist each accept a byte
	 * array along with the context.
	 */
	public native byte[] AM_Tcp_Buffer_Get_EventThumbnail(long context,String szEventthumbnailid);
	public native byte[] AM_Tcp_Buffer_Get_Thumbnail(long context, int formatfunc, int defaultwidth, String szDeviceid);
	/**
	 * InParam, OutParam and sdkUserInfo are typed Object, so the compiler does not check which
	 * classes are passed.
	 */
	public native int AM_Tcp_Buffer_Get_Timeline_Event_List(long context,String devId,boolean brecorded,Object InParam,Object OutParam);
	public native int AM_Tcp_Buffer_Get_Timeline_Section_List(long context,String devId,boolean brecorded,Object InParam,Object OutParam);
	public native int AM_Tcp_Buffer_Query_SDCardInfo(long context,Object sdkUserInfo,String devId);
	public native int AM_Tcp_Buffer_Send_Xmpprelaymsg(long context,String from,String to,boolean monitor,int msgid,boolean forward,int type,int flightmode);
	public native boolean AM_Tcp_Buffer_StartFaceRegister(long context, String from,int action,int imageid,int addMode);
	public native void AM_Tcp_Buffer_Release_Devicelist(long context,byte[] devicelist);
	public native long AM_Tcp_Buffer_Get_IPCameTime(long context);
	public native int  AM_Tcp_Buffer_Remote_Suspend(long context);
	public native boolean AM_Tcp_Buffer_Setup_Transcode_Channel(long context,boolean enable);
	public native byte[] AM_Tcp_Buffer_Get_Devicelist(long context,String deviceid);
	public native void AM_Tcp_Buffer_Set_Callback(long context,boolean FeedData);
	public native boolean AM_Tcp_Buffer_Switch_Playmode(long context,int mode);

	public native void AM_Tcp_Buffer_Relase_Thumbnail(long context, byte[] bitmapData);
	static public native String AM_Tcp_Buffer_Get_Version();

	public native void AM_Tcp_Buffer_Set_Printlog(boolean bPrint);

	// Error code
	public final static int Error_OK = 0; 
	/**
	 * Codes run consecutively from -1 down to -39 after Error_OK at 0, so each value maps to
	 * exactly one name.
	 */
	public final static int CREATETHREADERROR = -1; 
	public final static int TSPARAMERROR = -2; 
	public final static int ALLOCATEMEMERROR = -3; 
	public final static int CREATEMUTEXERROR = -4; 
	public final static int CREATECTXERROR = -5; 
	public final static int CREATESOCKETERROR = -6; 
	public final static int CONNECTSOCKETERROR = -7; 
	public final static int CREATESSLERROR = -8; 
	public final static int ATTACHLINEERROR = -9; 
	public final static int CONNECTSSLERROR = -10; 
	public final static int SERIALIZEMSGERROR = -11; 
	public final static int SSLWRITEERROR = -12; 
	public final static int SSLREADERROR = -13; 
	public final static int RESPONSEERROR = -14; 
	public final static int PARSEMSGERROR = -15; 
	public final static int PACKAGEHEADERERROR = -16; 
	public final static int SOCKETNONBLOCKINGERROR = -17; 
	public final static int SOCKETERRORNOTZERO = -18; 
	public final static int SOCKETERRORSELECT = -19; 
	public final static int SOCKETERRORSELECTTIMEOUT = -20;
	public final static int SOCKETBLOCKINGERROR = -21; 
	public final static int SERVERMAXCONNECTION = -22; 
	public final static int STATEBUFFERSTART = -23;
	public final static int STATEBUFFEREND = -24;
	public final static int LOOKUPSERVERERROR = -25;
	public final static int OAUTHERROR = -26;
	public final static int CLOUDDEVICESTATUSERROR = -27;
	public final static int NO_IPCAM_ONLINE_2009 = -28;
	public final static int CURRENTTRIALVERSION = -29;
	public final static int HEADLENERROR = -30;
	public final static int EQUIPMENTEXPIRED = -31;
	public final static int FILEPLAYBACKFINISHED = -32;
	public final static int INVALIDPARAMS = -33;
	public final static int SDCARD_TIMEOUT = -34;
	public final static int RAW_FILE_END = -35;
	public final static int GET_THUMBNAIL_ERROR = -36;
	public final static int QUERY_DATA_TIME_OUT = -37;
	public final static int GET_DEVICELIST_ERROR = -38;
	public final static int SDCARD_UNPLUGGED = -39;
}
