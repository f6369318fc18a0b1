// Stand-in for the Sina Weibo SDK, which no Maven registry serves: web authorisation in a dialog
// holding a WebView on the OAuth2 authorise page. The redirect's parameters go to the listener.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    private final Activity activity;
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorizeWeb(final WeiboAuthListener listener) {
        final Dialog dialog = new Dialog(activity);
        final boolean[] done = {false};
        WebView web = new WebView(activity);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith(authInfo.getRedirectUrl())) return false;
                done[0] = true;
                dialog.dismiss();
                Uri uri = Uri.parse(url.replace('#', url.indexOf('?') < 0 ? '?' : '&'));
                Bundle values = new Bundle();
                for (String name : uri.getQueryParameterNames()) values.putString(name, uri.getQueryParameter(name));
                if (values.containsKey("error")) {
                    listener.onWeiboException(new WeiboException(values.getString("error_description", values.getString("error"))));
                } else {
                    listener.onComplete(values);
                }
                return true;
            }
        });
        dialog.setOnDismissListener(d -> { if (!done[0]) listener.onCancel(); });
        dialog.setContentView(web);
        web.loadUrl(Uri.parse("https://api.weibo.com/oauth2/authorize").buildUpon()
                .appendQueryParameter("client_id", authInfo.getAppKey())
                .appendQueryParameter("redirect_uri", authInfo.getRedirectUrl())
                .appendQueryParameter("scope", authInfo.getScope())
                .appendQueryParameter("response_type", "token")
                .appendQueryParameter("display", "mobile").build().toString());
        dialog.show();
    }
}
