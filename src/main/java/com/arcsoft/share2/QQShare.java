/*
 * Shares text and links to QQ through the Tencent SDK. The constructor reads the app id from the
 * static config, then creates the Tencent instance and a QQ share API bound to its token. Both
 * share methods fill a Bundle with the text, an optional URL, the app's display name, the share
 * type and the flags. startShare then sends that Bundle from a new background thread, and SDK
 * outcomes are only logged.
 */
package com.arcsoft.share2;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;

import com.arcsoft.share.ShareBase;
import com.arcsoft.share.ShareListener;
import com.arcsoft.share.action.config.AppConfig;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQShare extends ShareBase {

    private static AppConfig appConfig = null;
    private static QQShare instance = null;

    // value sent as "req_type"; type 5 carries no title, summary or target URL
    private int shareType = 1;
    private int shareFlags = 0;

    public Tencent tencent = null;

    com.tencent.connect.share.QQShare qqApi = null;

    public QQShare(Activity activity) {
        super(activity);
        // setAppConfig has to run before this, because appConfig starts out null and its app id is
        // read here.
        tencent = Tencent.createInstance(appConfig.getAppId(), activity);
        Log.i("QZone", "activity = null ? "  + (activity == null) + " mTencent == null ? "
                + (tencent == null));
        Log.i("QZone", "token = null ? " + (tencent.getQQToken() == null));
        qqApi = new com.tencent.connect.share.QQShare(activity, tencent.getQQToken());
    }

    public static QQShare getInstance(Activity activity) {
        // The instance is cached with the first Activity, and later callers get it back unchanged
        // even if they pass a different Activity.
        if (instance == null)
            instance = new QQShare(activity);
        return instance;
    }

    public static void setAppConfig(AppConfig appConfig) {
        QQShare.appConfig = appConfig;
    }

    @Override
    public void setTitleText(String text, String url, ShareListener shareListener) {
        super.setText(text, shareListener);

        Bundle bundle = new Bundle();
        if (shareType != 5) {
            // The single text fills both the title and the summary.
            bundle.putString("title", text);
            bundle.putString("summary", text);
            // A null URL leaves the targetUrl key out of the bundle entirely.
            if (url != null)
                bundle.putString("targetUrl", url);
        }
        try {
            // Looks up the app's own label to send as appName; any failure here is swallowed, and
            // the share continues without that key.
            PackageInfo pi = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), 16384);
            bundle.putString(
                    "appName",
                    activity.getPackageManager().getApplicationLabel(pi.applicationInfo)
                            .toString());
        } catch (Exception e) {
        }
        // With the field defaults, each request sends req_type 1 and cflag 0.
        bundle.putInt("req_type", shareType);

        bundle.putInt("cflag", shareFlags);

        startShare(bundle);
    }

    @Override
    public void setTitleTextUrl(String title, String text, String url, ShareListener shareListener) {
        // Unlike setTitleText, this passes title and text to the base class separately and puts
        // them under separate keys.
        super.setTitleText(title, text, shareListener);

        Bundle bundle = new Bundle();
        if (shareType != 5) {
            bundle.putString("title", title);
            bundle.putString("summary", text);
            if (url != null)
                bundle.putString("targetUrl", url);
        }
        try {
            PackageInfo pi = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), 16384);
            bundle.putString(
                    "appName",
                    activity.getPackageManager().getApplicationLabel(pi.applicationInfo)
                            .toString());

        } catch (Exception e) {
        }
        bundle.putInt("req_type", shareType);
        bundle.putInt("cflag", shareFlags);

        startShare(bundle);
    }

    /**
     * Runs the SDK call on a new thread so the caller returns at once; the IUiListener here only
     * logs cancel, error and completion.
     */
    private void startShare(final Bundle params) {
        final Activity hostActivity = activity;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("QQ", "doShareToQQ!!!!!!!!!!!!!");
                qqApi.shareToQQ(hostActivity, params, new IUiListener() {
                    @Override
                    public void onCancel() {
                        Log.i("QQ", "doShareToQQ!!!!!!!!!!!!! onCancel");
                    }

                    @Override
                    public void onError(UiError value) {
                        Log.i("QQ", "doShareToQQ!!!!!!!!!!!!! onError : " + value.errorCode + " "
                                + value.errorMessage
                                + " "
                                + value.errorDetail);
                    }

                    @Override
                    public void onComplete(Object response) {
                        Log.i("QQ", "doShareToQQ!!!!!!!!!!!!! onComplete");
                    }
                });
            }
        });
        thread.start();
    }
}
