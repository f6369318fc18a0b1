/*
 * Sets up the native update module, checks cameras and clients for updates, and reports camera
 * update progress. UpdateInit calls the native init once right away and may start a background
 * thread that later resolves the configured server address and calls init again with it.
 * CheckMultiCamera splits large camera lists into blocks of 40, then gathers paged native results
 * into one array, checking the native status and done flags between calls. Most other members are
 * direct native calls that return int codes, compared with the UPDATE_ constants, or result holder
 * objects.
 */
package com.arcsoft.esd;

import java.net.InetAddress;
import java.util.ArrayList;

public class Update {
	/**
	 * These use the same numbering as the SETTING_ codes, except there is no code 7.
	 */
	public static final int UPDATE_SUCCESS = 0;
	public static final int UPDATE_ERR_NOTINIT = 1;
	public static final int UPDATE_ERR_INVALIDARG = 2;
	public static final int UPDATE_ERR_CURLFAILED = 3;
	public static final int UPDATE_ERR_HTTPNORETURN = 4;
	public static final int UPDATE_ERR_CURLTIMEOUT = 5;	
	public static final int UPDATE_ERR_NOTCONNECT  = 6; 
	public static final int UPDATE_ERR_OTHERERROR = 11;
	
	public static boolean UpdateInit(final String sConfFilePath, String sAlgorithm, int iVerificationLevel, int iUseProxy, boolean bCfg, String sProxyUserPwd) {   		
		// The first native init passes null for the server IP, and the caller gets only this
		// call's result.
		boolean ret = InitNative(sConfFilePath, sAlgorithm, iVerificationLevel, iUseProxy, null, sProxyUserPwd);
		if(ret && bCfg){
			// Runs only when the first init succeeded and bCfg is set. It keeps working after
			// UpdateInit returns, so the resolved address is applied later.
			new Thread(){
				public void run(){
					try{
						// The counter is checked after each poll inside the loop: values 10 down
						// to 0 pass and -1 fails. That allows at most 13 reads of the config key
						// and 12 sleeps of 100 ms (about 1.2 s), and the 13th read is dropped even
						// if it is non-null.
						int iSleepCnt = 10;
						String sCfgServerIP = AnalyzeConfFile(sConfFilePath, "auto_update_server_ip");
						while(sCfgServerIP == null )
						{
							Thread.sleep(100);
							sCfgServerIP = AnalyzeConfFile(sConfFilePath, "auto_update_server_ip");
							if(iSleepCnt-- < 0)
								return;
						}
						// Turns a host name or literal into a numeric address; if that fails, it
						// throws and the catch below ends the thread with no further init.
						InetAddress ia = InetAddress.getByName(sCfgServerIP);
						// The second init passes only the resolved address, with nulls and zeros
						// for every other setting.
						InitNative(null, null, 0, 0, ia.getHostAddress(), null);
					}catch (Exception e){
						
					}
				}
			}.start();
		}
		return ret;
	}
	static native String AnalyzeConfFile(String sConfFilePath, String sCfgServerIP);
	static native boolean  InitNative(String sConfFilePath, String sAlgorithm, int iVerificationLevel, int iUseProxy, String sCfgServerIP, String sProxyUserPwd);
	
	/**
	 * Being static synchronized, it lets only one caller at a time run its chain of native calls,
	 * which depend on one another through the status and done queries.
	 */
	public static synchronized CheckCameraRet[] CheckMultiCamera(String sServerIP, int iUseProxy, CheckCameraInfo[] pCheckCameraInfoList){
		CheckCameraRet[] ret = null;
		// Null or empty input returns null without calling native code.
		if(pCheckCameraInfoList == null || pCheckCameraInfoList.length == 0)
			return ret;
		
		CheckCameraRet[] tmpRetList = null;        
		CheckCameraInfo[] tmpInfo = null;
		
		int iBlockCounts = 40;
		int iInfoList = pCheckCameraInfoList.length;
		int iIndex = 0;
		// Example with 95 entries: blocks 0-39 and 40-79 are sent as non-last, then entries 80-94
		// go as the last block. With 40 or fewer entries, the else branch sends the whole list at
		// once.
		if(iInfoList > iBlockCounts){
			iIndex = 0;
			while(iInfoList > iBlockCounts){
				tmpInfo = new CheckCameraInfo[iBlockCounts];
				for(int i = 0; i < iBlockCounts; i++){
					tmpInfo[i] = pCheckCameraInfoList[iIndex*iBlockCounts+i];
				}
				// The return value of each non-last call is ignored and only the native status is
				// checked. A non-zero status returns null, because tmpRetList is still null at
				// this point.
				CheckMultiCameraNative(false, iBlockCounts, pCheckCameraInfoList.length, tmpInfo, sServerIP, iUseProxy);
				int iRet = CheckMultiCameraRet();
				if(iRet != 0){
					return tmpRetList;
				}
				
				iInfoList -= iBlockCounts;
				++iIndex;
			}
			// The remainder always holds 1 to 40 entries, because the loop stops once 40 or fewer
			// remain.
			tmpInfo = new CheckCameraInfo[iInfoList];
			for(int i = 0; i < iInfoList; i++){
				tmpInfo[i] = pCheckCameraInfoList[iIndex*iBlockCounts+i];
			}
			tmpRetList = CheckMultiCameraNative(true, iBlockCounts, pCheckCameraInfoList.length, tmpInfo, sServerIP, iUseProxy);
		}
		else{
			// Every call passes the full input length as iListSize, whatever the block holds.
			tmpRetList = CheckMultiCameraNative(true, iBlockCounts, pCheckCameraInfoList.length, pCheckCameraInfoList, sServerIP, iUseProxy);
		}
		
		ArrayList list = null;
		int tmplen = 0;
		// Keeps asking for more result pages until native code reports done or returns null; the
		// first page goes into the list on the first pass.
		while(tmpRetList != null && !CheckMultiCameraDone()){
			if(list == null){
				list = new ArrayList();
				list.add(tmpRetList);
				tmplen = iBlockCounts;
			}
			
			// Later calls pass the whole input list again with bIsLast set to true.
			tmpRetList = CheckMultiCameraNative(true, iBlockCounts, pCheckCameraInfoList.length, pCheckCameraInfoList, sServerIP, iUseProxy);
			if(tmpRetList != null){
				list.add(tmpRetList);
				tmplen +=tmpRetList.length;
			}
		}
		
		if(list != null){
			// Each page is copied at offset i*40, so every page except the last must hold 40
			// entries; pages of 40, 40 and 15 fill a 95-entry array.
			ret = new CheckCameraRet[tmplen];
			for(int i = 0; i < list.size(); i++){
				CheckCameraRet[] p = (CheckCameraRet[])list.get(i);
				for(int j = 0; j < p.length; j++){
					ret[i * iBlockCounts + j] = p[j];
				}
			}
		}
		else{
			// With no extra pages, the single result array is returned as is.
			ret = tmpRetList;
		}
		
		// This keeps the two outcomes apart: null means a non-zero native status, while success
		// with no results gives an empty array.
		if(ret == null  && CheckMultiCameraRet() == 0){
			ret = new CheckCameraRet[0];
		}
			
		return ret;
	} 
	
	private static native int CheckMultiCameraRet();
	private static native boolean CheckMultiCameraDone();
	private static native CheckCameraRet[] CheckMultiCameraNative(boolean bIsLast, int iBlockCounts, int iListSize, CheckCameraInfo[] pCheckCameraInfoList, String sServerIP, int iUseProxy);
	
	public static native int CameraUpdateInfo(String sDeviceID, String sAuthorization, String sFactoryVersion, String sSoftVersion,int version_relation, String clientType);        
	public static native UPDATE_CameraUpdateInfo GetCameraUpdateStatus(String sDeviceID);
	private static native CheckClientRet[] CheckClientNative(String[] sDeviceIDList, boolean bIsAPP, String sClientType, String sClientKey);
	public static native int UpdateCameraStatus(String sDeviceID, String sAuthorization, int iStatus);
	public static native Ret_UpdateCameraDownloadStatus UpdateCameraDownloadStatus(String sDeviceID, String sAuthorization,String sClientType, String sUpdateID, UPDATE_CameraUpdateInfo info);
	public static native int UpdateCameraInfo(String sDeviceID, String sAuthorization, String sTitle, String sMac, String sFactoryVersion, String sSoftVersion, String sDescription);
	/**
	 * This deprecated overload forwards all arguments and passes a fixed string as sServerIP.
	 */
	@Deprecated
	public static CheckCompatibilityRet CheckCompatibility(String sDeviceID, String sFactoryVersion, String sSoftVersion, String[] components, boolean bWithDetailInfo)
	{
		return CheckCompatibility(sDeviceID, sFactoryVersion, sSoftVersion, components, bWithDetailInfo, "privarex");
	}
	public static native CheckCompatibilityRet CheckCompatibility(String sDeviceID, String sFactoryVersion, String sSoftVersion, String[] components, boolean bWithDetailInfo, String sServerIP);
	public static native String UpdateGetLastErrorString();
	public static native void SetFlowInfo(String sFlowInfo);     
	
	/**
	 * Returns null without calling native code when the client type or key is null; sDeviceIDList
	 * is passed on without checks.
	 */
	public static CheckClientRet[] CheckClient(String[] sDeviceIDList, boolean bIsAPP, String sClientType, String sClientKey)
	{
		CheckClientRet[] pRet = null;
		if(sClientType != null && sClientKey != null)
			pRet = CheckClientNative(sDeviceIDList, bIsAPP, sClientType, sClientKey);
		return pRet;
	}
	
}
