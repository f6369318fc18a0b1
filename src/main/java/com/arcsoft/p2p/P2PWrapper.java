/*
 * Exposes a native peer-to-peer engine to Java through one shared instance. Account, device,
 * friend, messaging, file-transfer and stream calls are thin wrappers that forward to private
 * native methods and return their codes, which callers compare with the constant groups declared
 * here. StartP2P hands configuration to the engine and, on success, caches the software id;
 * StopP2P shares its lock. Stream calls take a long app-object handle from CreateAppObjByFullId
 * that DestroyAppObj releases. Engine events arrive through the private CB methods, which route
 * them to the single P2PWrapperCallback stored when the instance was first created.
 */
package com.arcsoft.p2p;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.net.InetAddress;
import java.util.ArrayList;

public class P2PWrapper{
	//account type
	public static final int ACCOUNT_TYPE_ARCSOFT_XMPP = 0; //xmpp account login
	public static final int ACCOUNT_TYPE_ARCSOFT_CORE_EMAIL = 1; //core account login by email
	public static final int ACCOUNT_TYPE_ARCSOFT_CORE_UNIFIED_ID = 2; //core account login by unified id
    //device platform
	public static final int euDP_Unknown = 0;
	public static final int euDP_Windows = 1;
	public static final int euDP_AndroidPhone = 2;
	public static final int euDP_Linux = 3;
	
	public static final int euDM_Common = 0;
	public static final int euDM_Toshiba = 1;
	public static final int euDM_Dell = 2;
	
	public static final int euLR_Null = 0;
	public static final int euLR_NASDev = 1;
	public static final int euLR_NASUser = 2;
	
    /**
     * The two net-mode values occupy different bits (0x01 and 0x10), so both can be set in one
     * int.
     */
    public static final int NET_MODE_NO_NAGLE = 0x01;
    public static final int NET_MODE_NO_ACK = 0x10;
    
    public final static int CONNECT_TYPE_RELAY = 0;
    public final static int CONNECT_TYPE_DIRECT = 1;
    public final static int CONNECT_TYPE_INVALID = -1;
	
	public final static int euRC_OK = 0;
	/**
	 * euRC_FAIL and euRC_EngineNotInited share -1, so a caller receiving -1 cannot tell them apart
	 * by value alone.
	 */
	public final static int euRC_FAIL = -1;
	public final static int euRC_INTERNAL_FAIL = 1;
	public final static int euRC_EngineNotInited = -1;
	
	public final static int euRC_InvalidArg = 0xf000;
	public final static int euRC_TooShortList = 0xf001;
	public final static int euRC_CurlCouldntResolveHost = 0xf006;
	
	//StartP2P
	public final static int euRC_StartP2P_Success = 0;
	public final static int euRC_StartP2P_InvalidINIPath = -1;
	public final static int euRC_StartP2P_InvalidINIContent = -2;
	public final static int euRC_StartP2P_DefaultININotExist = -3;
	public final static int euRC_StartP2P_EmptyProductKey = -4;
	public final static int euRC_StartP2P_NoPluginCertfile = -5;
	//CheckUserExist
	public final static int euRC_CheckUser_Not_Find = -1;
	public final static int euRC_CheckUser_Find_OK = 0;
	public final static int euRC_CheckUser_InitFailed = -2;
	public final static int euRC_CheckUser_NotLogin = -3;
	public final static int euRC_CheckUser_InvalidParam = -4;
	public final static int euRC_CheckUser_OtherError = -5;
	
	//RegisterXXX
	public final static int euRC_RegisterOK = 0;
	public final static int euRC_RegisteredEmail = -1;
	public final static int euRC_RegisterWrongEmail = -2;
	public final static int euRC_RegisterWrongPwd = -3;
	public final static int euRC_RegisterInvalidPwdLen = -4;
	public final static int euRC_RegisterDeviceIdWrong = -5;
	public final static int euRC_RegisterDeviceNameInvalid = -6;
	public final static int euRC_RegisterDeviceIdExists = -7;
	public final static int euRC_RegisterNotSupportType = -8;
	public final static int euRC_RegisterNotAllowXMPPAccount = -9;
	public final static int euRC_RegisterOther = -100;
	//ResendXXX
	public final static int euRC_ResendEmailOK = 0;
	public final static int euRC_ResendEmail_UserNotFound = -1;
	public final static int euRC_ResendEmail_WrongEmail = -2;
	public final static int euRC_ResendEmail_AlreadyActive = -3;
	public final static int euRC_ResendEmail_Other = -4;
	//ForgetXXX
	public final static int euRC_ForgetOK = 0;
	public final static int euRC_ForgetUserNotFind = -1;
	public final static int euRC_ForgetLockedUser = -2;
	public final static int euRC_ForgetBadUserState = -3;
	public final static int euRC_ForgetWrongEmail = -4;
	public final static int euRC_ForgetAcountNotActive = -6;
	public final static int euRC_ForgetOther = -5;

	//LoginXXX
	public final static int euRC_LoginOK = 0;
	public final static int euRC_LoginWrongPassword = -1;
	public final static int euRC_LoginAlready = -2;
	public final static int euRC_LoginInitFailed = -3;
	public final static int euRC_LoginNetworkTimeOut = -4;
	public final static int euRC_LoginWrongEmail = -5;
	public final static int euRC_LoginAcountNotActive = -6;
	public final static int euRC_LoginGetTokenFailed = -7;
	public final static int euRC_LoginUserNotExist = -8;
	public final static int euRC_LoginDeviceIdWrong = -9;
	public final static int euRC_LoginDeviceNameInvalid = -10;
	public final static int euRC_LoginResourceIdInvalid = -11;
	public final static int euRC_LoginNotAllowXMPPAccount = -12;
	public final static int euRC_LoginTokenInvalid = -20;
	public final static int euRC_LoginNotSupportToken = -21;
	public final static int euRC_LoginUndefined = -100;
	
	public final static int euRC_UpdateOK = 0;
	public final static int euRC_UpdateInitFailed = -1;
	public final static int euRC_UpdateNotLogin = -2;
	public final static int euRC_UpdateOtherError = -3;
	
	//LogoutXXX
	public final static int euRC_LogoutOK = 0;
	public final static int euRC_LogoutFail = -1;

	public final static int euRC_GetNasOK = 0;
	public final static int euRC_WrongNasID = -1;

	public static final int FRIEND_NONE = 0;
    public static final int FRIEND_ADD = 1;
    public static final int FRIEND_REMOVE = 2;
    
    public final static int euRC_MessageOK = 0;
    public final static int euRC_MessageInvalidParam = -2;
    public final static int euRC_MessageTimeout = -3;
    public final static int euRC_MessageTimeoutOffline = -4;
    public final static int euRC_MessageFailed = -6;
    public final static int euRC_MessageUnKnown = -10;
    
    public final static int euRC_FriendOK = 0;
    public final static int euRC_FriendNotInited = -1;
    public final static int euRC_FriendInvalidParam = -2;
    public final static int euRC_FriendNotLogin = -3;
	public final static int euRC_FriendName = -4;
	public final static int euRC_FriendHaveNone = -5;
	public final static int euRC_FriendSelf = -6;
	public final static int euRC_FriendAlreadyExist = -7;
	public final static int euRC_FriendOther = -8;
	
	public final static int euRC_SetStatusOK = 0;
	public final static int euRC_SetStatusInitFailed = -3;
	
	public final static int euRC_LocalOffline = -5;

	//conf file name
	public static final String INI_FILE_NAME = "cloud.ini";
	
	//p2p its private cert filename
	public static final String CRT_FILE_NAME_PRO = "p2pplugin_pro.crt";
	public static final String CRT_FILE_NAME_STG = "p2pplugin_stg.crt";
    //peer conn failed  reason
	public final static int euRC_SystemError = 0xff00;
	public final static int euRC_InvalidKey = 0xff01;
	public final static int euRC_KeyExpired = 0xff02;
	
	public final static int euRC_NetAccessError = 0xf003;
	public final static int euRC_TooShortBuff = 0xf005;
	public final static int euRC_NotLogin = 0xf004;
	public final static int euRC_CurlCouldntConnect = 0xf007;
	//peer terminate reason
	public static final int NOT_STOPPED = 0;
    public static final int STOP_BY_SELF = 1;
    public static final int STOP_BY_REMOTE = 2;
    public static final int STOP_BY_OFFLINE = 3;
    //file transfer session state
    public final static int FILESTATE_NONE = 0;
    public final static int FILESTATE_SEND = 1;
    public final static int FILESTATE_RECV = 2;
    public final static int FILESTATE_TRANSFER = 3;
    public final static int FILESTATE_COMPLETE = 4;
    public final static int FILESTATE_LOCAL_CANCEL = 5;
    public final static int FILESTATE_REMOTE_CANCEL = 6;
    public final static int FILESTATE_FAILURE = 7;

	private static final boolean bTrack = false;
	private static GoogleAnalyticsTracker tracker = null;

	private P2PWrapper(){
	}
	/**
	 * Both statics are written only inside getInstance, so every caller shares one instance and
	 * one callback.
	 */
	private static P2PWrapper wrapper = null;
	private static P2PWrapperCallback callback = null;
	/**
	 * Creates the instance on the first call and stores cb only then; later calls return the same
	 * object and ignore their cb, so the callback cannot be replaced through this method. A null
	 * cb means every event is dropped.
	 */
	public static P2PWrapper getInstance(P2PWrapperCallback cb) {
		if(wrapper == null){
			wrapper = new P2PWrapper();
			if(wrapper != null){
				callback = cb;
			}
		}
		return wrapper;
	}
	
	/**
	 * Filled by StartP2P after a successful start and null until then.
	 */
	private String SoftwareId = null;
    public int AddFriend(String sName, String sDeviceName) {
		System.currentTimeMillis();
		return AddFriendNative(sName, sDeviceName);
	}
	
	public int RemoveFriend(String sName, int nDeviceId) {
		System.currentTimeMillis();
		return RemoveFriendNative(sName, nDeviceId);
	}

	public String[] GetFriendList()
	{
		System.currentTimeMillis();
		return GetFriendListNative();
	}
	
    /**
     * When useLocalXmppServerIp is set, the xmpp_server_ip entry is read from the conf file
     * through the native parser and resolved to a numeric address, so the engine receives an IP
     * string rather than a host name. Any failure in reading or resolving is printed and leaves
     * the address null, and the start still goes ahead. Synchronized with StopP2P so that start
     * and stop never overlap on this instance.
     */
    public synchronized int StartP2P(String sConfPath, String sLoginId, 
    		String sProductKey, Context ctx, int pushport, boolean useLocalXmppServerIp) {
		String localXmppServerAddress = null;
		if(useLocalXmppServerIp)
		{
			try 
			{
				String confServerAddress = AnalyzeConfFile(sConfPath, "xmpp_server_ip");
				InetAddress addr = InetAddress.getByName(confServerAddress);
				localXmppServerAddress = addr.getHostAddress();
			} 
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		// 0 is euRC_StartP2P_Success; only then is the software id fetched, and only if it was not
		// fetched earlier, so a restart keeps the first value.
		int ret =  StartP2PNative(sConfPath, sLoginId, sProductKey, pushport, localXmppServerAddress);
		if(ret == 0)
		{
			//cache the software id
			if(wrapper.SoftwareId == null)
				wrapper.SoftwareId = wrapper.GetSoftwareId();
		}
		return ret;
	}
	
    public synchronized void StopP2P() {
		StopP2PNative();
	}
	
	/**
	 * Register and Register_ActivateUser differ only in the activate flag passed to RegisterNative
	 * (false here, true below).
	 */
	public int Register(int nLoginType, String sAccount, String sPassword, String sDeviceIdType, String sDeviceName) {
		System.currentTimeMillis();
		return RegisterNative(nLoginType, false, sAccount, sPassword, sDeviceIdType, sDeviceName);
	}
	
	public int Register_ActivateUser(int nLoginType, String sAccount, String sPassword, String sDeviceIdType, String sDeviceName) {
		System.currentTimeMillis();
		return RegisterNative(nLoginType, true, sAccount, sPassword, sDeviceIdType, sDeviceName);
	}
	
    public int ResendEmail(String sAccount) {
		System.currentTimeMillis();
		return ResendEmailNative(sAccount);
	}
    public int ForgetPassword(String sAccount) {
		System.currentTimeMillis();
		return ForgetPasswordNative(sAccount);
	}
	public int Login(int nLoginType, String sLoginId, String sPassword, String sDeviceId, String sDeviceType, String sDisplayName) {
		System.currentTimeMillis();
		return LoginNative(nLoginType, sLoginId, sPassword, sDeviceId, sDeviceType, sDisplayName);
	}

	public int AccessToken(int nLoginType, String sUserId, String sPassWord, String sAppId)
	{
		System.currentTimeMillis();
		return AccessTokenNative(nLoginType, sUserId, sPassWord, sAppId);
	}
	public int UpdateDeviceInfo(String sDeviceId, String sDeviceName, int nDeviceType, int nDevicePlatform, int nLocation) {
		System.currentTimeMillis();
		return UpdateDeviceInfoNative(sDeviceId, sDeviceName, nDeviceType, nDevicePlatform, nLocation);
	}
	/**
	 * Passes bRemoveAll false; RemoveAllDeviceInfo passes true for the same id.
	 */
	public int RemoveDeviceInfo(String sDeviceId) {
		System.currentTimeMillis();
		return RemoveDeviceInfoNative(sDeviceId, false);
	}
	public int RemoveAllDeviceInfo(String sDeviceId) {
		System.currentTimeMillis();
		return RemoveDeviceInfoNative(sDeviceId, true);
	}
	/**
	 * Joins the paged native list into one array. A first page that is null or shorter than 100 is
	 * returned as it is. Otherwise pages are fetched until one is null or shorter than 100, so
	 * only the last collected page can be short, which is why entry j of page i lands at i*100+j.
	 * Example: pages of 100, 100 and 37 give nCount 237, and the third page fills indexes 200 to
	 * 236. A null page after a full one ends the loop without adding to the count.
	 */
	public DeviceInfo[] GetDeviceList() {
		System.currentTimeMillis();
		DeviceInfo[] ret = GetDeviceListNative();
		ArrayList<DeviceInfo[]> deviceList = null;
		int nCount = 0;
		// the native list arrives in pages of 100 entries
		while(ret != null && ret.length == 100)
		{
			// The first full page is added only once, when the list is created.
			if(deviceList == null)
			{
				deviceList = new ArrayList<DeviceInfo[]>();
				deviceList.add(ret);
				nCount += 100;
			}
			ret = GetDeviceListNative();
			if(ret != null)
			{
				deviceList.add(ret);
				nCount += ret.length;
			}
		}
		if(deviceList != null)
		{
			ret = new DeviceInfo[nCount];
			for(int i=0; i<deviceList.size(); i++)
			{
				DeviceInfo[] item = deviceList.get(i);
				for(int j=0;j<item.length; j++)
				{
					ret[i*100+j] = item[j];
				}
			}
		}
		return ret;
	}
	public DeviceInfo GetNasDeviceInfo(String sLoginId) {
		System.currentTimeMillis();
		return GetNasDeviceInfoNative(sLoginId);
	}

	public int Logout(boolean bDelete) {
		System.currentTimeMillis();
		return LogoutNative(bDelete);
	}
	
	public String Getp2pId(){
		return Getp2pIdNative();
	}
	/**
	 * fileLen is passed as the native startOffset argument, and withHead is always false from this
	 * entry point.
	 */
	public long SendFileTo(String sp2pId, String fileName, long fileLen, boolean bDemo){
		return SendFileToNative(sp2pId, fileName, fileLen, false, bDemo);
	}
	public TransSessionStatus GetFileSessionStatus(long lSession){
		return GetFileSessionStatusNative(lSession);
	}
	public boolean CancelFileSession(long lSession)
	{
		return CancelFileSessionNative(lSession);
	}
	//is peer in LAN
	public boolean IsLANP2PNode(String sDesIDFull){
		//sDesIDFull: peerid, including resources
		return IsLANP2PNodeNative(sDesIDFull);
	}
	
	public long CreateAppObjByFullId(String pleteID){
		return CreateAppObjByFullIdNative(pleteID);
	}
	public void DestroyAppObj(long lAppObj){
		DestroyAppObjNative(lAppObj);
	}
	public int GetConnectType(long lAppObj){
		return GetConnectTypeNative(lAppObj);
	}
	public void Stop(long lAppObj){
		StopNative(lAppObj);
	}
	/**
	 * Uses a fixed timeout of 30000 in whatever units SendDataNative expects.
	 */
	public boolean SendData(long lAppObj, byte[] buff, boolean sizeReserved){
		return SendData(lAppObj, buff, 30000, sizeReserved);
	}
	
	public boolean SendData(long lAppObj, byte[] buff, int nTimeOut, boolean sizeReserved){
		return SendDataNative(lAppObj, buff, nTimeOut, sizeReserved);
	}
	/**
	 * RecvData and RecvStructedData differ only in the sizeReserved flag (false, true); the
	 * WithBuf variants below fill a caller-supplied buffer and return a success flag instead of a
	 * new array.
	 */
	public byte[] RecvData(long lAppObj, int buffSize,  int timeOut){
		return RecvDataNative(lAppObj, buffSize, false, timeOut);
	}
	
	public byte[] RecvStructedData(long lAppObj, int expectedLength,  int timeOut){
		return RecvDataNative(lAppObj, expectedLength, true, timeOut);
	}
	
	public boolean RecvDataWithBuf(long lAppObj, byte[] buff, int expectedLength, int timeOut){
		return RecvData1Native(lAppObj, buff, expectedLength, false, timeOut);
	}
	
	public boolean RecvStructedDataWithBuf(long lAppObj, byte[] buff, int expectedLength, int timeOut){
		return RecvData1Native(lAppObj, buff, expectedLength, true, timeOut);
	}
	
	public String GetPeerId(long lAppObj){
		return GetPeerIdNative(lAppObj);
	}
	public long GetAppId(long lAppObj){
		return GetAppIdNative(lAppObj);
	}
	public long GetSpeed(long lAppObj){
		return GetSpeedNative(lAppObj);
	}
	public long GetReceivedLen(long lAppObj){
		return GetReceivedLenNative(lAppObj);
	}
	
	/**
	 * No Java code in this class calls the private CB methods, so they act as entry points for the
	 * native layer. With no callback registered, the new app object is destroyed at once, because
	 * there is no handler to take the handle.
	 */
	private void CBHandleRemoteConnect(long lAppObj) 
	{
		if(callback!=null)
			callback.CBHandleRemoteConnect(wrapper, lAppObj);
		else 
			DestroyAppObj(lAppObj);
	}
	/**
	 * Splits one native state number into two events: values of 100 and above go to
	 * CBHandleConnectionEvent with 100 removed, so 103 arrives as 3, while 42 goes to
	 * CBHandleUserEvent unchanged. Without a callback the event is dropped.
	 */
	private void CBHandleUserEvent(String sSetResultCallBack, int nUserState)
	{
		if(callback != null)
		{
			// states from 100 upward are connection events
			if(nUserState>=100)
				callback.CBHandleConnectionEvent(wrapper, sSetResultCallBack, nUserState-100);
			else
				callback.CBHandleUserEvent(wrapper, sSetResultCallBack, nUserState);
		}
	}
	private void CBHandleMessageEvent(String sFromUserID, String sMessage, boolean isChat, int nDataType)
	{
		if(callback != null){
			callback.CBHandleMessageEvent(wrapper, sFromUserID, sMessage, isChat, nDataType);
		}
	}
	private void CBHandleMUCEvent(String sMUCId, String sFromUserID, String sMessage, int nDataType)
	{
		if(callback != null){
			callback.CBHandleMUCEvent(wrapper, sMUCId, sFromUserID, sMessage, nDataType);
		}
	}
	/**
	 * The returned TransSessionEvent goes back to the native caller; null is returned when no
	 * callback is registered.
	 */
	private TransSessionEvent CBHandleFileEvent(long lSession, String sp2pId, long fileLen, int transDir, String fileName, boolean isHead)
	{
		if(callback != null)
			return callback.CBHandleFileEvent(wrapper, lSession, sp2pId, fileLen, transDir, fileName, isHead);
		else
			return null;
	}
	
	/**
	 * Unlike the other CB methods this one is public, so Java code can also trigger a friend
	 * event.
	 */
	public void CBHandleFriendEvent(String sUserID, int nChangeType, String sFriendId) 
	{
		if(callback != null)
		{
			callback.CBHandleFriendEvent(wrapper, sUserID, nChangeType, sFriendId);
		}
	}

	private void CBHandleRemoteData(long lAppObj, int nType) {
		if(callback!=null)
			callback.CBHandleRemoteData(wrapper, lAppObj, nType);
	}
	
	/**
	 * Native methods are bound by name and signature, so renaming or changing any of them breaks
	 * the link to the library.
	 */
	private native int StartP2PNative(String sConfPath, String sLoginId, String sProductKey, int pushport, String localXmppServerIp);
	private native void StopP2PNative();
	/**
	 * StartP2P calls this to fill the cached SoftwareId.
	 */
	public native String GetSoftwareId();
	public native String NewMuc();
	public native boolean JoinMuc(String sMucId);
	public native boolean Invite2Muc(String sHostId, String sIdFull, String sNickName);
	public native boolean RejectMuc(String sHostId, String sIdFull, String sNickName);
	public native int  SendMessage(String sIDFull, String sMessage, int messageId, boolean isChat, boolean isWebMessage);
	public native int  SendGroupMessage(String sIDFull, String sMessage);
	public native long GetNativeP2PHandle();

	private native int AccessTokenNative(int nPlatformId, String sUserId, String sPassword, String sAppId);
	private native int LoginNative(int nPlatformId, String sLoginId, String sPassword, String sDeviceId, String sDeviceType, String sDisplayName);
	private native int RegisterNative(int nPlatformId, boolean bActivate, String sAccount, String sPassword, String sDeviceIdType, String sDeviceName);
	private native int LogoutNative(boolean bDelete);
	private native int ResendEmailNative(String sAccount);
	private native int ForgetPasswordNative(String sAccount); 
	private native int UpdateDeviceInfoNative(String sDeviceId, String sDeviceName, int nDeviceType, int nDevicePlatform, int nLocation);
	private native int RemoveDeviceInfoNative(String sDeviceId, boolean bRemoveAll);
	/**
	 * Repeated calls yield successive pages; GetDeviceList keeps calling while each page holds
	 * exactly 100 entries.
	 */
	private native DeviceInfo[] GetDeviceListNative();
	private native DeviceInfo GetNasDeviceInfoNative(String sLoginId);
	public native int		StartLANPattern(String sDesId, String sSrcID);
    public native void		StopLANPattern();

	private native int AddFriendNative(String sName, String sDeviceName);
	private native int RemoveFriendNative(String sName, int nDeviceId);
	private native String[] GetFriendListNative(); 
	
	private native String		Getp2pIdNative();

	public native int			SetNetworkStatus(boolean bOnline); //true: online; false: offline
	public native int			UpdateClientStatus(); //update online status
	private native long			SendFileToNative(String sIDFull, String sFilePath, long startOffset, boolean withHead, boolean bDemo);
	private native boolean		IsLANP2PNodeNative(String sDesIDFull);
	
	public native int			IsStopped(long lAppObj);
	private native boolean		SendDataNative(long lAppObj, byte[] data, int nTimeOut, boolean sizeReserved);
	private native byte[]		RecvDataNative(long lAppObj, int length, boolean sizeReserved, int nTimeOut);
	private native boolean		RecvData1Native(long lAppObj, byte[] buff, int expectedLength, boolean sizeReserved, int timeout);
	private native boolean		CancelFileSessionNative(long lSession);
	private native TransSessionStatus GetFileSessionStatusNative(long lSession);
	//AppObject
	private native long			CreateAppObjByFullIdNative(String sFullId);
	private native void			DestroyAppObjNative(long lAppObj);
	private native int			GetConnectTypeNative(long lAppObj);
	private native void			StopNative(long lAppObj);
	private native String		GetPeerIdNative(long lAppObj);
	private native long			GetAppIdNative(long lAppObj);
	private native long			GetSpeedNative(long lAppObj);
	private native long			GetReceivedLenNative(long lAppObj);
	public native void SetLogMode(boolean bEnable, boolean bError);
	public native String GetIpFrom();
	public native String GetSdkVersion();
	public native int FriendAccept(String sUserID, boolean bAccept);
	public native int CheckUserExist(String sAccount);
	private native String GetGoogleTrackingID();
	/**
	 * Returns one key's value from the conf file; StartP2P uses it to read xmpp_server_ip.
	 */
	private native String AnalyzeConfFile(String charConfRealPath, String strKey);
	public native String GetToken();
    public native void HideOtherProductNode(boolean bHide);
}
