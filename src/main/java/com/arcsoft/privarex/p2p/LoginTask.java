/*
 * Runs a P2P login on a handler thread or a new thread and reports the outcome by broadcast.
 * startLogin logs the calling stack, then the runnable waits out any logout, release or start-up
 * phase by polling the shared P2pManager.loginStatus, gets a wrapper from P2pManager when it has
 * none, marks the status as logging in, and tries the token login before falling back to the
 * account login. The finally block writes the final status back to P2pManager, which LogoutTask
 * also reads and writes, and sends the completion broadcast with the result code.
 */
package com.arcsoft.privarex.p2p;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.p2p.P2PWrapper;

public class LoginTask {
    private final String tag = "LoginTask";
    /**
     * Together with retryDelay this caps each status wait at 200 polls of 100 ms, about 20
     * seconds, after which the task carries on whatever the status is.
     */
    private final int maxWaitCount = 200;
    private final int retryDelay = 100;
    Context context;
    String account;
    String password;
    String deviceId;
    private String accessToken;
    P2PWrapper wrapper;

    private Handler handler;

    public LoginTask(Context context, Handler handler, P2PWrapper wrapper, String deviceId,
            String account, String password, String accessToken) {
        this.context = context;
        this.handler = handler;
        this.wrapper = wrapper;
        this.deviceId = deviceId;
        this.account = account;
        this.password = password;
        this.accessToken = accessToken;
    }

    /**
     * Returns at once; the work runs later on the handler's thread when a handler was given,
     * otherwise on a new thread, and the sleeps below block that thread.
     */
    public void startLogin() {
        try {
            // Logs the whole call stack at debug level so each login's caller can be traced; any
            // failure here is printed and ignored so the login still starts.
            StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
            if (stackElements != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("P2pLoginStack:");
                for (StackTraceElement stackElement : stackElements) {
                    sb.append(String.format("\n    %s, %s, %s", stackElement.getClassName(),
                            stackElement.getFileName(), stackElement.getLineNumber()));
                }
                Logger.debug(tag, sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Runnable loginTask = new Runnable() {
            @Override
            public void run() {
                // Set only when another login already holds status 2, so receivers of the
                // broadcast can tell a skipped duplicate from a real result.
                boolean ignoreResult = false;
                boolean keepStatus = false;
                Logger.info(tag, tag + " start");
                // Stays -100 when no login call is made, such as on an early return, invalid
                // arguments or an exception before logging in, and that value is what the
                // broadcast carries.
                int result = -100;

                try {
                    P2pManager.resetState();
                    // 如果正处于登出过程中，则需要等待操作完成
                    if (P2pManager.loginStatus == 4) {
                        Logger.info(tag, tag + " waiting for logout");
                        for (int i = 0; i < maxWaitCount; i++) {
                            if (P2pManager.loginStatus != 4) {
                                break;
                            }
                            SystemClock.sleep(retryDelay);
                        }
                        Logger.info(tag, tag + " waiting for logout end");
                    }

                    // 如果正处于释放过程中，则需要等待操作完成
                    if (P2pManager.loginStatus == 5) {
                        Logger.info(tag, tag + " waiting for uninit");
                        for (int i = 0; i < maxWaitCount; i++) {
                            if (P2pManager.loginStatus != 5) {
                                break;
                            }
                            SystemClock.sleep(retryDelay);
                        }
                        // Drops the wrapper passed in after a release so the block below fetches
                        // the current one from P2pManager.
                        wrapper = null;
                        Logger.info(tag, tag + " waiting for uninit end");
                    }

                    if (wrapper == null) {
                        Logger.info(tag, tag + " wrapper == null");
                        Logger.info(tag, tag + " current p2p status: " + P2pManager.loginStatus);
                        // startP2p is called unless status already reads 0; the loop below then
                        // waits while it stays 0, up to about 20 seconds.
                        if (P2pManager.loginStatus != 0) {
                            P2pManager.startP2p(context);
                        }
                        // 如果正处于正在初始化过程中，则需要等待操作完成
                        if (P2pManager.loginStatus == 0) {
                            Logger.info(tag, tag + " waiting for StartP2p start");
                            for (int i = 0; i < maxWaitCount; i++) {
                                if (P2pManager.loginStatus != 0) {
                                    break;
                                }
                                SystemClock.sleep(retryDelay);
                            }
                            Logger.info(tag, tag + " waiting for StartP2p end");
                        }
                        // May still be null, in which case the argument check below fails and the
                        // finally block sets the status to -1.
                        wrapper = P2pManager.getWrapper();
                    }

                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = DeviceUtils.getDeviceId(context);
                    }
                    // Needs a wrapper plus either a device id or both account and password; with a
                    // device id the token path is tried first.
                    if (wrapper != null
                            && (!TextUtils.isEmpty(deviceId) || (!TextUtils.isEmpty(account) && !TextUtils
                                    .isEmpty(password)))) {
                        // Only status 1 proceeds. Status 3 keeps the existing session, status 2
                        // keeps the other login's status and sets ignoreResult, and any other
                        // value leaves result at -100 so the finally block resets the status to 1.
                        if (P2pManager.loginStatus != 1) {
                            Logger.error(tag, tag + " invalid p2p status:" + P2pManager.loginStatus);
                            keepStatus = P2pManager.loginStatus == 2 || P2pManager.loginStatus == 3;
                            if (P2pManager.loginStatus == 2) {
                                ignoreResult = true;
                            }
                            return;
                        }

                        String selfAppId = P2pManager.buildFullUserId(context);
                        if (TextUtils.isEmpty(selfAppId)) {
                            Logger.error(tag, tag + " invalid selfAppId:" + selfAppId);
                            return;
                        }
                        // Set before the pause so a second LoginTask starting meanwhile sees
                        // status 2 and steps aside.
                        P2pManager.loginStatus = 2;

                        SystemClock.sleep(500);

                        if (!TextUtils.isEmpty(deviceId)) {
                            result = loginViaToken(selfAppId);
                            // -20 is also loginViaToken's default, so an exception inside the
                            // token call falls back to the account login as well.
                            if (result == -20) {
                                result = loginViaAccount(selfAppId);
                                if (result == 0) {
                                    // After a successful fallback account login the wrapper's
                                    // token is stored in the GeneralInfo preferences under the
                                    // cloud token key; a successful token login stores nothing.
                                    String p2pToken = wrapper.GetToken();
                                    PrefsHelper.open(context, "GeneralInfo")
                                            .put("com.cmcc.hemuyi.cloudtoken", p2pToken).commit();
                                }
                            }
                        } else {
                            result = loginViaAccount(selfAppId);
                        }
                    } else {
                        Logger.error(
                                tag,
                                tag + String.format(" invalid args: %s, %s, %s", wrapper, account,
                                        TextUtils.isEmpty(password) ? password : "***"));
                    }
                } catch (Exception e) {
                    Logger.error(tag, tag + " unknown error: " + e.getMessage());
                    e.printStackTrace();
                } finally {
                    Logger.info(tag, tag + " completed: " + result);
                    // Runs on every path, including early returns, so this task never leaves the
                    // status at 2; a status held by another login or an existing session is kept,
                    // otherwise a failure drops it to ready, or to -1 when no wrapper exists.
                    if (keepStatus) {
                        // Status belongs to another login or an existing session.
                    } else if (result == 0) {
                        P2pManager.loginStatus = 3;
                    } else {
                        if (wrapper != null) {
                            P2pManager.loginStatus = 1;
                        } else {
                            P2pManager.loginStatus = -1;
                        }
                    }
                    if (!AppConfig.suppressBroadcast) {
                        Intent rIntent = new Intent("com.cmcc.hemuyi.logincompleted");
                        rIntent.putExtra("com.cmcc.hemuyi.resultcode", result);
                        rIntent.putExtra("com.cmcc.hemuyi.ignoreresult", ignoreResult);
                        context.sendBroadcast(rIntent);
                    }
                }
            }
        };

        if (this.handler != null) {
            this.handler.post(loginTask);
        } else {
            new Thread(loginTask).start();
        }
    }

    /**
     * Calls AccessToken with 2 and the access token when one is set, otherwise with 1 and the
     * account name; returns the wrapper's code, or -20 if the call throws, which startLogin treats
     * as a reason to try the account login.
     */
    final int loginViaToken(String selfAppId) {
        Logger.info(tag, "login via token start");
        int result = -20;
        try {
            Logger.info(tag,
                    String.format("access token start: %s, %s", selfAppId,
                            TextUtils.isEmpty(this.accessToken) ? this.accessToken : "***"));

            if (!TextUtils.isEmpty(this.accessToken)) {
                result = wrapper.AccessToken(2, this.accessToken, deviceId, selfAppId);
            } else {
                result = wrapper.AccessToken(1, account, deviceId, selfAppId);
            }
            Logger.info(tag, "access token end");
        } catch (Exception e) {
            Logger.error(tag, "login via token occur unexpected error: " + e.getMessage());
            e.printStackTrace();
        } finally {
            Logger.info(tag, "login via token end, result: " + result);
        }
        return result;
    }

    /**
     * Calls Login with 2 and the access token when one is set, otherwise with 1 and the account,
     * always passing the password and selfAppId for the last three arguments; returns the
     * wrapper's code, or -20 if the call throws, and startLogin counts only 0 as success.
     */
    final int loginViaAccount(String selfAppId) {
        Logger.info(tag, "login via account start");
        int result = -20;

        try {
            Logger.info(tag, String.format("login start: %s, %s, %s", this.account, selfAppId,
                    TextUtils.isEmpty(this.accessToken) ? this.accessToken : "***"));

            if (!TextUtils.isEmpty(this.accessToken)) {
                result = wrapper.Login(2, this.accessToken, this.password, selfAppId, selfAppId,
                        selfAppId);
            } else {
                result = wrapper.Login(1, this.account, this.password, selfAppId, selfAppId,
                        selfAppId);
            }
            Logger.info(tag, "login end");
        } catch (Exception e) {
            Logger.error(tag, "login via accout occur unexpected error: " + e.getMessage());
            e.printStackTrace();
        } finally {
            Logger.info(tag, "login via account end, result: " + result);
        }
        return result;
    }
}
