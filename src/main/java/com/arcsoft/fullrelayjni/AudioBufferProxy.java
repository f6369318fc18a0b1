/*
 * Declares JNI bindings for the audiobuffer native library. Every method except
 * AM_Audio_Buffer_Init and the static version getter takes a long context. Init also returns a
 * long.
 */
package com.arcsoft.fullrelayjni;

public class AudioBufferProxy 
{
    /**
     * Runs once on first use of the class, loading the four libraries in this order with
     * audiobuffer last.
     */
    static
    {
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("mv3_platform");
    	System.loadLibrary("mv3_common");
    	System.loadLibrary("audiobuffer");        
    }	
	public native long AM_Audio_Buffer_Init(String key,int flag,long nativeplayer);
	public native int  AM_Audio_Buffer_Start(long context, String streamname, long nat);
	public native int  AM_Audio_Buffer_Stop(long context);
	public native MediaBufferProxy AM_Audio_Buffer_Read_Data(long context);
	public native int  AM_Audio_Buffer_Uninit(long context);
	public native long AM_Audio_Buffer_Get_Recorder_Audio_Decibel(long context);
	public native int  AM_Audio_Buffer_Count(long context);
	public native long AM_Audio_Buffer_Get_Recorder_Audio_Sessionid(long context);
	static public native String AM_Audio_Buffer_Get_Version();
}
