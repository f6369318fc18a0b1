/*
 * Declares JNI bindings for an MP4 muxer. Native code reports events through the private
 * JNICBTCPBuffer, which forwards them to the callback held in the static cbTCPBuffer. Because that
 * field is static, setting it on any instance changes it for every instance.
 */
package com.arcsoft.fullrelayjni;

public class Mp4MuxProxy 
{
	static
	{
		System.loadLibrary("mp4mux");
        System.loadLibrary("mv3_platform");
		System.loadLibrary("mp4muxproxy");
	}
	
	// CallBack
	public void SetTCPBufferCB(TCPBufferCallback cb) { cbTCPBuffer = cb; }
		
	/**
	 * Private with no Java caller, so it is reached from native code. It does nothing while no
	 * callback is set.
	 */
	private void JNICBTCPBuffer(int type, long data) 
	{
		if (cbTCPBuffer != null)
			cbTCPBuffer.HandleTCPBufferCBUserData(type, data); 
	}
	
	/**
	 * Public and static, so it can also be assigned directly. It is separate from the field of the
	 * same name in TCPBufferProxy.
	 */
	static public TCPBufferCallback cbTCPBuffer = null;	

	public native long AM_Mp4mux_Proxy_Init(long context);
	public native int  AM_mp4mux_proxy_uninit(long context);
	public native void AM_mp4mux_proxy_startrecord(long context);
	public native void AM_mp4mux_proxy_cancelraw2mp4(long context);
	public native String AM_mp4mux_proxy_stoprecord(long context);
	public native long AM_mp4mux_proxy_getcb(long context);
	public native boolean AM_mp4mux_proxy_setavtype(long context,int videotype,int audiotype);
	public native boolean AM_mp4mux_proxy_startraw2mp4(long context, String szrawfilelist, String szmp4file);
	public native boolean AM_mp4mux_proxy_setlibrary(long context, String szmp4lib);
	
	static public native String AM_mp4mux_Get_Version();
	static public native String AM_mp4mux_proxy_Get_Version();
}
