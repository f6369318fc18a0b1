/*
 * Wraps the LeCam SDK in static calls for the signed-in user's device list, service and purchase
 * packages, account changes, device settings, sharing and groups. Loading the class loads the
 * native libraries and runs init once. Each method that calls the SDK, apart from init itself,
 * first retries init when lecamInited is false, then passes the token and user name held by
 * UserSession. Purchase packages are cached in a static array that getPurchaseInfoList fills and
 * findCachedPurchaseInfo reads, while device lists are fetched from the server on every call.
 * Failures mostly come back as null, false or -1 rather than as exceptions.
 */
package com.arcsoft.privarex.purchase;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.StoragePaths;
import com.arcsoft.privarex.analytics.ConnectionStep;
import com.arcsoft.privarex.analytics.EventType;
import com.arcsoft.privarex.analytics.FlowInfo;
import com.arcsoft.privarex.analytics.StatisticUtils;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.closeli.data.DeviceInfoBean;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.Profile;
import com.arcsoft.esd.Ret_CourseInfo;
import com.arcsoft.esd.Ret_GetActivityList;
import com.arcsoft.esd.Ret_GetDeviceList;
import com.arcsoft.esd.Ret_GetRelayIPList;
import com.arcsoft.esd.Ret_GetServicePurList;
import com.arcsoft.esd.Ret_ShareDevice;
import com.arcsoft.esd.ServiceInfo;
import com.arcsoft.esd.ServicePurInfo;
import com.arcsoft.esd.Setting;
import com.arcsoft.esd.ShareDeviceInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseManager {
	/**
	 * Set only by init. While it is false, many methods skip their SDK call and return their
	 * failure value instead.
	 */
	private static boolean lecamInited = false;
	/**
	 * Holds the last package list from a successful getPurchaseInfoList fetch. It is replaced
	 * wholesale, not merged, and is not keyed by device, so it holds the packages of whichever
	 * srcId was fetched last.
	 */
	private static ServicePurInfo[] purchaseInfos;
	/**
	 * Searched by findCachedServiceInfo before getServiceInfo goes to the server; while it is null
	 * every lookup misses. getAllServiceList declares a local of the same name, so its result does
	 * not land here.
	 */
	private static ServiceInfo[] serviceInfos;
	
	static {
		// The native libraries are loaded before init runs, because init calls straight into
		// LeCam. If init fails here, later calls retry it lazily.
		DeviceUtils.loadLibrary("stlport_shared");
		DeviceUtils.loadLibrary("crypto.so");
		DeviceUtils.loadLibrary("ssl.so");
		DeviceUtils.loadLibrary("ESD");
		
		init();
	}
	
	/**
	 * Passes the data and cache directories, the product key and secret, and the flow info to
	 * LeCam.Init, and stores the outcome in lecamInited. On success the timeout is set to 30, the
	 * value most calls use. The method can be called again after a failure, and a later success
	 * flips the flag for every caller.
	 */
	public static boolean init() {
		lecamInited = LeCam.Init(StoragePaths.getDataPath(), StoragePaths.getCachePath(), AppConfig.DefaultVideoSize.getProductKey(), 
				AppConfig.DefaultVideoSize.getProductSecret(), true, false, FlowInfo.getFlowInfo(IPCamApplication.getContext()));
		if (lecamInited) {
			LeCam.SetCurlTimeout(30);
		}
		
		return lecamInited;
	}
	
	/**
	 * If init still fails, the level is dropped without any error. 65535 is handled as a special
	 * value: the SDK level becomes 3 and the log file path is set as well. Any other value is
	 * passed through unchanged.
	 */
	public static void setLogLevel(int level) {
		if (!lecamInited)
			init();
		
		if (!lecamInited)
			return;
		
		if (level != 65535)
			LeCam.SetLogLevel(level);
		else {
			LeCam.SetLogLevel(3);
			LeCam.SetLogFilePath("");
		}			
	}
	
	/**
	 * Same query as the overload below, with an empty caseType.
	 */
	public static synchronized LinkedHashMap<String, DeviceInfo> getDeviceInfoList(boolean isForcedRefresh) {
		return getDeviceInfoList(isForcedRefresh, "");
	}

    /**
     * Queries the server on every call with a timeout of 60, and sends the base and extra service
     * ID arrays built below; isForcedRefresh is only logged. Returns a map keyed by sDeviceID in
     * server order. Returns null when init fails, when the SDK returns null or a non-zero ret, and
     * also when ret is 0 but the device array is null, since the map is then never created.
     */
    public static synchronized LinkedHashMap<String, DeviceInfo> getDeviceInfoList(boolean isForcedRefresh, String caseType) {

        Logger.debug("PurchaseManager", "getDeviceInfoList enter, refresh=" + isForcedRefresh);
        LinkedHashMap<String, DeviceInfo> deviceList = null;

        if (!lecamInited)
            init();

        if (lecamInited) {
            LeCam.SetCurlTimeout(60);
            String userToken = UserSession.getToken();
            Logger.debug("PurchaseManager", String.format("getDeviceInfoList: user=[%s], refresh=[%s]", UserSession.userName, isForcedRefresh));
			int[] arrBaseDataId = PurchaseManager.getBaseServiceTypes();
			int[] arrExtraDataId = PurchaseManager.getExtraServiceTypes();
            Ret_GetDeviceList deviceinfos = LeCam.GetDeviceList(userToken, "", UserSession.userName, caseType, arrBaseDataId, arrExtraDataId);
            // A server failure and a failed init both reach the caller as null, so callers cannot
            // tell them apart.
            if (deviceinfos == null || (deviceinfos != null && deviceinfos.ret != 0)) {
                Logger.debug("PurchaseManager",
                        String.format("getDeviceInfoList return, devices=[%s], ret=[%s]", deviceinfos, deviceinfos == null ? "unknown" : deviceinfos.ret));
                return null;
            }

            if (deviceinfos.deviceList != null) {
                // The map is sized to the server's count, so skipped devices simply leave it
                // smaller.
                deviceList = new LinkedHashMap<String, DeviceInfo>(deviceinfos.deviceList.length);

                for (DeviceInfo deviceinfo : deviceinfos.deviceList) {
                    Logger.debug("PurchaseManager", "getDeviceInfoList camera list sort : name:" + deviceinfo.sDeviceName + ", sDeviceID:" + deviceinfo.sDeviceID);
                    // A device is dropped when it carries a product key that differs, ignoring
                    // case, from this app's key. A device with an empty or null key is kept. For
                    // example, with app key "A1", a device key of "a1" is kept and "B2" is
                    // dropped.
                    if (!TextUtils.isEmpty(deviceinfo.sProductKey) && !deviceinfo.sProductKey.equalsIgnoreCase(AppConfig.DefaultVideoSize.getProductKey())) {
                        Logger.debug("PurchaseManager", "do not matched key: " + deviceinfo.sProductKey);
                        continue;
                    }

                    // A repeated sDeviceID replaces the earlier value but keeps the first one's
                    // position, because LinkedHashMap keeps insertion order when a key is put
                    // again.
                    deviceList.put(deviceinfo.sDeviceID, deviceinfo);
                }
            }
            else {
                Logger.debug("PurchaseManager", "get device list return success but list is empty");
            }
        } else {
            Logger.debug("PurchaseManager", "LeCam have not been inited");
            return null;
        }

        return deviceList;
    }


    /**
     * Service ID 2 always comes first, and 23 is appended when AppConfig.supportBaseService23 is
     * set, giving {2} or {2, 23}. The list is copied into an int[] because GetDeviceList takes a
     * primitive array.
     */
    public static int[] getBaseServiceTypes() {
        ArrayList<Integer> baseServiceIdList = new ArrayList<Integer>();
        baseServiceIdList.add(2);
        if(AppConfig.supportBaseService23){
            baseServiceIdList.add(23);
        }

        int[] baseServiceIdArray = new int[baseServiceIdList.size()];
        for (int i = 0; i < baseServiceIdArray.length; i++) {
            baseServiceIdArray[i] = baseServiceIdList.get(i);
        }

        return baseServiceIdArray;
    }

    /**
     * Appends 53, 52, 79 and 80, in that fixed order, for each flag that is enabled. All four
     * enabled gives {53, 52, 79, 80}; none enabled gives an empty array, not null.
     */
    public static int[] getExtraServiceTypes() {
        ArrayList<Integer> baseServiceIdList = new ArrayList<Integer>();
        if(AppConfig.supportExtraService53){
            baseServiceIdList.add(53);
        }

        if(AppConfig.supportExtraService52){
            baseServiceIdList.add(52);
        }

        if(AppConfig.supportExtraService79){
            baseServiceIdList.add(79);
        }
 
        if(AppConfig.supportExtraService80){
        	baseServiceIdList.add(80);
        }

        int[] baseServiceIdArray = new int[baseServiceIdList.size()];
        for (int i = 0; i < baseServiceIdArray.length; i++) {
            baseServiceIdArray[i] = baseServiceIdList.get(i);
        }

        return baseServiceIdArray;
    }

    /**
     * Only a forced refresh reaches the server; when isForcedRefresh is false the method logs and
     * returns null without checking anything else. Unlike getDeviceInfoList, it sends an empty
     * caseType, matches sDeviceID ignoring case and applies no product-key filter. A null result,
     * a non-zero ret or a null array all end as null.
     */
    public static synchronized DeviceInfo getDeviceInfoBySrcId(String srcId, boolean isForcedRefresh) {
		Logger.info("PurchaseManager", 
				String.format("getDeviceInfoBySrcId enter, srcId=[%s], refresh=[%s]", srcId, isForcedRefresh));
		// An empty or null srcId returns null before init is even tried.
		if (TextUtils.isEmpty(srcId)) {
			Logger.debug("PurchaseManager", "getDeviceInfoBySrcId failed, srcId is null");
			return null;
		}
		
		if (!lecamInited)
			init();
		
		if (lecamInited) {
			if (isForcedRefresh) {
				LeCam.SetCurlTimeout(60);
				String userToken = UserSession.getToken();
				int[] arrBaseDataId = PurchaseManager.getBaseServiceTypes();
				int[] arrExtraDataId = PurchaseManager.getExtraServiceTypes();

				Ret_GetDeviceList deviceinfos = LeCam.GetDeviceList(userToken, "", UserSession.userName,
						"", arrBaseDataId, arrExtraDataId);
				if (deviceinfos != null && deviceinfos.ret == 0 && deviceinfos.deviceList != null) {
					for (DeviceInfo deviceinfo : deviceinfos.deviceList) {
						if (srcId.equalsIgnoreCase(deviceinfo.sDeviceID)) {
							return deviceinfo;
						}
					}
				}
			}
			
			Logger.debug("PurchaseManager", "getDeviceInfoBySrcId end, not found srcId: " + srcId);
		} else {
			Logger.debug("PurchaseManager", "LeCam have not been inited");
		}
		
		return null;
	}
	
	/**
	 * Goes through getDeviceInfoList, so the product-key filter applies and every call is a full
	 * server query. Returns the first device whose sDid equals did, ignoring case, or null
	 * otherwise.
	 */
	public static synchronized DeviceInfo getDeviceInfoByDid(String did, boolean isForcedRefresh) {
		Logger.debug("PurchaseManager", String.format("getDeviceInfoById enter: did=[%s], refresh=[%s]", did, isForcedRefresh));
		
		LinkedHashMap<String, DeviceInfo> messageData = getDeviceInfoList(isForcedRefresh);
		if (messageData != null) {
			Collection<DeviceInfo> collection = messageData.values();
			for (DeviceInfo deviceItem : collection) {
				if (deviceItem.sDid.equalsIgnoreCase(did)) {
					Logger.debug("PurchaseManager", String.format("getDeviceInfoByDid success: did=[%s]", did));
					return deviceItem;
				}
			}
		}
		
		Logger.debug("PurchaseManager", String.format("getDeviceInfoByDid failed: did=[%s]", did));
		return null;
	}
	
	/**
	 * Checks the static cache first. On a miss it asks the server for serviceID and returns the
	 * first entry whose iServiceID matches, without storing that entry in the cache. Entries with
	 * other IDs are logged and skipped. The result stays null when init fails, when the SDK
	 * returns null or when nothing matches.
	 */
	public static ServiceInfo getServiceInfo(int serviceID) {
		Logger.debug("PurchaseManager", "getServiceInfo enter: " + serviceID);
		ServiceInfo serviceInfo = findCachedServiceInfo(serviceID);
		if (serviceInfo == null) {
			if (!lecamInited)
				init();

			if (lecamInited) {
				LeCam.SetCurlTimeout(30);
				String userToken = UserSession.getToken();
				Logger.debug("PurchaseManager", String.format("getServiceInfo: %s, %s", "", serviceID));
				ServiceInfo[] result = LeCam.GetServiceList(userToken, serviceID);
				if (result != null) {
					for (ServiceInfo info : result) {
						if (info.iServiceID == serviceID) {
							Logger.debug("PurchaseManager", "service info found");
							return info;
						}

						Logger.debug("PurchaseManager", "service id do not matched: " + info.iServiceID);
					}
				}
				else {
					Logger.debug("PurchaseManager", "GetServiceList return null");
				}
			} else {
				Logger.debug("PurchaseManager", "LeCam have not been inited");
			}

			Logger.debug("PurchaseManager", "getServiceInfo failed");
		}

		return serviceInfo;
	}

	/**
	 * Returns the SDK's array as it comes, or null when init fails or the SDK returns null.
	 * Nothing is filtered or cached.
	 */
	public static ServiceInfo[] getAllServiceList(int serviceID){
		ServiceInfo[] serviceInfos = null;
		if (!lecamInited)
			init();
		
		if (lecamInited) {
			LeCam.SetCurlTimeout(30);
			String userToken = UserSession.getToken();
			Logger.debug("PurchaseManager", String.format("getAllServiceList start, id=[%s]", serviceID));
			serviceInfos = LeCam.GetServiceList(userToken, serviceID);
			if (serviceInfos != null) {
				Logger.debug("PurchaseManager", String.format("getAllServiceList success, size=[%s]", serviceInfos.length));
			} else {
				Logger.debug("PurchaseManager", "getAllServiceList return null");
			}
		} else {
			Logger.debug("PurchaseManager", "LeCam have not been inited");
		}
		return serviceInfos;
		
	}
	
	/**
	 * Scans the static array in order and returns the first entry with the given ID. Returns null
	 * when the array is null or has no match.
	 */
	public static ServiceInfo findCachedServiceInfo(int serviceID) {
		ServiceInfo result = null;
		if (serviceInfos == null)
			return result;
		
		for (ServiceInfo info : serviceInfos) {
			if (info.iServiceID == serviceID) {
				result = info;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * A fetch happens only when the cache is null or refresh is true; otherwise the cached array
	 * is returned with no server call, whatever srcId is. A successful fetch filters by product
	 * key and price, then replaces the cache, even with an empty array. A failed fetch returns
	 * null but leaves the previous cache in place. When init fails, the current cache, possibly
	 * null, is returned.
	 */
	public static ServicePurInfo[] getPurchaseInfoList(String srcId, boolean refresh) {
		Logger.info("PurchaseManager", String.format("getPurchaseInfoList enter: %s, %s", srcId, refresh));
		if (!lecamInited)
			init();
		
		if (lecamInited) {
			if (purchaseInfos == null || refresh) { // if do not need refresh, get data from cache
				// call from sdk to get data
				LeCam.SetCurlTimeout(30);
				String userToken = UserSession.getToken();
				Logger.debug("PurchaseManager", 
						String.format("getPurchaseInfoList: %s, %s, %s", "", srcId, UserSession.userName));
				Ret_GetServicePurList result = LeCam.GetServicePurchaseList(userToken, srcId, UserSession.userName);
				List<ServicePurInfo> packageInfos = new ArrayList<ServicePurInfo>();
				// A ret of 0 with a null servicePurList counts as failure, whereas an empty array
				// becomes an empty cache.
				if (result != null && result.ret ==0 && result.servicePurList != null) {
					for (ServicePurInfo purchaseInfo : result.servicePurList) {
						if (!TextUtils.isEmpty(purchaseInfo.sProductKey) && !purchaseInfo.sProductKey.equalsIgnoreCase(AppConfig.DefaultVideoSize.getProductKey())) {
							Logger.info("PurchaseManager", "do not matched key: " + purchaseInfo.sProductKey);
							continue;
						}
						
						// only keep packages priced below 200
						if ((double)(200 - purchaseInfo.dPrice) > 0.0001f) {
							packageInfos.add(purchaseInfo);
						}else{
							Logger.info("PurchaseManager", "do not matched key: " + purchaseInfo.sProductKey);
						}
					}
					
					// The array is built from the filtered list, so purchaseInfos holds no empty
					// slots for skipped entries.
					purchaseInfos = new ServicePurInfo[packageInfos.size()];
					packageInfos.toArray(purchaseInfos);
				}
				else {
					Logger.debug("PurchaseManager", 
							String.format("GetServicePurhcaseList return, servicePurInfos=[%s], ret=[%s]", result, result == null ? "unknown" : result.ret));
					return null;
				}
			}
			else {
				Logger.info("PurchaseManager", "Do not need to refresh data");
			}
		} else {
			Logger.error("PurchaseManager", "LeCam have not been inited");
		}
		
		Logger.info("PurchaseManager", "getPurchaseInfoList end, size: " + (purchaseInfos != null ? purchaseInfos.length : 0));
		return purchaseInfos;
	}
	
	/**
	 * Looks in the cache first. On a miss it forces getPurchaseInfoList to refetch for srcId, then
	 * searches the refreshed cache. A cache hit may come from a list fetched for another srcId,
	 * because the cache is not keyed by device. If the refetch fails, the older cache is searched
	 * again and may still miss.
	 */
	public static ServicePurInfo getPurchaseInfo(String srcId, int serviceID) {
		Logger.info("PurchaseManager", String.format("getPurchaseInfo enter: %s, %s", srcId, serviceID));
		ServicePurInfo servPurInfo = findCachedPurchaseInfo(serviceID);
		if (servPurInfo == null) {
			if (!lecamInited)
				init();
			
			if (lecamInited) {
				// The return value is ignored; the search below reads the static cache that this
				// fetch has just replaced.
				getPurchaseInfoList(srcId, true);				
				servPurInfo = findCachedPurchaseInfo(serviceID);
			} else {
				Logger.error("PurchaseManager", "LeCam have not been inited");
			}
			
			Logger.info("PurchaseManager", "getPurchaseInfo end: " + (servPurInfo != null));
		}
		
		return servPurInfo;
	}
	
	/**
	 * Returns null when the SDK returns null, a non-zero ret or empty data. When init fails, it
	 * returns a new, empty DeviceInfoBean instead. On success the first activity is copied into
	 * the bean: activityId into name, activityName into model, description into firmware, postUrl
	 * into serial and indexUrl into ip.
	 */
	public static DeviceInfoBean getH5Activity() {
		if (!lecamInited)
			init();
		DeviceInfoBean device = new DeviceInfoBean();

		if (lecamInited) {
			Ret_CourseInfo mCourseInfo = LeCam.H5ActivityList(UserSession
					.getToken());
			if (mCourseInfo == null) {
				Logger.debug("PurchaseManager",
						"No H5Activity list, info=[null]");
				return null;
			} else {
				if (mCourseInfo.ret != 0
						|| TextUtils.isEmpty(mCourseInfo.sData)) {
					Logger.debug("PurchaseManager", String.format("No H5Activity list, ret=[%s], data=[%s]", mCourseInfo.ret, mCourseInfo.sData));
				} else {
					String data = mCourseInfo.sData;
					try {
						// The payload is parsed twice because its "data" member may be a JSON
						// object or a string holding one, and optString yields the text in either
						// case.
						JSONObject mObject = new JSONObject(data);
						String Data = mObject.optString("data");
						JSONObject mDataObject = new JSONObject(Data);
						String activityList = "activityList";
						JSONArray mActivityList = mDataObject
								.getJSONArray(activityList);
						String activityId = "activityId";
						String activityName = "activityName";
						String descriptioncontent = "description";
						String postUrl = "postUrl";
						String indexUrl = "indexUrl";
						// only the first activity is read
						for (int j = 0; j < 1; j++) {
							JSONObject oj = (JSONObject) mActivityList.get(j);
							device.setName(oj.optString(activityId));
							device.setModel(oj.optString(activityName));
							device.setFirmware(oj.optString(descriptioncontent));
							device.setSerial(oj.optString(postUrl));
							device.setIp(oj.optString(indexUrl));
						}
					} catch (JSONException e) {
						Logger.error("PurchaseManager", e.getMessage() + " json data");
					}
					return device;
				}
			}
			return null;
		} else {
			return device;
		}
	}
	
	/**
	 * The same first-match scan as findCachedServiceInfo, run over the package cache instead.
	 */
	public static ServicePurInfo findCachedPurchaseInfo(int serviceID) {
		ServicePurInfo result = null;
		if (purchaseInfos == null)
			return result;
		
		for (ServicePurInfo info : purchaseInfos) {
			if (info.iServiceID == serviceID) {
				result = info;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Returns -1 without contacting the server when init fails; otherwise returns the SDK code
	 * unchanged. servicePurchaseInfo must not be null, because its service ID is read.
	 */
	public static int serviceCheck(String srcId, ServicePurInfo servicePurchaseInfo) {
		int iRet = -1;
		Logger.info("PurchaseManager", String.format("serviceCheck enter: %s", srcId));
		if (!lecamInited)
			init();
		
		if (lecamInited) {
			LeCam.SetCurlTimeout(30);
			String userToken = UserSession.getToken();
			Logger.info("PurchaseManager", 
					String.format("ServiceCheck: %s, %s, %s, %s", "", srcId, UserSession.userName, servicePurchaseInfo.iServiceID));
			iRet = LeCam.ServiceCheck(userToken, srcId, UserSession.userName, servicePurchaseInfo.iServiceID);
			Logger.info("PurchaseManager", "serviceCheck end, result: " + iRet);
		} else {
			Logger.error("PurchaseManager", "LeCam have not been inited");
		}
		
		return iRet;
	}
	
	/**
	 * Works like serviceCheck but also sends the package's price and both coupon codes, with the
	 * same -1 on a failed init and the same non-null requirement.
	 */
	public static int priceCheck(String srcId, ServicePurInfo servicePurchaseInfo) {
		int iRet = -1;
		Logger.info("PurchaseManager", String.format("priceCheck enter: %s", srcId));
		if (!lecamInited) 
			init();
		
		if (lecamInited) {
			LeCam.SetCurlTimeout(30);
			String userToken = UserSession.getToken();
			Logger.info("PurchaseManager", 
					String.format("PriceCheck: %s, %s, %s, %s, %s, %s, %s", "", srcId, 
							UserSession.userName, servicePurchaseInfo.iServiceID, 
							servicePurchaseInfo.dPrice, servicePurchaseInfo.sCouponcode1,
							servicePurchaseInfo.sCouponcode2));
			iRet = LeCam.PriceCheck(userToken, srcId, 
					UserSession.userName, servicePurchaseInfo.iServiceID, 
					servicePurchaseInfo.dPrice, servicePurchaseInfo.sCouponcode1,
					servicePurchaseInfo.sCouponcode2);
			Logger.info("PurchaseManager", "priceCheck end, result: " + iRet);
		} else {
			Logger.error("PurchaseManager", "LeCam have not been inited");
		}
		
		return iRet;
	}

	/**
	 * Returns an empty string when init fails. As a side effect it sets the timeout to 30, which
	 * matters when it is called right after a method that raised the timeout.
	 */
	public static String getLastErrorString(){
		String error = "";

		if (!lecamInited)
			init();

		if (lecamInited) {
			LeCam.SetCurlTimeout(30);
			error = LeCam.GetLastErrorString();
		}

		return error;
	}

	/**
	 * Returns -1 when init fails. Otherwise it sends the argument with the language code and the
	 * product key. Step1 is recorded before the SDK call and Step2 after it, whatever the result.
	 */
	public static int forgotPassword(String forgotPassword) {
		Logger.info("PurchaseManager", "forgotPassword enter: " + forgotPassword);
		int nRet = -1;

		if (!lecamInited)
			init();

		if (lecamInited) {
			LeCam.SetCurlTimeout(30);
			Logger.info("PurchaseManager", "ForgetPassword: " + forgotPassword);
			StatisticUtils.recordStep(EventType.ForgetPassword, ConnectionStep.Step1);
			nRet = LeCam.ForgetPassword(forgotPassword, LanguageCodes
					.getLangCode(true), AppConfig.DefaultVideoSize.getProductKey());
			StatisticUtils.recordStep(EventType.ForgetPassword, ConnectionStep.Step2);
			Logger.info("PurchaseManager", "ForgetPassword end, result: "
					+ nRet);
		} else {
			Logger.error("PurchaseManager", "LeCam have not been inited");
		}

		return nRet;
	}

	/**
	 * Sends the token, the account, both passwords and the full user ID built from context. The
	 * statistics steps bracket the call, and the method returns -1 if init fails.
	 */
	public static int updatePassword(Context context, String account, String oldPsd, String newPsd) {	
		Logger.info("PurchaseManager", String.format("updatePassword enter: %s", account));
		int nRet = -1;
		
		if (!lecamInited)
			init();
		
		if (lecamInited) {
			LeCam.SetCurlTimeout(30);
			StatisticUtils.recordStep(EventType.ChangePassword, ConnectionStep.Step1);
			Logger.info("PurchaseManager", String.format("UpdatePassword: %s", account));
			nRet = LeCam.UpdatePassword(UserSession.getToken(), account, oldPsd, newPsd, P2pManager.buildFullUserId(context));
			Logger.info("PurchaseManager", "updatePassword end, result: " + nRet);
			StatisticUtils.recordStep(EventType.ChangePassword, ConnectionStep.Step2);
		} else {
			Logger.error("PurchaseManager", "LeCam have not been inited");
		}
		
		return nRet;
	}
	
	/**
	 * The SDK takes newEmail before password, the reverse of this method's parameter order,
	 * followed by the product key.
	 */
	public static int changeEmail(Context context, String password, String newEmail) {
		Logger.info("PurchaseManager", String.format("changeEmail enter:%s", newEmail));
		int nRet = -1;
		
		if (!lecamInited)
			init();
		
		if (lecamInited) {
			LeCam.SetCurlTimeout(30);
			StatisticUtils.recordStep(EventType.ChangeEmail, ConnectionStep.Step1);
			Logger.info("PurchaseManager", 
					String.format("changeEmail: %s, %s", "", newEmail));
			nRet = LeCam.ChangeEmail(UserSession.getToken(), newEmail, password, AppConfig.DefaultVideoSize.getProductKey());
			Logger.info("PurchaseManager", "changeEmail end, result: " + nRet);
			StatisticUtils.recordStep(EventType.ChangeEmail, ConnectionStep.Step2);
		} else {
			Logger.error("PurchaseManager", "LeCam have not been inited");
		}
		
		return nRet;
	}

	/**
	 * Uses a timeout of 150, the longest in this class. unbind true is sent as 0 and false as 1.
	 * Only 0 from the SDK counts as success; any other code logs the SDK's last error and returns
	 * false.
	 */
	public static boolean unregisterDevice(String did, String srcId, boolean unbind) {
		if (!lecamInited)
			init();

		boolean bRet = false;
		if (lecamInited) {
			Logger.info("PurchaseManager", String.format("UnregisterDevice start unregister: srcId=[%s], did=[%s]", srcId, did));
			LeCam.SetCurlTimeout(150);
			int result = LeCam.DeviceUnregistration(UserSession.getToken(), did, UserSession.userName, srcId,
					unbind ? 0 : 1);
			Logger.info("PurchaseManager", "UnregisterDevice result: " + result);
			if (result == 0)
				bRet = true;
			else
				Logger.error("PurchaseManager", "UnregisterDevice error message: " + LeCam.GetLastErrorString());
		} else {
			Logger.error("PurchaseManager", "LeCam have not been inited");
		}
		return bRet;
	}
	
	/**
	 * Calls GetSDKVersion even when init has failed.
	 */
	public static String getSdkVersion() {
		if (!lecamInited)
			init();
		
		String version = LeCam.GetSDKVersion();
		Logger.info("PurchaseManager", "Purchase version: " + version);
		return version;
	}

	/**
	 * deviceInfo must not be null, because its sDeviceID and sDid are passed along with the token
	 * and -1. Returns null when init fails or the SDK returns no profile.
	 */
	public static Profile getCurrentSetting(DeviceInfo deviceInfo) {
		Profile profile = null;
		if (!lecamInited)
			init();

		if (lecamInited) {
			profile = Setting.GetCurrentSetting(deviceInfo.sDeviceID,
					deviceInfo.sDid, UserSession.getToken(), -1);
			if (profile != null)
				Logger.info("PurchaseManager",
						"GetCurrentSetting return profile : " + profile.toString());
			else
				Logger.info("PurchaseManager", "GetCurrentSetting return profile : null");
		} else {
			Logger.error("PurchaseManager", "LeCam have not been inited");
		}
		
		return profile;
	}
	
	/**
	 * Same as getCurrentSetting, but takes the two IDs directly instead of a DeviceInfo.
	 */
	public static Profile getCurrentSettingByIds(String deviceId, String did) {
		Logger.debug("PurchaseManager", String.format("GetCurrentSetting start, device=[%s], did=[%s]", deviceId, did));
		Profile profile = null;
		if (!lecamInited)
			init();

		if (lecamInited) {
			profile = Setting.GetCurrentSetting(deviceId, did, UserSession.getToken(), -1);
			Logger.debug("PurchaseManager", String.format("GetCurrentSetting end, result=[%s]", (profile != null)));
		} else {
			Logger.error("PurchaseManager", "LeCam have not been inited");
		}
		
		return profile;
	}

	/**
	 * nRet starts at 1, so a failed init reports a non-zero code, and setCameraOn treats only 0 as
	 * saved. The current time in milliseconds is passed as a string along with the full user ID.
	 * The log line calls getLastErrorString, which also resets the timeout to 30.
	 */
	public static int saveSetting(String srcId, Profile profile, int[] path) {
		int nRet = 1;
		if (!lecamInited)
			init();

		if (lecamInited) {
			nRet = Setting
					.SaveSettingByPaths(srcId, UserSession.getToken(), path, profile,
							P2pManager.buildFullUserId(IPCamApplication
									.getContext()), String.valueOf(System
									.currentTimeMillis()), -1);
			Logger.info("PurchaseManager",
					"SaveSettingByPaths result : " + nRet + " error string : "
							+ PurchaseManager.getLastErrorString());
		} else {
			Logger.error("PurchaseManager", "LeCam have not been inited");
		}

		return nRet;
	}

	/**
	 * Uses the fixed type 1793 with the caller's subType. When runSettingTaskDirectly is set, the
	 * task is started at once with start(); otherwise it is submitted to the shared
	 * SaveSettingTaskManager instance. Unlike the overload below, this one does not try init
	 * first.
	 */
	public static void postRequest(String srcId, int subType, Object value,
			SettingCallback cb) {
		if(AppConfig.runSettingTaskDirectly){
			new SaveSettingTask(srcId, 1793,
					subType, value, cb).start();
		} else {
			SaveSettingTaskManager.getInstance().submit(
				new SaveSettingTask(srcId,
						1793, subType, value,
						cb));
		}
	}

	/**
	 * Same dispatch as the overload above, with a caller-given type and after an init retry.
	 */
	public static void postRequest(String srcId, int type, int subType,
			Object value, SettingCallback cb) {
		if (!lecamInited)
			init();
		
		if(AppConfig.runSettingTaskDirectly){
			new SaveSettingTask(srcId, type, subType, value, cb).start();
		} else {
			SaveSettingTaskManager.getInstance().submit(
				new SaveSettingTask(srcId, type, subType, value, cb));
		}
	}

	/**
	 * Calls the SDK even if init failed and returns its code unchanged.
	 */
	public static int rebootDevice(String srcId) {
		if (!lecamInited)
			init();

		Logger.debug("PurchaseManager", String.format("Reboot camera start: srcId=[%s]", srcId));
		int nRet = Setting.RebootDevice(srcId, UserSession.getToken());
		Logger.debug("PurchaseManager", String.format("Reboot camera end: result=[%s]", nRet));
		return nRet;
	}

	/**
	 * A ret of 0 returns only the first shared entry, and any non-zero ret gives null.
	 */
	public static ShareDeviceInfo sharePrivateDevice(String srcId, String sharedemail, String deviceName) {
		if (!lecamInited)
			init();

		Ret_ShareDevice result = LeCam.DevicePrivateShare(srcId, sharedemail, deviceName);
		if (result.ret != 0) {
			return null;
		} else {
			return result.shareDevices[0];
		}
	}

	/**
	 * Same as sharePrivateDevice, but returns the whole shareDevices array from the batch call.
	 */
	public static ShareDeviceInfo[] sharePrivateDeviceBatch(String srcId, String sharedemail, String deviceName) {
		if (!lecamInited)
			init();

		Ret_ShareDevice result = LeCam.DevicePrivateShareBatch(srcId, sharedemail, deviceName);
		if (result.ret != 0) {
			return null;
		} else {
			return result.shareDevices;
		}
	}
	
	/**
	 * Types 1, 2, 4 and 5 forward the share token, while types 3 and 6 send an empty string
	 * instead. Any other type skips the SDK and returns false because result stays -1. Only a
	 * result of 0 gives true.
	 */
	public static boolean cancelShare(String srcId, String token, int cancleType) {
		boolean bRet = false; 
		if (!lecamInited)
			init();
		
		Logger.debug("PurchaseManager", String.format("cancel shared camera start, id=[%s], share=[%s], type=[%s]", srcId, token, cancleType));
		String userToken = UserSession.getToken();
		int result = -1;
		switch (cancleType) {
		case 1:
			result = LeCam.DeviceShareCancel(userToken, srcId, token, 1);
			break;
		case 2:
			result = LeCam.DeviceShareCancel(userToken, srcId, token, 2);
			break;
		case 3:
			result = LeCam.DeviceShareCancel(userToken, srcId, "", 3);
			break;
		case 4:
			result = LeCam.DeviceShareCancel(userToken, srcId, token, 4);
			break;
		case 5:
			result = LeCam.DeviceShareCancel(userToken, srcId, token, 5);
			break;
		case 6:
			result = LeCam.DeviceShareCancel(userToken, srcId, "", 6);
			break;
		default:
			break;				
		}
		Logger.debug("PurchaseManager", String.format("cancel shared camera end, ret=[%s]", result));
		if(result == 0) bRet = true;
		return bRet;
	}
	
	/**
	 * Calls DevicePublicShare only when init has succeeded, and returns the SDK's object as it
	 * comes.
	 */
	public static Ret_ShareDevice sharePublicDevice(String srcId) {
		Ret_ShareDevice mShareDevice = null; 
		
		if (!lecamInited)
			init();
		
		Logger.debug("PurchaseManager", String.format("share camera public start, srcId=[%s]", srcId));
		if (lecamInited) {
			mShareDevice = LeCam.DevicePublicShare(srcId);
		}
		
		Logger.debug("PurchaseManager", String.format("share camera public end, ret=[%s], id=[%s]", mShareDevice.ret, mShareDevice.jniDataID));
		return mShareDevice;
	}
	
	/**
	 * Always sends 1 as the status argument, and returns -1 when init fails.
	 */
	public static int updateRateStatus(String srcId) {
		int nRet = -1;
		
		if (!lecamInited)
			init();
		
		if (lecamInited) {
			Logger.debug("PurchaseManager", String.format("update rate status start, srcId=[%s]", srcId));
			nRet = LeCam.UpdateRateStatus(UserSession.getToken(), srcId, 1);
			Logger.debug("PurchaseManager", String.format("update rate status end, result=[%s]", nRet));
		} else {
			Logger.debug("PurchaseManager", "update rate status failed, not inited.");
		}
		
		return nRet;
	}
	
	/**
	 * Sends the product key, secret and version, and returns the SDK's string; the log treats null
	 * as failure.
	 */
	public static String getProductKeyInfo() {
		String info = null;
		
		if (!lecamInited)
			init();
		
		Logger.debug("PurchaseManager", "get Product Key Info start");
		info = LeCam.GetProductKeyInfo(AppConfig.DefaultVideoSize.getProductKey(), AppConfig.DefaultVideoSize.getProductSecret(), AppConfig.DefaultVideoSize.getProductVersion());
		Logger.debug("PurchaseManager", String.format("get Product Key Info end, success=[%s]", (info != null)));
		
		return info;
	}

	/**
	 * Fetches the public shared devices for this app's product key.
	 */
	public static Ret_ShareDevice getPublicShareDevices() {
		Ret_ShareDevice returnData = null;
		
		if (!lecamInited)
			init();
		
		Logger.debug("PurchaseManager", "get public camera start");
		returnData = LeCam.GetPublicShareDevices(AppConfig.DefaultVideoSize.getProductKey());
		Logger.debug("PurchaseManager", String.format("get public camera end, ret=[%s], size=[%s]", returnData.ret, (returnData.shareDevices != null) ? returnData.shareDevices.length : 0));
		
		return returnData;
	}

	public static Ret_GetActivityList getPurchaseActivityList(String hemuAccountId,
													String hemuAccountType) {
		if (!lecamInited)
			init();

		Logger.debug("PurchaseManager",  "get hemu purchase activity start");
		Ret_GetActivityList returnData = LeCam.GetActivityList(hemuAccountId, hemuAccountType);
		Logger.debug("PurchaseManager", String.format("get hemu purchase activity end, ret=[%s]", returnData.ret));

		return returnData;
	}

	/**
	 * The SDK takes userId first, then camera_uuid, userType and the product ID, an order that
	 * differs from this method's parameters.
	 */
	public static Ret_CourseInfo bindWiredCamera(String camera_uuid, String userType, String userId) {
		if (!lecamInited)
			init();
		Ret_CourseInfo returnData = LeCam.BindWiredCameraInfo(userId, camera_uuid, userType, AppConfig.DefaultVideoSize.getProductId());
		Logger.debug("PurchaseManager", "startAddC20TypeCamera bind result" + returnData);
		return returnData;
	}

	/**
	 * Returns null without calling the SDK when the token is empty or null. Otherwise it sends the
	 * token with null, null and -1, and returns the SDK result, which may itself be null.
	 */
	public static Ret_GetRelayIPList getRelayIPList()
	{
		if (!lecamInited)
			init();

		Logger.debug("PurchaseManager", "GetRelayIPList start");

		Ret_GetRelayIPList result = null;

		String userToken = UserSession.getToken();

		if(TextUtils.isEmpty(userToken))
		{
			Logger.debug("PurchaseManager", "GetRelayIPList end, empty token");
			return result;
		}

		result = LeCam.GetRelayIPList(userToken, null, null, -1);

		if(result != null)
		{
			Logger.debug("PurchaseManager", "GetRelayIPList return " + result.ret);
		}
		else
		{
			Logger.debug("PurchaseManager", "GetRelayIPList return null");
		}

		return result;
	}

	public static Ret_CourseInfo groupAddOrUpdate(String groupUuid,
                                                  String membersUuid, String groupName, String dataVersion) {
		if (!lecamInited)
			init();

		// Arguments pass straight through in the order this method receives them.
		Ret_CourseInfo returnData = LeCam.GroupAddOrUpdate(groupUuid, membersUuid, groupName, dataVersion);
		Logger.debug("PurchaseManager", "groupAddOrUpdate result " + returnData.ret);
		return returnData;
	}

	public static Ret_CourseInfo getGroupList(String userId) {
		if (!lecamInited)
			init();
		
		Ret_CourseInfo returnData = LeCam.GroupGetList(userId);
		Logger.debug("PurchaseManager", String.format("get group list end, ret=[%s]", returnData.ret));

		return returnData;
	}

	public static int deleteGroup(String dataVersion, String groupUuid) {
		if (!lecamInited)
			init();

		// dataVersion comes before groupUuid, both here and in the SDK call.
		int returnData = LeCam.GroupDelete(dataVersion, groupUuid);
		Logger.debug("PurchaseManager", "groupDelete result" + returnData);
		return returnData;
	}
	
	public static Ret_CourseInfo postToHemu(String cameraUuid, String detectionType){
		if (!lecamInited)
			init();
		
		// A null result is logged as null and returned without any further check.
		Ret_CourseInfo returnData = LeCam.PostToHemu(UserSession.getToken(), cameraUuid, detectionType);
		Logger.debug("PurchaseManager", String.format("postToHemu result = [%s]", returnData == null ? null : Integer.valueOf(returnData.ret)));
		return returnData;
	}

	/** Turns the camera on (status 1) or off (status 4) and waits for the save; true when it was saved. */
	public static boolean setCameraOn(String srcId, boolean on) {
		Profile profile = new Profile();
		profile.iStatus = on ? 1 : 4;
		// saveSetting returns 1 when init fails, so this method returns false in that case too.
		return saveSetting(srcId, profile, new int[] { 3 }) == 0;
	}
}
