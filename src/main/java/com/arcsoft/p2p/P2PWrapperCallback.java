/*
 * Receives the events that P2PWrapper forwards from the native engine. Each method gets the
 * wrapper as its first argument, and the implementation is the one passed to the first getInstance
 * call.
 */
package com.arcsoft.p2p;

public interface P2PWrapperCallback {
	public void CBHandleRemoteConnect(P2PWrapper wrapper, long lAppObj);

	/**
	 * nEventId is always below 100; states of 100 and above arrive through CBHandleConnectionEvent
	 * with 100 subtracted.
	 */
	public void CBHandleUserEvent(P2PWrapper wrapper, String sSetResultCallBack,
			int nEventId);

	public void CBHandleMessageEvent(P2PWrapper wrapper, String sFromUserID, String sMessage, boolean isWebCall, int nDataType);

	public void CBHandleMUCEvent(P2PWrapper wrapper, String sMUCId, String sFromUserID, String sMessage,
			int nEventType);

	public TransSessionEvent CBHandleFileEvent(P2PWrapper wrapper, long lFileHandle, String sp2pId,
			long nOffset, int transDir, String sFilePath, boolean withHead);
	
	public void CBHandleFriendEvent(P2PWrapper wrapper, String sUserID, int nChangeType,
			String sFriendId);
	public void CBHandleRemoteData(P2PWrapper wrapper, long lAppObj, int nType);
	public void CBHandleConnectionEvent(P2PWrapper wrapper, String sMUCId, int nStatusFlag);
}
