/*
 * Wraps a native library behind static methods: most calls go straight to native code, while Init,
 * GetCameraList and GetStoreList add Java logic. Init runs the native init and, on success, starts
 * a thread that polls the conf file for a server address, resolves it and calls InitNative again
 * with only that IP. The two list methods request pages of 40 through a native call that returns a
 * continuation id in jniDataID, repeat while that id is positive, and merge the pages into one
 * array on the last reply. No state is held on the Java side apart from constants.
 */
package com.arcsoft.esd;

import java.net.InetAddress;
import java.util.ArrayList;

public class PrivarexSMB {

//-------------------------------------------------------------------
//      ERROR CODE
//-------------------------------------------------------------------
	public static final int PrivarexSMB_SUCCESS				    =	0;      
	public static final int PrivarexSMB_ERR_NOTINIT        		=	1;   //not init
	public static final int PrivarexSMB_ERR_INVALIDARG     		=	2;   //invalid argument
	public static final int PrivarexSMB_ERR_CURLFAILED    		=	3;   //curl error
	public static final int PrivarexSMB_ERR_HTTPNORETURN  		=	4;   //http not return
	public static final int PrivarexSMB_ERR_CURLTIMEOUT   		=	5;   //curl timeout

	public static final int PrivarexSMB_ERR_NOTCONNECT          	=	6;   //not connected
	
	public static final int PrivarexSMB_ERR_OTHERERROR          	=	11;  //other error	

	/**
	 * sPrivarexSMBIp is passed as null on the first init and as a resolved address on the later
	 * re-init.
	 */
	static native int InitNative(String sConfPath, int iPort, int iWaitTimeout, String sPrivarexSMBIp);
	
	/**
	 * Returns the first InitNative result at once; the IP re-init happens later on another thread,
	 * so this value says nothing about whether it ran. Any non-zero result skips the conf-file
	 * thread.
	 */
	public static int Init(String sConfPath, int iPort, int iWaitTimeout) {
		int result = InitNative(sConfPath, iPort, iWaitTimeout, null);
		if (result == PrivarexSMB_SUCCESS) {
			analyzePrivarexConf(sConfPath);
		}
		
		return result;
	}
	// Waits in the background for the server address from the conf file, then re-inits with its resolved IP
	private static void analyzePrivarexConf(final String sConfPath)
	{

		Thread thread = new Thread() {
			public void run() 
			{
				try
				{
					// Retry budget: the check after each read sees 10 down to -1, so the thread
					// returns on the twelfth poll, after about 1.2 s of sleeping.
					int i = 10;
					String privarexSMB_server_ip = AnalyzeConfFile(sConfPath,"privarexSMB_server_ip");
					while (privarexSMB_server_ip == null)
					{
						Thread.sleep(100);
						privarexSMB_server_ip = AnalyzeConfFile(sConfPath,"privarexSMB_server_ip");
						if (i-- < 0)
						{
							return;
						}
					}
					// getByName accepts a host name or literal address and getHostAddress yields
					// its textual IP; an UnknownHostException here, or an InterruptedException
					// from sleep, lands in the empty catch and no re-init happens.
					InetAddress address = InetAddress.getByName(privarexSMB_server_ip);
					// The re-init carries only the IP, with a null conf path and zero port and
					// timeout.
					InitNative(null, 0, 0, address.getHostAddress());
				}
				catch (Exception e)
				{

				}
			}
		};
		// Init does not join this thread, so it returns while polling may still be running.
		thread.start();
	}
	static native String AnalyzeConfFile(String sConfPath, String keyvalue);
	public static native int Logout();
	public static native Ret_SMBLogin Login(String sUsername, String sPassword, String sDeviceToken);
	public static native int UpdateAccountAndToken(String sUsername, String sDeviceToken);
	public static native int ChangePassword(String sUsername, String sPassword);

	public static native int FindPassword(String sAccount);
	public static native int GetDeviceCheckCode(String sAreaCode, String sPhoneNo, String sEmailAddr);
	public static native int VerifyDeviceCheckCode(String sAreaCode, String sPhoneNo, String sCheckCode);
	public static native Ret_SMBGetCameraCount        GetCameraCount        (int iFlag, int IsOnlyGetOnlineCount, int iFollowType);
	
	public static native int WhetherCameraFollowed    (int iUserID, int iStoreNo, int iFollowType);
	public static native int AddUserFollow            (int iUserID, int iStorNo, String sDeviceSerialNo);
	public static native int DeleteUserFollow         (int iUserID, int iStorNo, String sDeviceSerialNo);
	public static native int AddUserPrivilege		  (int iUserID, int iStorNo, String sDeviceSerialNo);
	public static native int DeleteUserPrivilege      (int iUserID, int iStorNo, String sDeviceSerialNo);

	/**
	 * The first call passes data id -1 and asks for 40 entries; a negative jniDataID returns that
	 * reply untouched, and so does a zero id, because the loop then never runs.
	 */
	public static Ret_SMBCameraList GetCameraList(int iFlag, int iOnLineType, int iPageNum) {
		
		Ret_SMBCameraList sRetList = GetCameraListNative(-1, 40, iFlag, iOnLineType, iPageNum);
		Ret_SMBCameraList sResRetList = sRetList;
		if (sRetList.jniDataID < 0)
		{
			return sResRetList;
		}
		
		// Running total for the merged array; the first page is counted as a full 40 when the loop
		// first runs.
		int iCameraCount = 0;
		SMBCameraInfo[] cameraInfoList = null;
		ArrayList<Object> cameraInfoListArray = null;
		// fetch further pages of 40 while the native side reports more data
		while (sResRetList.cameraInfoList != null && sResRetList.jniDataID > 0) {
			if (cameraInfoListArray == null)
			{
				cameraInfoListArray = new ArrayList<Object>();
				cameraInfoListArray.add(sResRetList.cameraInfoList);
				iCameraCount += 40;
			}
			// Each follow-up passes the previous reply's id; the new reply replaces sResRetList,
			// so the returned object's other fields come from the last native call.
			sResRetList = PrivarexSMB.GetCameraListNative(sResRetList.jniDataID, 40, iFlag, iOnLineType, iPageNum);
			// A null list here adds nothing and ends the loop on the next check.
			if (sResRetList.cameraInfoList != null)
			{
				cameraInfoListArray.add(sResRetList.cameraInfoList);
				iCameraCount += sResRetList.cameraInfoList.length;
			}
		}
		if (cameraInfoListArray != null)
		{
			// Example: pages of 40, 40 and 15 give a count of 95, and page i is copied starting at
			// i*40 (0, 40, 80), which relies on every page but the last holding exactly 40
			// entries.
			cameraInfoList = new SMBCameraInfo[iCameraCount];
			int i = 0, j, n = cameraInfoListArray.size();
			for (i = 0; i < n; i++)
			{
				SMBCameraInfo[] cameraInfos = (SMBCameraInfo[])cameraInfoListArray.get(i);
				int iNum = cameraInfos.length;
				for (j = 0; j < iNum; j++)
				{
					cameraInfoList[i * 40 + j] = cameraInfos[j];
				}
			}
			// Only the list field of the last reply is replaced with the merged array.
			sResRetList.cameraInfoList = cameraInfoList;
		}
		
		return sResRetList;
	}
	/**
	 * Same paging and merge as GetCameraList, applied to store lists with the same 40-entry page
	 * size and offset rule.
	 */
	public static Ret_GetStoreList GetStoreList(int iFlag, int iOnLineType, int iPageNum) {
		
		Ret_GetStoreList sRetList = GetStoreListNative(-1, 40, iFlag, iOnLineType, iPageNum);
		Ret_GetStoreList sResRetList = sRetList;
		if (sRetList.jniDataID < 0)
		{
			return sResRetList;
		}
		
		int iStoreCount = 0;
		StoreInfo[] storeInfoList = null;
		ArrayList<Object> storeInfoListArray = null;
		// fetch further pages of 40 while the native side reports more data
		while (sResRetList.storeList != null && sResRetList.jniDataID > 0) {
			if (storeInfoListArray == null)
			{
				storeInfoListArray = new ArrayList<Object>();
				storeInfoListArray.add(sResRetList.storeList);
				iStoreCount += 40;
			}
			sResRetList = PrivarexSMB.GetStoreListNative(sResRetList.jniDataID, 40, iFlag, iOnLineType, iPageNum);
			if (sResRetList.storeList != null)
			{
				storeInfoListArray.add(sResRetList.storeList);
				iStoreCount += sResRetList.storeList.length;
			}
		}
		if (storeInfoListArray != null)
		{
			storeInfoList = new StoreInfo[iStoreCount];
			int i = 0, j, n = storeInfoListArray.size();
			for (i = 0; i < n; i++)
			{
				StoreInfo[] storeInfos = (StoreInfo[])storeInfoListArray.get(i);
				int iNum = storeInfos.length;
				for (j = 0; j < iNum; j++)
				{
					storeInfoList[i * 40 + j] = storeInfos[j];
				}
			}
			sResRetList.storeList = storeInfoList;
		}
		
		return sResRetList;
	}

	/**
	 * iDataID is -1 for a first request or a previous reply's jniDataID; iGetPageNum is the page
	 * size, which both Java wrappers set to 40.
	 */
	private static native Ret_SMBCameraList GetCameraListNative(int iDataID, int iGetPageNum, int iFlag, int iOnLineType, int iPageNum);
	private static native Ret_GetStoreList GetStoreListNative(int iDataID, int iGetPageNum, int iFlag, int iOnLineType, int iPageNum);
	public static native Ret_GetStoreList GetStoreInfo(int iFlag, int iOnLineType, int iPageNum);
	public static native Ret_AddressList GetProvinceList(int iCountyNo, int iCountryNo);
	public static native Ret_AddressList GetCityList(int iCountyNo, int iProvinceNo, int iCountryNo);
	public static native Ret_AddressList GetCountyList(int iCountyNo, int iCityNo, int iCountryNo);

//-------------------------------------------------------------------
//      euRequestClass
//-------------------------------------------------------------------
	public static final int euRC_All		                    = 1;
	/**
	 * Request class values run consecutively from 1, so 0 is not among the defined classes.
	 */
	public static final int euRC_Province		                = 2;
	public static final int euRC_City		                    = 3;
	public static final int euRC_County		                    = 4;
	public static final int euRC_Keyword		                = 5;
	public static final int euRC_UserId     		            = 6;
	public static final int euRC_StoreId    		            = 7;
	public static final int euRC_NotSetStore    		        = 8;
	public static final int euRC_NoUserprivilege				= 9;
	public static final int euRC_PrivarexCameraId                = 10;
	
}
