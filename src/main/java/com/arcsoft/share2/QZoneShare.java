/*
 * Shares text, links and images to QZone through the Tencent SDK. setAppConfig must come before
 * the first getInstance. Each share method fills a Bundle with req_type, a title and, depending on
 * the method, a summary, target URL or image list, and startShare sends it from a new thread. SDK
 * errors and completions reach the base class as share failed or succeeded for the QZone platform.
 * release lets a fresh instance be built on the next getInstance.
 */
package com.arcsoft.share2;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.arcsoft.share.ShareBase;
import com.arcsoft.share.ShareListener;
import com.arcsoft.share.SharePlatform;
import com.arcsoft.share.action.config.AppConfig;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QZoneShare extends ShareBase {

    private static AppConfig appConfig = null;
    private static QZoneShare instance = null;

    // value sent as "req_type"; type 6 carries no target URL
    private int shareType = 1;

    public Tencent tencent = null;
    com.tencent.connect.share.QzoneShare qzoneApi = null;

    public QZoneShare(Activity activity) {
        super(activity);
        // appConfig must already be set by setAppConfig, as its app id is read here.
        tencent = Tencent.createInstance(appConfig.getAppId(), activity);

        Log.i("QZone", "activity = null ? " + (activity == null) + " mTencent == null ? "
                + (tencent == null));
        Log.i("QZone", "token = null ? " + (tencent.getQQToken() == null));
        qzoneApi = new com.tencent.connect.share.QzoneShare(activity, tencent.getQQToken());
    }

    public static QZoneShare getInstance(Activity activity) {
        if (instance == null)
            instance = new QZoneShare(activity);
        return instance;
    }

    public static void setAppConfig(AppConfig appConfig) {
        QZoneShare.appConfig = appConfig;
    }

    /**
     * Calls the base class's prepare on the current instance, then drops it, so the next
     * getInstance builds a new one with the Activity passed at that time.
     */
    public static void release() {
        if (instance != null) {
            instance.prepare();
        }

        instance = null;
    }

    @Override
    public void setTitleText(final String text, final String url, final ShareListener shareListener) {
        super.setText(text, shareListener);
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", shareType);
        // Only the title key carries text here; no summary is set.
        bundle.putString("title", text);
        if (shareType != 6) {
            // The URL is stored even when it is null, whereas the QQ variant leaves the key out.
            bundle.putString("targetUrl", url);
        }
        startShare(bundle);
    }

    @Override
    public void setTitleTextUrl(String title, String text, String url, ShareListener shareListener) {
        super.setText(text, shareListener);
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", shareType);
        bundle.putString("title", title);
        bundle.putString("summary", text);
        if (shareType != 6) {
            bundle.putString("targetUrl", url);
        }
        startShare(bundle);
    }

    public void shareImage(String title, String text, String imageURL, String htmlURL, ShareListener shareListener) {

        super.setText(text, shareListener);
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", shareType);
        bundle.putString("title", title);
        bundle.putString("summary", text);
        if (shareType != 6) {
            bundle.putString("targetUrl", htmlURL);
        }
        // The SDK takes images as a list under imageUrl, so the single URL goes into a one-element
        // list.
        ArrayList<String> list = new ArrayList<String>();
        list.add(imageURL);
        bundle.putStringArrayList("imageUrl", list);
        startShare(bundle);
    }

    private void startShare(final Bundle params) {
        final Activity hostActivity = activity;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("Qzone", "doShareToQzone!!!!!!!!!!!!!");
                qzoneApi.shareToQzone(hostActivity, params, new IUiListener() {

                    // Cancellation is only logged; nothing is reported to the base class for it.
                    @Override
                    public void onCancel() {
                        Log.i("Qzone", "doShareToQzone!!!!!!!!!!!!! onCancel");
                    }

                    @Override
                    public void onError(UiError value) {
                        Log.i("Qzone", "doShareToQzone!!!!!!!!!!!!! onError : " + value.errorCode + " " + value.errorMessage  + " " +value.errorDetail);
                        // Reports failure through the base class with the QZone platform;
                        // onComplete below reports success the same way.
                        notifyShareFailed(SharePlatform.QZone);
                    }

                    @Override
                    public void onComplete(Object value) {
                        Log.i("Qzone", "doShareToQzone!!!!!!!!!!!!! onComplete");
                        notifyShareSucceed(SharePlatform.QZone);
                    }
                });
            }
        });
        thread.start();
    }
}
