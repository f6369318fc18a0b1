/*
 * Base for API callers: holds the application context and supplies the shared network client and
 * the stored access token.
 */
package com.arcsoft.douban.auth;

import android.content.Context;

import com.arcsoft.net.client.NetworkClient;

public class DoubanApiBase {
    Context context;

    DoubanApiBase(Context context) {
        // Keeping the application context means the object does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    protected NetworkClient getHttpClient() {
        return NetworkClient.getInstance(this.context);
    }

    protected String getAccessToken() {
        DoubanToken token = AccountManager.loadToken(context);
        return token.getAccessToken();
    }
}
