/*
 * Callback interface whose four methods receive events forwarded by the private JNI hooks in
 * TCPBufferProxy and Mp4MuxProxy.
 */
package com.arcsoft.fullrelayjni;

public abstract interface TCPBufferCallback
{
  public abstract void HandleTCPBufferCB(int type, String data);
  
  public abstract void HandleTCPBufferCBCommon(String info);
  
  public abstract void HandleTCPBufferCBType(int type, int subtype, String data);
  
  public abstract void HandleTCPBufferCBUserData(int type, long data);
}
