/*
 * Loads the native library "slink" once, when the class initializes, and declares every operation
 * as a native method implemented there; mHandle is a plain long that starts at 0.
 */
package com.arcsoft.slink;

public class Sender {
	static {
		System.loadLibrary("slink");
	}
	
	public native void open();
	public native void close();
	public native boolean setContent(byte[] content);
	public native boolean loopRun();
	public native boolean loopExit();
	public native boolean setParams(byte[] content,int len, int timestamp);
	public native boolean setTransportMode(int mode,int spreadType);
	public native boolean setRouteInfo(byte[] localIP,byte[] broastcatIp, int port);
	
	private long mHandle = 0;
}
