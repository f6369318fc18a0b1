/*
 * Runs a share to Douban. setTitleTextUrl stores the content, then opens an AuthDialog when no
 * valid token is stored, or asks the AuthController to refresh the token. The controller reports
 * back through authListener. onAuthorized lazily creates a StatusSender and posts the text and
 * optional image file, and BroadcastCallback reports the result. One instance is kept statically,
 * created by getInstance and cleared by release.
 */
package com.arcsoft.douban.auth;

import android.app.Activity;
import android.util.Log;

import com.arcsoft.share.ShareBase;
import com.arcsoft.share.ShareListener;
import com.arcsoft.share.SharePlatform;
import com.arcsoft.share.action.config.AppConfig;

import java.io.File;
import java.io.FileNotFoundException;

public class DoubanShare extends ShareBase {
    /**
     * Must be set through setAppConfig before authorization completes, because onAuthorized and
     * StatusSender both read the app key from it.
     */
    static AppConfig appConfig;
    public static void setAppConfig(AppConfig appConfig) {
        DoubanShare.appConfig = appConfig;
    }

    protected static AppConfig getAppConfig() {
        return appConfig;
    }

    public static DoubanShare instance;

    StatusSender statusSender;

    /**
     * Only the first call's activity is used; later calls return the existing instance even with a
     * different activity.
     */
    public static DoubanShare getInstance(Activity activity) {
        if (instance == null) {
            instance = new DoubanShare(activity);
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            // The static reference is then cleared, so the next getInstance builds a fresh
            // instance.
            instance.prepare();
        }
        instance = null;
    }

    private DoubanToken token;
    private AuthController authController;
    private AuthListener authListener = new AuthListener() {

        @Override
        public void onRedirect(String url) {
            // A redirect reported by the controller is treated as a failed authorization.
            notifyAuthFailed(SharePlatform.Douban);
        }

        @Override
        public void onAuthorized() {
            if (statusSender == null) {
                statusSender = new StatusSender(activity);
            }
            try {
                notifyAuthSucceed(SharePlatform.Douban);
                notifyShareStart(SharePlatform.Douban);
                Log.d("Broadcast", "Broadcast start");
                // getUrl is used as a local image path; when it is null the status is sent with
                // text only.
                File f = (getUrl() != null) ? new File(getUrl()) : null;
                // If the image file does not exist, the share is reported as failed.
                statusSender.sendStatus(appConfig.getAppKey(), getText(), f,
                        null, null, null, null, new BroadcastCallback(
                                DoubanShare.this, activity));
            } catch (FileNotFoundException e) {
                // A missing image file cancels the broadcast
                notifyShareFailed(SharePlatform.Douban);
            }
        }
    };

    public DoubanShare(Activity activity) {
        super(activity);
        authController = new AuthController(activity);
        authController.setAuthListener(authListener);

    }

    @Override
    public void doAuth() {
        AccountManager.authorize(activity);
    }

    @Override
    public boolean isAuthorized() {
        // Reloads the stored token on every call, so a token saved elsewhere is picked up.
        token = AccountManager.loadToken(activity);
        return token != null && token.isValid();
    }

    @Override
    public void setTitleTextUrl(String title, String text, String url,
            ShareListener callback) {
        super.setTitleTextUrl(title, text, url, callback);
        token = AccountManager.loadToken(activity);

        notifyAuthStart(SharePlatform.Douban);
        if (token == null || !token.isValid()) {
            AuthDialog dialog = new AuthDialog(activity, authController,
                    authListener);
            dialog.show();
        } else {
            // With a valid stored token no dialog is shown; the controller refreshes the token
            // instead.
            authController.refreshAccessToken(token.getRefreshToken());
        }
    }

}
