/*
 * Wraps one shared UPNS client for push-notification registration and for per-account email,
 * message and subscription requests, keeping all state in static fields. initUpns must succeed
 * before the other calls can reach the server. It initialises the client on a background task and,
 * when XGP is configured, runs registration on that same task; registration stores the
 * server-assigned device id that subscribe later sends. The email, message and subscription
 * methods capture the current client, call it on a background task and report the return code and
 * data through ResultCallback. logout drops the client and raises cancelRequested so that running
 * registration loops stop.
 */
package com.arcsoft.privarex.session;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.StoragePaths;
import com.arcsoft.privarex.analytics.ConnectionStep;
import com.arcsoft.privarex.analytics.EventType;
import com.arcsoft.privarex.analytics.StatisticUtils;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.ContextProvider;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.privarex.utils.TimeZoneUtils;
import com.arcsoft.upns.EmailAddressItem;
import com.arcsoft.upns.Ret_AllEmailAvailable;
import com.arcsoft.upns.Ret_GetEmailList;
import com.arcsoft.upns.Ret_GetMessageCount;
import com.arcsoft.upns.Ret_RegisterDevice;
import com.arcsoft.upns.TimeZoneSetting;
import com.arcsoft.upns.UPNS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpnsManager {
    /**
     * Null before initialisation and after logout. initUpns compares its captured copy with this
     * field to detect a logout that happened during Init.
     */
    static UPNS upns = null;
    /**
     * Server-assigned id from the last successful registerDevice. It stays -1 until then, and
     * subscribe sends it as is.
     */
    static int upnsDeviceId = -1;
    /**
     * Set by logout and by subscribe to stop the polling and retry loops in registerXgp;
     * registerXgp clears it when it starts.
     */
    static boolean cancelRequested = false;
    // 0 = not initialized, 1 = initializing, 2 = initialized, 3 = registering, 4 = registered
    static int status = 0;

    /**
     * Does not wait for running tasks. initUpns notices the replaced client, registerXgp notices
     * cancelRequested, and email or message tasks that already hold a client keep using it until
     * they finish.
     */
    public static void logout() {
        Logger.info("UPNSManager", "upns logout");
        cancelRequested = true;
        upns = null;
        status = 0;
    }

    /**
     * Returns at once and does the work in a BaseAsyncTask. A non-empty accessKey selects GCM mode
     * and is sent in place of token.
     */
    public static void initUpns(
            final Context context, final String phoneNumber, final String token, final boolean appEnv, final String accessKey) {
        new BaseAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                final Context appContext = context.getApplicationContext();
                // P2P startup runs before the status check, so it happens even when this call is
                // rejected.
                P2pManager.startP2p(appContext);
                Logger.info("UPNSManager", "upns init start");
                // Only a fully uninitialised manager may start. A second call while initialising,
                // registering or registered only logs and returns.
                if (status != 0) {
                    Logger.warn("UPNSManager", "init failed, invalid status: " + status);
                } else {
                    status = 1;
                    // logout sets upns to null, so a new client is created here after each logout;
                    // otherwise the existing one is reused.
                    if (upns == null) {
                        upns = new UPNS();
                    }
                    // Captured before the blocking Init so that a logout during it can be detected
                    // afterwards.
                    final UPNS upnsInstance = upns;

                    // Example: accessKey null or "" gives isGCM false, so token is sent as the
                    // credential with the GCM flag false; accessKey "k" sends "k" with the flag
                    // true.
                    boolean isGCM = !TextUtils.isEmpty(accessKey);
                    int result = upns.Init(StoragePaths.getAppKey(), StoragePaths.getAppSecret(),
                            AppConfig.DefaultVideoSize.getServerUrl(), AppConfig.DefaultVideoSize.getServerKey(),
                            phoneNumber, appEnv, isGCM ? accessKey : token, isGCM,
                            DeviceUtils.getMacAddress(appContext),
                            DeviceUtils.getMacAddress(appContext), false);
                    Logger.info("UPNSManager", "upns init result: " + result);
                    // If logout replaced or cleared the client during Init, status is left as
                    // logout set it and no registration starts.
                    if (upns != upnsInstance) {
                        Logger.info("UPNSManager", "init finished after logout, ignored");
                    } else if (result == 0) {
                        status = 2;
                        // In GCM mode the shown code only logs, so status stays 2, initialised but
                        // not registered.
                        if (!AppConfig.useXgp) {
                            Logger.info("UPNSManager", "start GCM register..");
                        } else {
                            Logger.info("UPNSManager", "start XGP register..");
                            // Runs synchronously on this background task, so the task ends only
                            // after all registration polling and retries have finished.
                            registerXgp(appContext, phoneNumber, token);
                        }
                    } else {
                        // Resetting to 0 lets a later initUpns call try again.
                        status = 0;
                    }
                }
                return null;
            }
        }.execute();
    }

    /**
     * Returns an empty string while no client exists, for example before initUpns or after logout.
     */
    public static String getSdkVersion() {
        String version = "";
        if (upns != null) {
            version = upns.GetSDKVersion();
        }
        Logger.info("UPNSManager", "UPNS version: " + version);
        return version;
    }

    /**
     * Blocking: it polls for the XGP registration id for about 1 s, then makes up to five
     * registerDevice attempts, each with a 30 s client timeout followed by a 3 s sleep on failure.
     */
    private static void registerXgp(Context context, String username, String password) {
        boolean bRet = false;
        Logger.info("UPNSManager", "startThreadToRegister xgp start");
        // Status 3 is the state that subscribe waits on before it sends its own request.
        status = 3;
        // Any earlier cancel request is discarded here, so only a logout or subscribe during this
        // run stops it.
        cancelRequested = false;

        // one initial attempt plus up to five retries
        for (int i = 0; ; i++) {
            // Cancellation is checked before each poll, so a logout ends the wait within one 200
            // ms sleep.
            if (cancelRequested) {
                Logger.info("UPNSManager", "cancel to get registration id because user logout");
                break;
            }

            bRet = XgpManager.hasRegistrationId(context);
            // With five 200 ms sleeps between the checks, giving up takes about 1 s.
            if (bRet || i >= 5) {
                break;
            } else {
                Logger.info("UPNSManager", String.format("sleep and then retry to getRegistrationId, count=[%s]", i + 1));
                SystemClock.sleep(200);
            }
        }
        Logger.info("UPNSManager", "XPG Register result : " + bRet);
        String xgpToken = "";
        // A cancel takes priority over a found id, and no device registration is attempted.
        if (cancelRequested) {
            Logger.info("UPNSManager", "cancelled, set to uninit.");
            status = 0;
        } else if (bRet) {
            xgpToken = XgpManager.getToken(context);
            Logger.info("UPNSManager", "XPG Register token : " + xgpToken);

            // Each failed attempt, including the fifth, is followed by a 3 s sleep. registerDevice
            // itself sets status to 2 or 4, so status reflects the last attempt.
            for (int i = 0; i < 5; i++) {
                if (cancelRequested) {
                    Logger.info("UPNSManager", "cancel to register because user logout");
                    break;
                }

                // Type 10 is passed for XGP registration.
                if (registerDevice(context, xgpToken, 10)) {
                    break;
                } else {
                    Logger.info("UPNSManager", "sleep and then retry to registerDevice");
                    SystemClock.sleep(3000);
                }
            }
        } else {
            // Without a registration id the client stays initialised but unregistered.
            status = 2;
        }
        // Checked again because a cancel may arrive during device registration, after
        // registerDevice has set status 2 or 4. This forces status back to 0.
        if (cancelRequested) {
            Logger.info("UPNSManager", "cancelled, set to uninit.");
            status = 0;
        }
        Logger.info("UPNSManager", "startThreadToRegister xgp end");
    }

    /**
     * Synchronous network call. It returns true only when the server reports code 0, and on the
     * way it updates status, upnsDeviceId and the stored id.
     */
    private static boolean registerDevice(Context context, String tokenId, int type) {
        boolean bRet = false;
        // logout can null the client while registerXgp is still looping, so each attempt rechecks
        // it.
        if (upns == null) {
            Logger.info("UPNSManager", "registerDevice failed: upns is null");
        } else {
            PrefsHelper prefs = PrefsHelper.open(context, "GeneralInfo");
            // The preference defaults to true and is sent to the server as 1 for on and 2 for off.
            AppConfig.receiveNotification = prefs.get("com.cmcc.hemuyi.RecvNotification", true);
            // SupportGcm is stored as true only for type 2, so the XGP path with type 10 always
            // stores false.
            prefs.put("SupportGcm", type == 2).commit();
            String macAddress = DeviceUtils.getMacAddress(context);
            TimeZoneSetting timeZone = TimeZoneUtils.createTimeZoneSetting();
            upns.SetTimeout(30);
            Logger.info("UPNSManager",
                    String.format("registerDevice params: id=[%s], mac=[%s], receive=[%s], locale=[%s], offset=[%s], timezone=[%s], app=[%s], model=[%s], other=[%s]", tokenId, macAddress,
                            AppConfig.receiveNotification, ContextProvider.getLocale(), timeZone.iTimeZoneOffset, timeZone.strTimeZoneID, prefs.get("AppVersionName", null), Build.MODEL, devicePropertiesJson()));
            Ret_RegisterDevice ret = upns.RegisterDevice(
                    tokenId, 2, type, "SDK " + DeviceUtils.getSdkVersion(), macAddress, macAddress,
                    AppConfig.receiveNotification ? 1 : 2, "Android", ContextProvider.getLocale(), timeZone, prefs.get("AppVersionName", null), Build.MODEL, devicePropertiesJson());
            Logger.info("UPNSManager", String.format("registerDevice result: ret=[%s], id=[%s], detail=[%s], error=[%s]", ret.iRetCode, ret.iDeviceID, ret.strDetail, ret.strError));

            // After a failure status stays 2 through the remaining retries in registerXgp, so a
            // subscribe started then no longer waits for them.
            if (ret.iRetCode != 0) {
                status = 2;
                bRet = false;
            } else {
                status = 4;
                // Kept in memory for subscribe and also written to GeneralInfo under UpnsDeviceId.
                upnsDeviceId = ret.iDeviceID;
                saveDeviceId(context, ret.iDeviceID);
                bRet = true;
            }
        }

        return bRet;
    }

    /**
     * putOpt leaves out any key whose Build value is null, and put with a null value removes the
     * key, so CPUABI2 is also omitted when null. On JSONException the fields added so far are
     * still returned.
     */
    private static String devicePropertiesJson() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("Board", Build.BOARD);
            o.putOpt("Brand", Build.BRAND);
            o.putOpt("Product", Build.PRODUCT);
            o.putOpt("Hardware", Build.HARDWARE);
            o.putOpt("Manufacturer", Build.MANUFACTURER);
            o.putOpt("Release", Build.VERSION.RELEASE);
            o.putOpt("SDK", Build.VERSION.SDK_INT);
            o.putOpt("CPUABI", Build.CPU_ABI);
            o.put("CPUABI2", Build.CPU_ABI2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o.toString();
    }

    /**
     * Without a client it reports code 3 with null data at once, on the calling thread. Otherwise
     * the callback gets the server return code and null data after the background request.
     */
    public static void enableAllEmail(final String account, final boolean enable, final ResultCallback callback) {
        if (upns == null) {
            Logger.error("UPNSManager", "can not complete enbaleAllEmail");
            if (callback != null) {
                callback.onResult(3, null);
            }
        } else {
            // Captured so that a logout during the request does not leave the background step with
            // a null client.
            final UPNS upnsInstance = upns;
            new BaseAsyncTask<Void, Void, com.arcsoft.upns.Result>() {
                @Override
                protected com.arcsoft.upns.Result doInBackground(Void... params) {
                    Logger.info("UPNSManager", String.format("enable all email start: %s, %s,", account, enable));
                    upnsInstance.SetTimeout(30);
                    com.arcsoft.upns.Result ret = upnsInstance.EnableAllEmail(account, enable);
                    Logger.info("UPNSManager", String.format("enable all email: code=%s, detail=%s, error=%s", ret.iRetCode, ret.strDetail, ret.strError));
                    return ret;
                }

                @Override
                protected void onPostExecute(com.arcsoft.upns.Result result) {
                    Logger.info("UPNSManager", "enable allemail end");
                    if (callback != null) {
                        callback.onResult(result.iRetCode, null);
                    }
                }
            }.execute(null, null, null);
        }
    }

    /**
     * The callback data is the server's bAllEmailAvailable flag, passed even when the return code
     * is non-zero. Without a client it reports code 3 with null data.
     */
    public static void isAllEmailAvailable(final String account, final ResultCallback callback) {
        if (upns == null) {
            Logger.error("UPNSManager", "can not complete isAllEmailEnabled");
            if (callback != null) {
                callback.onResult(3, null);
            }
        } else {
            // Captured now, as in enableAllEmail.
            final UPNS upnsInstance = upns;
            new BaseAsyncTask<Void, Void, Ret_AllEmailAvailable>() {
                @Override
                protected Ret_AllEmailAvailable doInBackground(Void... params) {
                    Logger.info("UPNSManager", String.format("query all email enable start: %s", account));
                    upnsInstance.SetTimeout(30);
                    Ret_AllEmailAvailable ret = upnsInstance.IsAllEmailAvailable(account);
                    Logger.info("UPNSManager", String.format("enable all email: code=%s, enabled=%s, detail=%s, error=%s", ret.iRetCode, ret.bAllEmailAvailable, ret.strDetail, ret.strError));
                    return ret;
                }

                @Override
                protected void onPostExecute(Ret_AllEmailAvailable result) {
                    Logger.info("UPNSManager", "enable allemail end");
                    if (callback != null) {
                        callback.onResult(result.iRetCode, result.bAllEmailAvailable);
                    }
                }
            }.execute(null, null, null);
        }
    }

    /**
     * Sends one address through AddEmails. The callback gets only the return code, or code 3
     * without a client.
     */
    public static void addEmail(final String account, final String email, final ResultCallback callback) {

        if (upns == null) {
            Logger.error("UPNSManager", "can not complete addEmail");
            if (callback != null) {
                callback.onResult(3, null);
            }
        } else {
            final UPNS upnsInstance = upns;
            new BaseAsyncTask<Void, Void, com.arcsoft.upns.Result>() {
                @Override
                protected com.arcsoft.upns.Result doInBackground(Void... params) {
                    Logger.info("UPNSManager", "add email start: " + account + " email : " + email);
                    upnsInstance.SetTimeout(30);
                    com.arcsoft.upns.Result ret = upnsInstance.AddEmails(account, email, true);
                    Logger.info("UPNSManager", String.format("add email result: code=%s, detail=%s, error=%s", ret.iRetCode, ret.strDetail, ret.strError));
                    return ret;
                }

                @Override
                protected void onPostExecute(com.arcsoft.upns.Result result) {
                    Logger.info("UPNSManager", "add email end");
                    if (callback != null) {
                        callback.onResult(result.iRetCode, null);
                    }
                }
            }.execute(null, null, null);
        }
    }

    /**
     * Removes one address through RemoveEmails. The callback gets only the return code, or code 3
     * without a client.
     */
    public static void removeEmail(final String account, final String email, final ResultCallback callback) {

        if (upns == null) {
            Logger.error("UPNSManager", "can not complete removeEmail");
            if (callback != null) {
                callback.onResult(3, null);
            }
        } else {
            final UPNS upnsInstance = upns;
            new BaseAsyncTask<Void, Void, com.arcsoft.upns.Result>() {
                @Override
                protected com.arcsoft.upns.Result doInBackground(Void... params) {
                    Logger.info("UPNSManager", String.format("remove email start: %s, %s", account, email));
                    upnsInstance.SetTimeout(30);
                    com.arcsoft.upns.Result ret = upnsInstance.RemoveEmails(account, email);
                    Logger.info("UPNSManager", String.format("remove email result: code=%s, detail=%s, error=%s", ret.iRetCode, ret.strDetail, ret.strError));
                    return ret;
                }

                @Override
                protected void onPostExecute(com.arcsoft.upns.Result result) {
                    Logger.info("UPNSManager", "remove email end");
                    if (callback != null) {
                        callback.onResult(result.iRetCode, null);
                    }
                }
            }.execute(null, null, null);
        }
    }

    /**
     * Replaces oldEmail with newEmail through EditEmail. The callback gets only the return code,
     * or code 3 without a client.
     */
    public static void editEmail(final String account, final String oldEmail, final String newEmail, final ResultCallback callback) {

        if (upns == null) {
            Logger.error("UPNSManager", "can not complete editEmail");
            if (callback != null) {
                callback.onResult(3, null);
            }
        } else {
            final UPNS upnsInstance = upns;
            new BaseAsyncTask<Void, Void, com.arcsoft.upns.Result>() {
                @Override
                protected com.arcsoft.upns.Result doInBackground(Void... params) {
                    Logger.info("UPNSManager", String.format("edit email start: %s, %s, %s", account, oldEmail, newEmail));
                    upnsInstance.SetTimeout(30);
                    com.arcsoft.upns.Result ret = upnsInstance.EditEmail(account, oldEmail, newEmail, true, true);
                    Logger.info("UPNSManager", String.format("edit email reslult: code=%s, detail=%s, error=%s", ret.iRetCode, ret.strDetail, ret.strError));
                    return ret;
                }

                @Override
                protected void onPostExecute(com.arcsoft.upns.Result result) {
                    Logger.info("UPNSManager", "edit email end");
                    if (callback != null) {
                        callback.onResult(result.iRetCode, null);
                    }
                }
            }.execute(null, null, null);
        }
    }

    /**
     * The callback data is always a List of address strings and never null. It is empty with code
     * 3 when no client exists, when the server code is non-zero, or when the server list is null.
     */
    public static void getEmailList(final String account, final ResultCallback callback) {

        if (upns == null) {
            Logger.error("UPNSManager", "can not complete getEmailList");
            if (callback != null) {
                callback.onResult(3, new ArrayList<String>());
            }
        } else {
            final UPNS upnsInstance = upns;
            new BaseAsyncTask<Void, Void, Ret_GetEmailList>() {
                @Override
                protected Ret_GetEmailList doInBackground(Void... params) {
                    Logger.info("UPNSManager", String.format("get email list start: %s", account));
                    upnsInstance.SetTimeout(30);
                    Ret_GetEmailList ret = upnsInstance.GetEmailList(account, null);
                    Logger.info("UPNSManager", String.format("get email list result: code=%s, list=%s, length=%s, detail=%s, error=%s", ret.iRetCode, ret.arrEmailAddress, ret.iArrSize, ret.strDetail, ret.strError));
                    return ret;
                }


                @Override
                protected void onPostExecute(Ret_GetEmailList result) {
                    List<String> emailList = new ArrayList<String>();
                    // Addresses are copied only on success, so a failed call still yields an empty
                    // list rather than partial data.
                    if (result.iRetCode == 0 && result.arrEmailAddress != null) {
                        for (EmailAddressItem item : result.arrEmailAddress) {
                            emailList.add(item.strEmailAdress);
                        }
                    }
                    if (callback != null) {
                        callback.onResult(result.iRetCode, emailList);
                    }
                    Logger.info("UPNSManager", "get email list end");
                }
            }.execute(null, null, null);
        }
    }

    /**
     * The callback data is an Integer: the server count on code 0, otherwise -1. Without a client
     * it reports code 3 with null data.
     */
    public static void getMessageCount(final String account, final ResultCallback callback) {

        if (upns == null) {
            Logger.error("UPNSManager", "can not getMessageCount");
            if (callback != null) {
                callback.onResult(3, null);
            }
        } else {
            final UPNS upnsInstance = upns;
            new BaseAsyncTask<Void, Void, Ret_GetMessageCount>() {
                @Override
                protected Ret_GetMessageCount doInBackground(Void... params) {
                    Logger.info("UPNSManager", String.format("get message count start: %s", account));
                    upnsInstance.SetTimeout(30);
                    Ret_GetMessageCount ret = upnsInstance.GetMessageCount(account);
                    Logger.info("UPNSManager", String.format("get message count result: code=%s,  count=%s, detail=%s, error=%s", ret.iRetCode, ret.iCount, ret.strDetail, ret.strError));
                    return ret;
                }

                @Override
                protected void onPostExecute(Ret_GetMessageCount result) {
                    int messageCount = -1;
                    if (result.iRetCode == 0) {
                        messageCount = result.iCount;
                    }
                    if (callback != null) {
                        callback.onResult(result.iRetCode, messageCount);
                    }
                    Logger.info("UPNSManager", "get email list end");
                }
            }.execute(null, null, null);
        }
    }

    /**
     * Without a client the callback gets code 0 and null data. maxTry is the total number of
     * SetSubscribeType calls, not the number of retries.
     */
    public static void subscribe(final Context context, final int subscribeType, final int maxTry, final ResultCallback callback) {
        if (upns == null) {
            Logger.error("UPNSManager", "can not complete subscription");
            if (callback != null) {
                callback.onResult(0, null);
            }
        } else {
            final UPNS upnsInstance = upns;
            new BaseAsyncTask<Void, Void, com.arcsoft.upns.Result>() {
                @Override
                protected com.arcsoft.upns.Result doInBackground(Void... params) {
                    // Step1 is recorded before the wait and the request, and Step2 after they
                    // finish.
                    StatisticUtils.record(EventType.UpnsSubscription, ConnectionStep.Step1);
                    Logger.info("UPNSManager", "subscribe start: " + subscribeType);
                    // ask a running registration to stop and wait for it
                    for (int i = 0; i < 30 && status == 3; i++) {
                        Logger.info("UPNSManager", String.format("waiting cancel register: %s, status: %s", i, status));
                        cancelRequested = true;
                        SystemClock.sleep(1000);
                    }
                    upnsInstance.SetTimeout(20);
                    // Sends upnsDeviceId, which is still -1 if no registration has succeeded.
                    com.arcsoft.upns.Result ret = upnsInstance.SetSubscribeType(upnsDeviceId, subscribeType);
                    Logger.info("UPNSManager", String.format("subscribe result: %s, %s, %s", ret.iRetCode, ret.strDetail, ret.strError));
                    // Retries without delay until success, code -14, or maxTry calls in total.
                    // maxTry 3 gives the first call plus i = 1 and 2, three calls; maxTry 0 or 1
                    // gives one call.
                    for (int i = 1; ret.iRetCode != 0 && ret.iRetCode != -14 && i < maxTry; i++) {
                        ret = upnsInstance.SetSubscribeType(upnsDeviceId, subscribeType);
                        Logger.info("UPNSManager", String.format("subscribe result: %s, %s, %s", ret.iRetCode, ret.strDetail, ret.strError));
                    }
                    return ret;
                }

                @Override
                protected void onPostExecute(com.arcsoft.upns.Result result) {
                    StatisticUtils.record(EventType.UpnsSubscription, ConnectionStep.Step2);
                    Logger.info("UPNSManager", "subscribe end");
                    if (callback != null) {
                        callback.onResult(result.iRetCode, null);
                    }
                }
            }.execute(null, null, null);
        }
    }

    /**
     * A null context skips the write without error.
     */
    private static void saveDeviceId(Context context, int id) {
        if (context != null) {
            PrefsHelper prefs = PrefsHelper.open(context, "GeneralInfo");
            prefs.put("UpnsDeviceId", id).commit();
        }
    }

    /**
     * Only the stored id is reset to -1; the in-memory upnsDeviceId keeps its value.
     */
    public static void clearDeviceId(Context context) {
        saveDeviceId(context, -1);
    }
}
