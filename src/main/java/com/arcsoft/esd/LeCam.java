/*
 * Exposes a native SDK to Java: most members are static native methods, and a few Java wrappers
 * drive sequences of native calls. Init runs a local native init and, when bHttpsEnable is true,
 * starts a thread that polls the config file for a server name, resolves it through DNS and calls
 * the native init again with that address. Login and AppLogin make a native login and then read
 * the token and ids through separate native getters. The list wrappers call a native fetch
 * repeatedly, requesting 100 entries at a time, and merge the chunks into one array, stopping on a
 * done flag or a zero page id. BulkDeviceList first uploads its ids in batches of 50, chaining the
 * handle that each upload returns.
 */
package com.arcsoft.esd;

import java.net.InetAddress;
import java.util.ArrayList;

/**
 * The class holds no mutable fields. The synchronized wrappers lock on LeCam.class, so no other
 * synchronized LeCam method can run between a native call and the native getters that read its
 * results.
 */
public class LeCam {
    /**
     * Status codes for the int results of native calls. The Java wrappers here compare against
     * LECAM_SUCCESS (0) only; any other value is passed back to the caller unchanged.
     */
    public static final int LECAM_SUCCESS = 0;
    public static final int LECAM_ERR_NOTINIT = 0x01;
    public static final int LECAM_ERR_INVALIDARG = 0x02;
    public static final int LECAM_ERR_CURLFAILED = 0x03;
    public static final int LECAM_ERR_HTTPNORETURN = 0x04;
    public static final int LECAM_ERR_CURLTIMEOUT = 0x05;
    public static final int LECAM_ERR_NOTCONNECT = 0x06;
    public static final int LECAM_ERR_OTHERERROR = 0x0B;

    public static final int OS_Android = 0x02;
    public static final int OS_Android_CHN = 0x09;
    public static final int OS_Android_NoGP = 0x08;

    public static final int Subs_Default = 0x00;
    public static final int Subs_SetAll = 0x01;
    public static final int Subs_CancelAll = 0x02;

    public static final int Dev_All = 0x0006;
    public static final int Dev_User = 0x0005;
    public static final int Dev_PrivateShare_User = 0x0004;
    public static final int Dev_PubAndPriNoUser = 0x0003;
    public static final int Dev_PrivateShare_NoUser = 0x0002;
    public static final int Dev_PublicShare = 0x0001;
    /**
     * Dev_MsgDuplex (3) equals Dev_MsgSend | Dev_MsgReceive (1 | 2). These three reuse the values
     * of Dev_PubAndPriNoUser, Dev_PrivateShare_NoUser and Dev_PublicShare, so a bare value does
     * not tell the two groups apart.
     */
    public static final int Dev_MsgDuplex = 0x0003;
    public static final int Dev_MsgReceive = 0x0002;
    public static final int Dev_MsgSend = 0x0001;

    /**
     * Returns only the result of the first, local InitNative call. The second init runs later on a
     * background thread, and its outcome, including any exception or failure, never reaches the
     * caller. If the first init fails, or bHttpsEnable is false, no thread is started.
     */
    public static boolean Init(final String sIniPath, final String sCrtPath,
                               final String sProductKey, final String sProductSecret,
                               final boolean bCurlInit, final boolean bHttpsEnable,
                               final String flowInfo) {
        // The domain argument is null here; the server address is supplied only by the later call
        // on the background thread.
        boolean ret = InitNative(sIniPath, sCrtPath, sProductKey, sProductSecret, null, bCurlInit,
                flowInfo);    //本地初始化

        if (ret && bHttpsEnable) {
            // A separate thread keeps the config polling and the blocking DNS lookup off the
            // caller, so Init returns without waiting for either.
            Thread startThread = new Thread() {
                public void run() {
                    try {
                        // This is the retry budget. The check i-- < 0 sees 10 down to -1, so the
                        // loop returns on its twelfth pass, after about 1.2 s of 100 ms sleeps,
                        // and the second init never runs. That return happens even if the read on
                        // that same pass found a value.
                        int i = 10;
                        String sDomainName = AnalyzeConfFile(sIniPath,
                                "lecam_purchase_server_ip");    //读取配置文件里的域名

                        // A null from the config lookup is treated as not yet available, so the
                        // file is read again after a short sleep instead of giving up at once.
                        while (sDomainName == null) {
                            sleep(100);
                            sDomainName = AnalyzeConfFile(sIniPath,
                                    "lecam_purchase_server_ip");    //读取配置文件里的域名

                            if (i-- < 0) {
                                return;
                            }
                        }

                        // getByName resolves a host name through DNS and accepts a literal address
                        // as it is; getHostAddress gives the textual IP that is passed on. An
                        // unknown host throws, and the thread then ends in the empty catch without
                        // the second init.
                        String sServerIP = InetAddress.getByName(sDomainName).getHostAddress();

                        // Arguments follow the native signature: the resolved IP goes into the
                        // domain slot.
                        InitNative(null, sCrtPath,
                                sProductKey, sProductSecret, sServerIP, bCurlInit, flowInfo);
                    }
                    catch (Exception e) {
                    }
                }
            };

            // The thread is neither stored nor joined, so nothing in this class can wait for it or
            // learn whether it succeeded.
            startThread.start();
        }

        return ret;
    }

    /**
     * Synchronized so that no other synchronized LeCam method runs between LoginNative and the two
     * getter calls that follow it. On failure, token and unifiedId stay null. This method never
     * sets did.
     */
    public static synchronized LoginRet Login(final String id, final String psw) {
        LoginRet result = new LoginRet();
        result.ret = LoginNative(id, psw);

        if (result.ret == LECAM_SUCCESS) {
            result.token = GetToken();
            result.unifiedId = GetUnifiedId();
        }

        return result;
    }

    /**
     * Unlike Login, this reads the device id even when the login fails, so did can be set while
     * token stays null. unifiedId is never filled here.
     */
    public static synchronized LoginRet AppLogin(final String token, final String servPubExp,
                                                 final String servModulus, final String clientPubExp) {
        LoginRet result = new LoginRet();
        result.ret = AppLoginNative(token, servPubExp, servModulus, clientPubExp);

        if (result.ret == LECAM_SUCCESS) {
             result.token = AppGetToken();
        }

        result.did = AppGetDid();
        return result;
    }

    /**
     * Gathers the service list in chunks, passing 100 as the count on every native call. Further
     * calls are made until GetServiceListStartDone reports true or a call returns null. If the
     * very first call returns null, the result is an empty array when GetServiceListStartRet is 0,
     * and null otherwise.
     */
    public static synchronized ServiceInfo[] GetServiceList(final String token, final int systemType) {
        int count = 100;
        ServiceInfo[] obj = GetServiceListNative(count, token, systemType);
        // Stays null while only one chunk has arrived, so a single-chunk result is returned as the
        // native array itself, without copying.
        ArrayList<ServiceInfo[]> list = null;
        int iSize = 0;

        // Loops only while the last call returned a chunk and the done flag is still false. If the
        // flag is already true after the first call, that first chunk is returned alone.
        while (obj != null && !GetServiceListStartDone()) {
            if (list == null) {
                list = new ArrayList<ServiceInfo[]>();
                list.add(obj);
                // The first chunk is counted as a full 100 entries rather than by its length. The
                // copy below likewise places chunk i at offset i * 100.
                iSize = count;
            }

            obj = GetServiceListNative(count, token, systemType);

            if (obj != null) {
                list.add(obj);
                iSize += obj.length;
            }
        }

        if (list != null) {
            // For example, chunks of 100, 100 and 37 give iSize 237, and entry 5 of chunk 2 lands
            // at index 2 * 100 + 5 = 205.
            obj = new ServiceInfo[iSize];

            for (int i = 0; i < list.size(); ++i) {
                ServiceInfo[] tmp = list.get(i);

                for (int j = 0; j < tmp.length; ++j) {
                    obj[i * count + j] = tmp[j];
                }
            }
        }
        else if (obj == null) {
            int iRet = GetServiceListStartRet();

            if (iRet == 0) {
                obj = new ServiceInfo[0];
            }
        }

        return obj;
    }

    /**
     * Forwards its four strings, in order, to the first four string parameters of the
     * nine-argument native GetDeviceList. It fills the psw32, didlen and scheduleid slots with
     * empty strings and passes both int arrays unchanged. Unlike the chunked list wrappers, it is
     * not synchronized.
     */
    @Deprecated
    public static Ret_GetDeviceList GetDeviceList(final String uploadcode, final String uuid,
                                                  final String searchkey, final String sort, final int[] inPageInfo, final int[] inSortInfo) {
        return GetDeviceList(uploadcode, uuid, searchkey, sort, "", "", "", inPageInfo, inSortInfo);
    }

    /**
     * Uses the same chunked collection as GetServiceList, but with the invoice native calls and
     * their own done flag and start status. The key and price strings are passed unchanged on
     * every call.
     */
    public static synchronized InvoiceInfo[] GetInvoiceList(final String token, final String serverpulbickey, final String price,
                                                            final String clientpublickey) {
        int count = 100;
        InvoiceInfo[] obj = GetInvoiceListNative(count, token, serverpulbickey, price, clientpublickey);
        ArrayList<InvoiceInfo[]> list = null;
        int iSize = 0;

        while (obj != null && !GetInvoiceListStartDone()) {
            if (list == null) {
                list = new ArrayList<InvoiceInfo[]>();
                list.add(obj);
                // As in GetServiceList, the first chunk is taken to hold the full 100 entries,
                // both for sizing and for placing later chunks.
                iSize = count;
            }

            obj = GetInvoiceListNative(count, token, serverpulbickey, price, clientpublickey);

            if (obj != null) {
                list.add(obj);
                iSize += obj.length;
            }
        }

        if (list != null) {
            obj = new InvoiceInfo[iSize];

            for (int i = 0; i < list.size(); ++i) {
                InvoiceInfo[] tmp = list.get(i);

                for (int j = 0; j < tmp.length; ++j) {
                    obj[i * count + j] = tmp[j];
                }
            }
        }
        else if (obj == null) {
            // A null first chunk with start status 0 means an empty list; any other status makes
            // the method return null.
            int iRet = GetInvoiceListStartRet();

            if (iRet == 0) {
                obj = new InvoiceInfo[0];
            }
        }

        return obj;
    }

    /**
     * Works in two phases. First, ids are uploaded in batches of up to 50 with pageId -2, and each
     * call passes as dataId the jniDataID handle returned by the previous one. Second, devices are
     * read in pages of 100, starting with pageId -1 and then following the jniDataID that each
     * page returns. A null deviceIds returns null without any native call. Not synchronized.
     */
    public static Ret_GetDeviceList BulkDeviceList(final String uploadcode, final String token, final String[] deviceIds) {
        Ret_GetDeviceList result = null;

        if (deviceIds != null) {
            // Starts at -2 before the first upload. After that it holds the handle from the latest
            // upload whose result is kept, and it is passed as dataId to every later call.
            int id = -2;
            int count = 50;
            // count sizes each batch and indexes into deviceIds, while everyTimes advances i. Both
            // are 50, so i always equals batch * count at the top of the loop.
            int everyTimes = 50;
            String[] jniDevIDs = null;

            //分批缓存
            if (deviceIds.length > count) {
                int batch = 0;
                int i = 0;

                while (i < deviceIds.length) {
                    jniDevIDs = new String[count];

                    for (int k = 0; k < count; ++k) {
                        jniDevIDs[k] = deviceIds[batch * count + k];
                    }

                    result = BulkDeviceListNative(-2, count, null, null, jniDevIDs, id);       //分批插入id

                    // The handle is taken before the status check. A failed batch returns its
                    // result at once, and no later batches or pages are requested.
                    id = result.jniDataID;
                    if (result.ret != LECAM_SUCCESS) {
                        return result;
                    }

                    i += everyTimes;

                    if (deviceIds.length - i > everyTimes) {
                        ++batch;
                    } else {
                        ++batch;
                        jniDevIDs = new String[deviceIds.length - i];

                        for (int k = 0; k < deviceIds.length - i; ++k) {
                            jniDevIDs[k] = deviceIds[batch * count + k];
                        }

                        // The object this call returns is discarded. id keeps the handle from the
                        // last full batch, and paging below starts regardless of this call's
                        // status.
                        BulkDeviceListNative(-2, deviceIds.length - i, null, null, jniDevIDs, id);       //分批插入id

                        break;
                    }
                }
            } else {
                // Up to 50 ids go out in one call with the whole array; an empty array is sent
                // with a count of 0. Here the status is checked before the handle is read.
                result = BulkDeviceListNative(-2, deviceIds.length, null, null, deviceIds, id);       //分批插入id

                if (result.ret != LECAM_SUCCESS) {
                    return result;
                }

                id = result.jniDataID;
            }

            // The first page read passes pageId -1 with the upload handle. Its jniDataID then
            // serves as the next page id, and a negative value skips paging and returns this
            // result unchanged.
            result = BulkDeviceListNative(-1, 100, uploadcode, token, null, id);    //传第0页

            if (result.jniDataID >= 0) {
                ArrayList<DeviceInfo[]> list = null;
                int iSize = 0;

                // Paging ends when a page comes back without a list or with jniDataID 0. A null
                // page is not added, but the pages already collected are still merged.
                while (result.deviceList != null && result.jniDataID > 0) {
                    if (list == null) {
                        list = new ArrayList<DeviceInfo[]>();
                        list.add(result.deviceList);
                        // The first page is counted as a full 100, and page i is copied starting
                        // at offset i * 100.
                        iSize = 100;
                    }

                    result = BulkDeviceListNative(result.jniDataID, 100, uploadcode, token, null, id);

                    if (result.deviceList != null) {
                        list.add(result.deviceList);
                        iSize += result.deviceList.length;
                    }
                }

                if (list != null) {
                    DeviceInfo[] allDevices = new DeviceInfo[iSize];

                    for (int i = 0; i < list.size(); ++i) {
                        DeviceInfo[] tmp = list.get(i);

                        for (int j = 0; j < tmp.length; ++j) {
                            allDevices[i * 100 + j] = tmp[j];
                        }
                    }

                    // The merged array replaces the list on the last result object, so ret and
                    // jniDataID are those of the final page call.
                    result.deviceList = allDevices;
                }
            }
        }

        return result;
    }

    /**
     * Pages through shared devices 100 at a time: pageId -1 fetches the first page, and each
     * result's jniDataID names the next page. A negative jniDataID on the first call returns that
     * result unchanged; otherwise the merged pages replace shareDevices on the last result. Not
     * synchronized.
     */
    public static Ret_ShareDevice GetPublicShareDevices(final String strToken) {
        int count = 100;
        Ret_ShareDevice result = GetPublicShareDevicesNative(strToken, -1, count);

        if (result.jniDataID >= 0) {
            ArrayList<ShareDeviceInfo[]> list = null;
            int iSize = 0;

            // A jniDataID of 0 means no further page, so a first page carrying 0 is returned
            // alone.
            while (result.shareDevices != null && result.jniDataID > 0) {
                if (list == null) {
                    list = new ArrayList<ShareDeviceInfo[]>();
                    list.add(result.shareDevices);
                    // Sizing and placement again treat the first page as exactly 100 entries.
                    iSize = count;
                }

                result = GetPublicShareDevicesNative(strToken, result.jniDataID, count);

                if (result.shareDevices != null) {
                    list.add(result.shareDevices);
                    iSize += result.shareDevices.length;
                }
            }

            if (list != null) {
                ShareDeviceInfo[] allShareDevices = new ShareDeviceInfo[iSize];

                for (int i = 0; i < list.size(); ++i) {
                    ShareDeviceInfo[] tmp = list.get(i);

                    for (int j = 0; j < tmp.length; ++j) {
                        allShareDevices[i * count + j] = tmp[j];
                    }
                }

                result.shareDevices = allShareDevices;
            }
        }

        return result;
    }


    /**
     * Init calls this with its ini path and a key name, and treats a null return as not yet
     * available.
     */
    static native String AnalyzeConfFile(final String sIniPath, final String sKey);

    /**
     * Init calls this twice. The first call passes the ini path and a null domain; the background
     * thread then passes a null ini path and the resolved server IP as domain.
     */
    static native boolean InitNative(final String iniPath, final String sCrtPath,
                                     final String productKey, final String productSecret, final String domain,
                                     final boolean bInit, final String productItem);

    public static native void SetLogLevel(int level);

    public static native String GetSDKVersion();

    /**
     * 登录账户
     */
    private static native int LoginNative(final String id, final String psw);
    /**
     * Login reads this, and GetUnifiedId, only after LoginNative returns LECAM_SUCCESS.
     */
    private static native String GetToken();
    private static native String GetUnifiedId();

    private static native int AppLoginNative(final String token, final String servPubExp,
                                             final String servModulus, final String clientPubExp);

    /**
     * AppLogin reads the token only on success, but reads AppGetDid on every call.
     */
    private static native String AppGetToken();
    private static native String AppGetDid();

    public static native int Logout(final String token, final String uploadcode,
                                    final String uuid, final String servpubkey, final String clientpubkey);

    /**
     * GetServiceList calls this in a loop with a count of 100 and checks GetServiceListStartDone
     * between calls. GetServiceListStartRet is read only when the first call returns null.
     */
    private static native ServiceInfo[] GetServiceListNative(final int count, final String token, final int systemType);
    private static native boolean GetServiceListStartDone();
    private static native int GetServiceListStartRet();

    /**
     * GetInvoiceList drives this with a count of 100, checks GetInvoiceListStartDone between
     * calls, and reads GetInvoiceListStartRet only after a null first chunk.
     */
    private static native InvoiceInfo[] GetInvoiceListNative(final int count, final String token,
                                                             final String serverpulbickey, final String price, final String clientpublickey);
    private static native boolean GetInvoiceListStartDone();
    private static native int GetInvoiceListStartRet();

    /**
     * BulkDeviceList calls this in two ways. To upload, it passes pageId -2, a batch of ids, and a
     * null uploadcode and token. To read pages, it passes pageId -1 or a returned jniDataID, a
     * null id array and a count of 100. In both cases dataId carries the upload handle.
     */
    private static native Ret_GetDeviceList BulkDeviceListNative(final int pageId, final int count,
                                                                 final String uploadcode, final String token, final String[] deviceIds,
                                                                 final int dataId);

    /**
     * GetPublicShareDevices calls this first with pageId -1 and then with each returned jniDataID,
     * always with a count of 100.
     */
    private static native Ret_ShareDevice GetPublicShareDevicesNative(final String strToken, final int pageId,
                                                                      final int count);

    public static native void SetFlowInfo(final String sFlowInfo);

    public static native void SetCurlTimeout(final int curlTimeout);

    public static native void SetLogFilePath(final String logPath);

    /**
     * 获取当前SDK最后的错误信息
     * @return 返回错误值
     */
    public static native String GetLastErrorString();

    public static native int UpdateLBSStatus(final String deviceId, final String marketcode,
                                             final String categracetype, final String lpseek, final String sharepath);

    public static native int EnableLBSStatus(final String devicecode, final String uploadcode,
                                             final String accesstoken, final String rincome, final String serverip,
                                             final boolean clientpublickey);

    public static native Ret_GetLBSStatusList[] GetLBSStatusList(final String lepurse, final String framesize,
                                                                 final String serverpulbickey);

    public static native int UpdateRateStatus(final String sDeviceId, final String exreward,
                                              final int iRate);

    public static native int UpdateAlbumSetting(final String accesstoken, final boolean enable,
                                                final long size);
    public static native Ret_GetAlbumSetting GetAlbumSetting(final String devicecode);

    public static native int ChangeEmail(final String lecode, final String oldlecode,
                                         final String accesstoken, final String servpubkey);

    public static native Ret_DeviceMacUpdate DeviceMacUpdate(final String sDeviceId);

    public static native Ret_PrivateShareList GetPrivateShareList(final String account,
                                                                  final String servpubkey);

    public static native Ret_GetRelayIPList GetRelayIPList(final String market,
                                                           final String markettype, final String suiegraceper, final int lpseekdown);

    public static native Ret_GetRelayIPList GetShareRelayIPListHeMu(final String accesstoken,
                                                                    final String sRelayIP);

    public static native Ret_GetServicePurList GetServicePurchaseList(final String sAccessToken,
                                                                      final String sUploadCode, final String sClientPublicKey);

    public static native int UpdatePassword(final String sDeviceId, final String startelay,
                                            final String exchange, final String sServerPublicKey, final String sNewPassword);
    public static native int DeviceShareCancel(final String servpubkey, final String lecode,
                                               final String exchange, final int iSpaceFrame);

    public static native Ret_ShareDevice DevicePrivateShare(final String token, final String deviceId,
                                                            final String account);

    public static native Ret_ShareDevice DevicePrivateShareAll(final String token, final String account);

    public static native Ret_ShareDevice DevicePrivateShareBatch(final String token, final String deviceIds,
                                                                 final String account);

    public static native int FaceModify(final String lecode, final String servpubkey,
                                         final String dids, final String photo, final String facelist,
                                         final String markeinfo);

    public static native int FaceUnregister(final String lecode, final String servpubkey);
    public static native Ret_GetFaceProperty GetFacePropertyList(final String rnbamount,
                                                                 final String servpubkey);
    public static native Ret_GetFaceList[] GetFaceList(final String account,
                                                       final String servpubkey, final String did);

    public static native int FaceUpdatePic(final String ls, final String serverip,
                                           final String servpubkey);

    public static native int AlipayNotification(final String detail, final String serverpulbickey,
                                                final String clientpublickey, final String alipayOrderNo);

    public static native Ret_AlipayOrder AlipayOrder(final String account,
                                                     final String treturn, final String exchange,
                                                     final int iAmount, final double dUSDPrice);

    public static native int DeviceUnregistration(final String clientpublickey,
                                                  final String serverpulbickey, final String lexdockey, final String bodylen,
                                                  final int iSpaceLeft);

    public static native int DeviceSubscription(final String bodydata,
                                                final String rint, final int iType);
    public static native int DeviceUpdate(final String bodydata, final String acc,
                                          final String upbasepath, final String servpubkey, final String ls);

    public static native int UpdateFullRelayIP(final String hmmuis, final String psw,
                                               final String servpubkey, final String uuid, final String uname);

    public static native int QihooPayNotice(final String lepso, final String lels,
                                            final int iAmount, final String price);

    public static native int OrderCancel(final String lecode, final String upbasepath,
                                         final String upbasename, final String fullname);

    public static native int ServiceCheck(final String dauds, final String serverpulbickey,
                                          final String clientpublickey, final int ntncode);

    public static native int PaymentUpdate(final String userID, final String psw,
                                           final String bodylen, final String servpubkey);

    public static native String GetServerUTCTime(final String eventinfo,
                                                 final String type, final String market, final int sub);

    public static native Ret_OrderStatus OrderBack(final String clientpubkey,
                                                   final String serverpulbickey);

    public static native String STBRegister(final String uploadcode);

    public static native Ret_StationRegister StationRegister(final String uuid, final String psw,
                                                             final String st_id, final String stationname, final String datelength);
    public static native String GetProductKeyInfo(final String uploadname,
                                                  final String uploadpath, final String uploadcode);
    public static native Ret_OrderStatus OrderStatus(final String clientpublickey,
                                                     final String exreward, final String forexrate, final String schurmethtype,
                                                     final String serverpubkey, final String tradeno);

    public static native int ForgetPassword(final String stationid, final String email,
                                            final String validationcode);

    public static native int GroupDelete(final String clientpubkey, final String uuid);

    public static native Ret_CourseInfo GroupAddOrUpdate(final String bodydata,
                                                         final String serverpulbickey, final String servpubkey, final String exchange);

    public static native Ret_CourseInfo GroupGetList(final String serverpulbickey);

    public static native int TrialPurchase(final String exchange,
                                           final String exchange_signature, final String transaction_data,
                                           final int iSpaceTotal);

    public static native Ret_CourseInfo GetHuaWeiTree(final String serverpulbickey);

    public static native Ret_CourseInfo GetCourseByDeviceId(final String servpubkey);

    public static native Ret_CourseInfo CarUploadInit(final String clientpublickey,
                                                      final String serverpulbickey, final String servpubkey, final String exchange,
                                                      final String clientpulbickey, final String rnbamount, final long lepso);

    public static native int CarSaveUpload(final String serverpulbickey,
                                           final String exchange, final String upbasepath, final String upbasename);

    public static native int CarUploadCallback(final String uuid,
                                               final String called, final String rnbamount, final String lecode,
                                               final long forexrate, final int iSize);

    public static native int CarCancelUpload(final String serverpulbickey,
                                             final String exchange, final String upbasepath);


    public static native Ret_CourseInfo GetCourseStatisticPeriod(final String servpubkey,
                                                                 final String clientpublickey, final String startXid, final String endXid, final String channelType);

    public static native Ret_CourseInfo GetCourseStatistic(final String clientpublickey,
                                                           final String serverpulbickey);

    public static native Ret_CourseInfo GetBootstrapPage(final String uuid,
                                                         final String servpulbickey);

    /**
     * Overloaded by the two-argument SMBLogout further down; the call site's argument count picks
     * which native is bound.
     */
    public static native int SMBLogout(final String uuid);
    public static native int SMBAddCheckInEvent(final String uuid,
                                                final String psw, final String server, final String serverpulbickey,
                                                final String clientpublickey);

    public static native Ret_CourseInfo SMBListUserPriv(final String servpubkey);

    public static native int PriceCheck(final String uuid, final String psw,
                                        final String server, final int iType, final double dPrice, final String url,
                                        final String servpubkey);

    public static native Ret_CourseInfo OpenRegUserByMobile(final String uuid,
                                                            final String psw);

    public static native Ret_CourseInfo OpenGetAccessToken(final String uuidlen,
                                                           final String wdid, final boolean asn);

    public static native int IOTSmartDevUpdate(final String account,
                                               final String servpubkey, final String servpulbickey, final String bodylen);

    public static native int IOTSmartDevDel(final String gatepulkey,
                                            final String gid);

    public static native int IOTGatewayWiredBind(final String strTime,
                                                 final String strUUID, final String strWDID, final String strSign, final String fwVrs);

    public static native Ret_CourseInfo IOTGatewayWiredGet(final String devtype);

    public static native Ret_CourseInfo IOTSmartDevList(final String servpubkey,
                                                        final String gatepulkey, final String gid);

    public static native Ret_CourseInfo IOTSmartDevADD(final String serverpulbickey,
                                                       final String servpubkey, final String uname);

    public static native int IOTGatewayDevRename(final String wdid,
                                                 final String connect, final String marketinfo);

    public static native int IOTGatewayDevDel(final String wdid,
                                              final String connect);

    public static native Ret_CourseInfo IOTGatewayDevList(final String wdid,
                                                          final String connect);

    public static native Ret_CourseInfo IOTGatewayDevADD(final String uname,
                                                         final String wdid, final String connect, final String marketinfo,
                                                         final String macaddr, final String serverpulbickey, final String extinfo);

    public static native int SMBStarAddCamera(final String serverpulbickey,
                                              final String servpubkey, final String wdid);

    public static native int SMBStarDelCamera(final String serverpulbickey,
                                              final String wdid);

    public static native int SMBUpdatePassword(final String uuid,
                                               final String lecode, final String price);

    public static native int SMBForgetPassword(final String uuid);

    public static native Ret_CourseInfo SMBQueryStore(final String clientpulbickey,
                                                      final String servpulbickey, final String serverpubkey);

    public static native int SMBUpdateStoreLoc(final String uuid,
                                               final String servpubkey, final String clientpublickey,
                                               final String serverpulbickey, final String location);

    public static native Ret_CourseInfo SMBStoreList(final String markettype, final String searchkey);

    public static native int SMBResetPassword(final String uuid,
                                              final String psw, final String url);

    public static native Ret_CourseInfo SMBStoreDeviceList(final String serverpulbickey,
                                                           final String uextypename, final String uexexpand,
                                                           final int[] isSkip, final int[] sortinfo);

    public static native Ret_CourseInfo SMBALLStarCameraList(final String uuid,
                                                             final int[] isSkip, final int[] sortinfo);

    public static native int SMBLogout(final String uuid,
                                       final String ws);

    public static native Ret_CourseInfo SMBGetUserInfo(final String uuid,
                                                       final String psw);

    public static native Ret_CourseInfo SMBLogin(final String uuid,
                                                 final String psw);

    public static native Ret_CourseInfo SceneDeviceListH5(final String uuid,
                                                           final String servpulbickey);

    public static native Ret_CourseInfo SceneDeviceList(final String serverpulkey,
                                                        final String serverpubkey, final int[] isSkip, final int[] sortinfo);

    public static native int SetLanguageService(final String uuid,
                                                final String wdid, final String clientpublickey);

    public static native Ret_CourseInfo SceneAllDeviceList(final String upbaseinfo);

    public static native Ret_CourseInfo H5ActivityList(final String lpur);

    public static native Ret_GetDeviceList GetDevice2rdList(final String clientpublickey,
                                                            final String serverpulbickey, final int[] isSkip, final int[] sortinfo);

    public static native Ret_ShareDevice DevicePublicShare(final String serverpubkey);

    public static native Ret_GetWiredCameraInfo GetWiredCameraInfo(final String locode);

    public static native DeviceCheckRet DeviceCheck(final String sToken,
                                                    final String sLocationCode);

    public static native int MyFoxSettingUpdate(final String servpulbickey,
                                                final String servpubkey, final String lecode, final KeyAndValue[] kv);

    public static native int MyFoxShutterUpdate(final String clientpublickey,
                                                final String serverpulbickey, final String locode, final int iForce);

    public static native int MyFoxBatteryModeUpdate(final String acc,
                                                    final String psw, final String locode, final int iMode);

    public static native Ret_CourseInfo BindWiredCameraInfo(final String servpulbickey,
                                                            final String servpubkey, final String lecode, final String gid);

    public static native int BellWakeUp(final String s);

    public static native int ActivatedCodePurchase(final String startelay,
                                                   final String servpubkey, final String interinfo, final String lexdockey);

    public static native Ret_GetActivityList GetActivityList(final String servpubkey,
                                                             final String clientpublickey);

    /**
     * The deprecated six-argument GetDeviceList overload calls this, with empty strings for psw32,
     * didlen and scheduleid.
     */
    public static native Ret_GetDeviceList GetDeviceList(final String userID,
                                                         final String psw, final String hmmuis, final String uuid,
                                                         final String psw32, final String didlen,
                                                         final String scheduleid,
                                                         final int[] isSkip, final int[] sortinfo);

    public static native Ret_CourseInfo PostToHemu(final String psw,
                                                   final String serverip, final String serverip2);

    public static native Ret_QihooPayInfo QihooPayInfo(final String userID,
                                                       final String psw, final int ntncode, final String serverip);

    public static native Ret_OrderSubmit OrderSubmit(final String psw,
                                                     final String serverip, final String ntncode, final int iSpaceTotal,
                                                     final double fDenorm);


    public static native int AppPayCheck(final String clientpublickey,
                                         final String serverpulbickey, final String lexdockey, final String serverip,
                                         final String serverip2, final int ntncode, final String area);
}
