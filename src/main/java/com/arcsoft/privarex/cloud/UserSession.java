/*
 * Holds the process-wide cloud account state in static fields and drives sign-in through the
 * native core cloud SDK. The static initializer loads the native libraries, init2 configures the
 * SDK's servers and device identity, and restore reloads credentials and tokens from the
 * "GeneralInfo" preferences. login runs a LoginCloudTask whose callback sets loginState, the
 * tokens and accountInfo, then notifies listeners. loginState gates login: states 0 or 2 start a
 * task, 3 queues a callback and 1 answers at once. The URL builders and many task launchers read
 * the current token, so they rely on restore or a successful login having set it first.
 */
package com.arcsoft.privarex.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.Operator;
import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.analytics.FlowInfo;
import com.arcsoft.closeli.data.AccountBean;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.session.UpnsManager;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;
import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.arcsoft.hash.Md5Util;
import com.cmcc.hemuyi.andlink.AndLinkManager;

import cn.jpush.android.api.JPushInterface;

import java.lang.ref.WeakReference;

public class UserSession {

    /**
     * The only task whose result the login callback accepts; logout sets it to null, so a login
     * still running when the user logs out is ignored when it finishes.
     */
    static LoginCloudTask loginTask;
    /**
     * Listener from a login call made while another login was running; held weakly so it does not
     * keep its owner alive, and cleared after each login result and at logout.
     */
    static WeakReference<AccountResultListener> pendingCallback = null;

    public static String userName = "";
    public static String password = "";
    /**
     * Cloud access token, read through getToken by every URL builder below; an empty string means
     * no token.
     */
    private static String token = "";
    private static String andmuToken = "";

    /**
     * Built from preferences by restore when null, replaced by each login result and set to null
     * by logout; the getters below treat null as no data.
     */
    public static CoreCloudDef.CoreAccountInfo accountInfo;
    public static String unifiedId = "";

    public static int loginState = 0; // 0-未登录 1=已登录 2-登录失败 3登录中
    public static String getToken() {
        return token;
    }
    public static void setToken(String t) {
        token = t;
    }
    public static String getAndmuToken() {
        return andmuToken;
    }
    public static void setAndmuToken(String t) {
        andmuToken = t;
    }


    public static void setDebugMode2(int onOff) {
        CoreCloudAPI.getInstance().setDebugMode(onOff);
    }

    static {
        // Runs once when the class is first used, so both native SDK libraries are loaded before
        // any CoreCloudAPI call made from this class.
        DeviceUtils.init();
        System.loadLibrary("corecloudsdk");
        System.loadLibrary("corecloudsdkwrapper");
    }
    /**
     * Fills a CoreCloudParam from the operator key and secret and the auth server, using the full
     * user ID from P2pManager as both device name and device ID, or "Unknown" when that ID is
     * empty. Flow info and the OAuth and CDS servers are set before init, and a timeout value of
     * 60 after it.
     */
    public static void init2(Context context) {
        CoreCloudDef.CoreCloudParam cloudParam = new CoreCloudDef.CoreCloudParam();
        cloudParam.szAppKey = AppConfig.operator.getKey();
        cloudParam.szAppSecret = AppConfig.operator.getSecret();
        cloudParam.szAuthServer = ServerConfig.getAlgCloudServer();
        cloudParam.eChannelId = 1;
        String devname = P2pManager.buildFullUserId(context);
        if (!TextUtils.isEmpty(devname)) {
            cloudParam.szDeviceName = devname;
            cloudParam.szDeviceID = devname;
        }
        else {
            cloudParam.szDeviceName = "Unknown";
            cloudParam.szDeviceID = "Unknown";
        }
        CoreCloudAPI.getInstance().setFlowInfo(FlowInfo.getFlowInfo(context));
        CoreCloudAPI.getInstance().setOauthServer(ServerConfig.getFileServer(), false);
        CoreCloudAPI.getInstance().setCdsServer(ServerConfig.getClientServer());
        CoreCloudAPI.getInstance().init(cloudParam, false);
        CoreCloudAPI.getInstance().setTimeout(60L);
    }

    /**
     * Copies the saved user name, password, cloud token and andmu token into the static fields and
     * hands the cloud token to the SDK. Missing keys give empty strings, the subscription flag
     * defaults to -1 and the VIP number to null. accountInfo is only rebuilt when it is null, so
     * an account already set by login in this process is kept.
     */
    public static void restore(final Context context) {
        PrefsHelper ph = PrefsHelper.open(context, "GeneralInfo");
        userName = ph.get("com.cmcc.hemuyi.username", "");
        password = ph.get("com.cmcc.hemuyi.password", "");
        setToken(ph.get("com.cmcc.hemuyi.cloudtoken", ""));
        setAndmuToken(ph.get("com.cmcc.hemuyi.hemutoken", ""));
        AndLinkManager.init();
        CoreCloudAPI.getInstance().setAccessToken(ph.get("com.cmcc.hemuyi.cloudtoken", ""));

        unifiedId = ph.get("com.cmcc.hemuyi.unifiedID", "");

        Logger.info("ASCManager", "loadDefaultParams: isTokenEmpty?=" + TextUtils.isEmpty(ph.get("com.cmcc.hemuyi.cloudtoken", "")));

        if (accountInfo == null) {
            String smb = ph.get("SmbPhoneNumber", "");
            int sub = ph.get("SubscribeNewsletters", -1);
            String ulVipnum = ph.get("VipNumber", null);
            accountInfo = new CoreCloudDef.CoreAccountInfo();
            accountInfo.szEmail = userName;
            accountInfo.szToken = token;
            accountInfo.szMobile = smb;
            accountInfo.szUnifiedId = unifiedId;
            accountInfo.nSubscribe = sub;
            accountInfo.ulVipnum = ulVipnum;
        }
    }

    /**
     * Returns true only when it starts a new login task. While a login runs it stores listener as
     * the pending callback, replacing any earlier one, and returns false. When already logged in
     * it reports result 0 with the current accountInfo synchronously and also returns false. The
     * unifiedId parameter hides the static field of the same name.
     */
    public static boolean login(final Context context, String unifiedId, final String account, final String password,
                                final String email, final AccountResultListener listener) {
        if (loginState == 0 || loginState == 2) {
            // 未登录或登录失败
            loginState = 3;

            LoginCloudListener lcl = new LoginCloudListener() {
                @Override
                public void onLoginFinished(LoginCloudTask task, int resultCode, CoreCloudDef.CoreAccountInfo info) {
                    Logger.error("xxx", "login 1111111111111");
                    // A result from a task other than the current loginTask is dropped here,
                    // before any shared state is touched.
                    if (loginTask != task) {
                        return;
                    }
                    Logger.error("xxx", "login 22222222222222222");
                    // accountInfo is replaced on failure too, with whatever info the task
                    // delivered, and that object is also what the listeners receive.
                    accountInfo = info;

                    if (resultCode == 0) {
                        UserSession.userName = accountInfo.szEmail;
                        UserSession.password = account;
                        Logger.info("ASCManager", "login: isTokenEmpty? " + TextUtils.isEmpty(accountInfo.szToken));
                        UserSession.setToken(accountInfo.szToken);
                        UserSession.setAndmuToken(accountInfo.szAndmuToken);
                        final PrefsHelper ph = PrefsHelper.open(context, "GeneralInfo");
                        // Only the andmu token is written to preferences here; the cloud token is
                        // kept in memory through setToken and is not written back by this method.
                        ph.put("com.cmcc.hemuyi.hemutoken", accountInfo.szAndmuToken).commit();

                        if (AppConfig.andLinkEnabled
                                && !TextUtils.isEmpty(accountInfo.szAndmuToken)) {

                            Logger.error("ASCManager", "AndmuToken=[***]");
                            AndLinkManager.init();
                            // The JPush registration ID lookup and the AndLink registration run on
                            // a new thread rather than the one delivering the login result, and
                            // only for one operator value.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (AppConfig.operator == Operator.ChinaMobile) {
                                        // 注册jpush
                                        String regId = JPushInterface.getRegistrationID(context);
                                        Logger.debug("ASCManager", "regId = " + regId);
                                        AndLinkManager.jpushAppRegister(context, regId);
                                    }
                                }
                            }).start();
                        }

                        UserSession.unifiedId = accountInfo.szUnifiedId;
                        boolean unified = !TextUtils.isEmpty(accountInfo.szUnifiedId);
                        UserSession.loginState = 1;
                        Logger.error("xxx", "login 33333333333333333 = " + UserSession.userName);
                        // The UPNS user is the unified ID when the account has one, otherwise the
                        // email, and unified tells initUpns which of the two was passed.
                        String upnsUsername = unified ? accountInfo.szUnifiedId : accountInfo.szEmail;
                        UpnsManager.initUpns(context, upnsUsername, account, unified, info.szToken);
                    } else {
                        UserSession.loginState = 2;
                    }
                    // The direct listener is told first, then the pending one unless it is the
                    // same object, so one listener is never told twice; pendingCallback is cleared
                    // whether or not its target was still reachable.
                    if (listener != null) {
                        AccountBean accountBean = new AccountBean(accountInfo, account);
                        listener.onAccountResult(resultCode, accountBean);
                    }
                    AccountResultListener lisenter2 = pendingCallback == null ? null : pendingCallback.get();
                    if (lisenter2 != null && lisenter2 != listener) {
                        lisenter2.onAccountResult(resultCode, new AccountBean(accountInfo, account));
                    }
                    pendingCallback = null;
                }
            };

            // Example: an empty unifiedId sends the email as the first argument and "true" as the
            // third, while unifiedId "u1" sends "u1" and "false".
            boolean unified = !TextUtils.isEmpty(unifiedId);
            // loginTask is assigned before execute so that the identity check in the callback
            // matches this task.
            loginTask = new LoginCloudTask(lcl);
            // 第三个参数为unifiedId是否为空
            loginTask.execute(unified ? unifiedId : email, account, String.valueOf(!unified), password);

            return true;
        } else if (loginState == 3) {
            // 登录中
            pendingCallback = new WeakReference<>(listener);
            return false;
        } else if (loginState == 1){
            // 已登录
            if (listener != null) {
                AccountBean accountBean = new AccountBean(accountInfo, account);
                listener.onAccountResult(0, accountBean);
            }
        }

        // Also reached for any loginState other than 0 to 3, without calling the listener.
        return false;
    }

    /**
     * Resets to state 0 and drops loginTask so a running login's result is ignored. The andmu
     * token and all saved preferences are left untouched, so a later restore brings the saved user
     * name, password and cloud token back.
     */
    public static void logout() {
        loginState = 0;
        loginTask = null;
        accountInfo = null;
        pendingCallback = null;
        Logger.info("ASCManager", "logout: setToken null");
        setToken("");
        userName = "";
        password = "";
        UserSession.unifiedId = "";
    }

    /**
     * clear, clearSession and shutdown are all the same as logout.
     */
    public static void clear() {
        logout();
    }

    public static void clearSession() {
        logout();
    }

    public static void shutdown() {
        logout();
    }

    public static boolean isLoggedIn() {
        return loginState == 1;
    }

    /**
     * True when a user name is known together with either a password or a cloud token; for
     * example, after restore with a saved name and token but no password it returns true.
     */
    public static boolean hasAutoLoginAccount() {
        return !TextUtils.isEmpty(userName) && (!TextUtils.isEmpty(password) || !TextUtils.isEmpty(getToken()));
    }

    /**
     * Returns an empty string when there is no accountInfo or its user ID is 0, otherwise the ID
     * in decimal.
     */
    public static String getUserId() {
        return accountInfo != null && accountInfo.ulUserID != 0 ? String.valueOf(accountInfo.ulUserID) : "";
    }

    public static String getSessionKey() {
        return getToken();
    }

    public static String getHemuToken() {
        return getAndmuToken();
    }

    public static boolean isVip() {
        return hasVip();
    }

    public static boolean isLoggingIn() {
        return loginState == 3;
    }

    public static String getMobile() {
        return accountInfo != null ? accountInfo.szMobile : null;
    }

    /**
     * Always false when VIP is disabled in AppConfig, because getVipNumber then returns null.
     */
    public static boolean hasVip() {
        return !TextUtils.isEmpty(getVipNumber());
    }

    public static String getVipNumber() {
        if (!AppConfig.vipEnabled) {
            return null;
        }

        return accountInfo != null ? accountInfo.ulVipnum : null;
    }

    /**
     * The event thumbnail URL carries the token, event ID and c_key directly and, unlike the
     * section URLs below, has no sig parameter.
     */
    public static String buildEventThumbnailUrl(String server, LecamCloudDef.EventInfo ev) {
        return String.format("%s/lecam/v1/event/thumbnail?client_id=%s&token=%s&event_id=%s&c_key=%s",
                server, AppConfig.operator.getKey(), getToken(), ev.szEventId, ev.szCKey);
    }

    public static String buildSectionThumbnailUrl(String server, long timestamp, String deviceId) {
        // The signed query lists its keys in alphabetical order, while the request URL lists the
        // same values in a different order; the sig is the MD5 of the secret, "&" and this query,
        // so key order and values here must stay as they are.
        String query = String.format("channel_id=%s&client_id=%s&device_id=%s&size=%s&timestamp=%s&token=%s",
                AppConfig.channelId, AppConfig.operator.getKey(), deviceId, "320x180", timestamp, getToken());
        String sig = Md5Util.md5(AppConfig.operator.getSecret() + "&" + query);

        return String.format("%s/lecam/v1/section/thumbnail?client_id=%s&token=%s&device_id=%s&channel_id=%s&timestamp=%s&size=%s&sig=%s",
                server, AppConfig.operator.getKey(), getToken(), deviceId, AppConfig.channelId, timestamp, "320x180", sig);
    }

    /**
     * The sig covers only channel, client, device and token; neither the scheme nor the v1 or v2
     * path chosen by AppConfig.useV2Download enters it, so both URL forms share one signature.
     */
    public static String buildPlayUrl(String server, String deviceId) {
        // signature不带ipcamera
        String query = String.format("channel_id=%s&client_id=%s&device_id=%s&token=%s",
                AppConfig.channelId, AppConfig.operator.getKey(), deviceId, getToken());
        String sig = Md5Util.md5(AppConfig.operator.getSecret() + "&" + query);
        Logger.info("ASCManager", "formatPlayUrl: isTokenEmpty?=" + TextUtils.isEmpty(getToken()));
        return AppConfig.useV2Download ?
                String.format("ipcamera://%s/lecam/v2/section/download?client_id=%s&token=%s&device_id=%s&channel_id=%s&sig=%s",
                        server, AppConfig.operator.getKey(), getToken(), deviceId, AppConfig.channelId, sig)
                : String.format("ipcamera://%s/lecam/v1/section/download?client_id=%s&token=%s&device_id=%s&channel_id=%s&sig=%s",
                server, AppConfig.operator.getKey(), getToken(), deviceId, AppConfig.channelId, sig);
    }

    /**
     * Signs only the client_id, and the URL carries no token, although whether the token is empty
     * is still logged.
     */
    public static String buildExperienceUrl() {
        String query = "client_id=" + AppConfig.operator.getKey();
        String sig = Md5Util.md5(AppConfig.operator.getSecret() + "&" + query);
        Logger.info("ASCManager", "getExperienceHemuVideoPlayUrl: isTokenEmpty?=" + TextUtils.isEmpty(getToken()));
        String url = "ipcamera://" + ServerConfig.getCaasServer() + "/cds/lecam/v3/section/download?client_id=" + AppConfig.operator.getKey();
        url += "&sig=" + sig;
        Logger.info("ASCManager", "getExperienceHemuVideoPlayUrl: url=" + url);

        return url;
    }

    /**
     * Starts the delete task and returns at once; the outcome reaches the listener only.
     */
    public static void deleteRecord(String itemId, long parentId, String cameraId, DeleteFileListener listener) {
        new DeleteCloudFileTask(itemId, parentId, cameraId, listener).execute();
    }

    public static void renameFile(String fileId, String deviceId, String fileName, RenameFileListener listener) {
        RenameCloudFileTask task = new RenameCloudFileTask(fileId, deviceId, fileName, listener);
        task.execute();
    }

    public static void renameRecord(String fileId, String deviceId, String fileName, RenameFileListener listener) {
        renameFile(fileId, deviceId, fileName, listener);
    }

    /**
     * parentId is parsed with Long.parseLong on the calling thread, so a non-numeric value throws
     * NumberFormatException before any task is started.
     */
    public static void deleteFile(String itemId, String parentId, String cameraId, DeleteFileListener listener) {
        deleteRecord(itemId, Long.parseLong(parentId), cameraId, listener);
    }

    public static void register(String szUsername, String szPassword, int flags, RegisterResultListener listener) {
        new RegisterAccountTask(szUsername, szPassword, flags, listener).execute();
    }

    public static void registerWithCheckCode(String szUsername, String szPassword, String szTag, int flags, RegisterResultListener listener) {
        new RegisterAccountTask(szUsername, szPassword, szTag, flags, listener).execute();
    }

    public static void sendActivateMail(String username, SendActivateMailListener listener) {
        new SendActivateMailTask(username, listener).execute();
    }

    /**
     * Returns the started task, cast to BaseAsyncTask, so the caller keeps a handle to it; the
     * same pattern is used by the launchers below.
     */
    public static BaseAsyncTask<?, ?, ?> subscribeNewsletters(boolean subscribe, SubscribeNewslettersListener listener) {
        return (BaseAsyncTask<?, ?, ?>) new SubscribeNewslettersTask(listener).execute(subscribe);
    }

    public static BaseAsyncTask<?, ?, ?> requestCheckCode(String szPhone, String szSmbSession, int eCheckCodeType, CheckCodeListener callback) {
        return (BaseAsyncTask<?, ?, ?>) new GetCheckCodeTask(szPhone, szSmbSession, eCheckCodeType, callback).execute();
    }

    /**
     * Same as requestCheckCode.
     */
    public static BaseAsyncTask<?, ?, ?> sendCheckCode(String szPhone, String szSmbSession, int eCheckCodeType, CheckCodeListener callback) {
        return requestCheckCode(szPhone, szSmbSession, eCheckCodeType, callback);
    }

    public static BaseAsyncTask<?, ?, ?> resetPassword(String phone, String newPassword, String checkCode, ResetPasswordListener callback) {
        return (BaseAsyncTask<?, ?, ?>) new ResetPasswordTask(phone, newPassword, checkCode, callback).execute();
    }

    public static BaseAsyncTask<?, ?, ?> bindPhoneNumber(String phone, String checkcode, BindResultListener callback) {
        return (BaseAsyncTask<?, ?, ?>) new BindPhoneNumberTask(phone, checkcode, callback).execute();
    }

    public static BaseAsyncTask<?, ?, ?> verifyCheckCode(String phone, String checkcode, int flag, VerifyCheckCodeListener callback) {
        return (BaseAsyncTask<?, ?, ?>) new VerifyCheckCodeTask(phone, checkcode, flag, callback).execute();
    }


    /**
     * queryTerminals and queryLoginHistory take the token as a parameter instead of reading the
     * session token.
     */
    public static BaseAsyncTask<?, ?, ?> queryTerminals(String deviceId, String token, LoginLogCallback callback) {
        return (BaseAsyncTask<?, ?, ?>) new LoginLogLoader(deviceId, token, callback).execute();
    }

    public static BaseAsyncTask<?, ?, ?> queryLoginHistory(String deviceId, String token, LoginDetailCallback callback) {
        return (BaseAsyncTask<?, ?, ?>) new LoginDetailLoader(deviceId, token, callback).execute();
    }

    /** Where an event's thumbnail is fetched: the event's download server. */
    public static String thumbnailPath(String deviceId, LecamCloudDef.EventInfo ev) {
        return buildEventThumbnailUrl(ev.szDownloadServer, ev);
    }

}
