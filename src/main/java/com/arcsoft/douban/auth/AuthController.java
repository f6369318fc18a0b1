/*
 * Drives the OAuth2 code flow. attachWebView loads the authorization page, and handleRedirect
 * watches each page address until the callback address arrives. requestToken then posts the code,
 * or a refresh token, to the token endpoint on a new thread. The JSON answer is turned into an
 * absolute expiry and saved through TokenStore. The listener is then told on the main thread:
 * onAuthorized, or onRedirect with the address that led there. Each request runs on its own
 * thread, with no coordination between requests.
 */
package com.arcsoft.douban.auth;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs Douban's OAuth2 sign-in: opens the authorization page in a web view, takes the code from
 * the callback address, exchanges it (or a refresh token) for an access token, stores the token
 * and tells the listener.
 */
public class AuthController {

    static final String CALLBACK_URL = "http://www.callback.example/";
    private static final String AUTH_URL = "https://www.douban.com/service/auth2/auth";
    private static final String TOKEN_URL = "https://www.douban.com/service/auth2/token";

    private final Context context;
    /**
     * Bound to the main looper so listener callbacks always run on the UI thread, even though the
     * token request runs on a worker thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AuthListener authListener;

    public AuthController(Context context) {
        // Keeps the application context, so the controller can outlive the activity that built it
        // without holding on to it.
        this.context = context.getApplicationContext();
    }

    public void setAuthListener(AuthListener listener) {
        authListener = listener;
    }

    /** Loads the authorization page into the sign-in web view. */
    public void attachWebView(WebView webView) {
        Uri uri = Uri.parse(AUTH_URL).buildUpon()
                .appendQueryParameter("client_id", DoubanShare.getAppConfig().getAppKey())
                .appendQueryParameter("redirect_uri", CALLBACK_URL)
                .appendQueryParameter("response_type", "code")
                .build();
        webView.loadUrl(uri.toString());
    }

    /** Looks at each address the sign-in page goes to; the callback address ends the flow. */
    public void handleRedirect(String url) {
        // Any address outside the callback is ignored here and starts no request.
        if (url == null || !url.startsWith(CALLBACK_URL)) {
            return;
        }
        String code = Uri.parse(url).getQueryParameter("code");
        // A callback without a code, as OAuth2 sends when sign-in is refused, ends the flow and
        // hands the raw address to the listener without any token request.
        if (code == null) {
            if (authListener != null) {
                authListener.onRedirect(url);
            }
            return;
        }
        // The code is URL-encoded before it goes into the form body; the callback address travels
        // along so a failed exchange can report it.
        requestToken("grant_type=authorization_code&code=" + Uri.encode(code), url);
    }

    /** Renews the access token with the stored refresh token. */
    public void refreshAccessToken(String refreshToken) {
        // No redirect address exists here, so a failed refresh reaches onRedirect with null.
        requestToken("grant_type=refresh_token&refresh_token=" + Uri.encode(refreshToken), null);
    }

    private void requestToken(final String grant, final String redirectUrl) {
        // The form body always repeats the callback address sent to the authorization page, as
        // OAuth2 requires redirect_uri to match it, along with the app key and secret.
        final String body = grant
                + "&client_id=" + Uri.encode(DoubanShare.getAppConfig().getAppKey())
                + "&client_secret=" + Uri.encode(DoubanShare.getAppConfig().getAppSecret())
                + "&redirect_uri=" + Uri.encode(CALLBACK_URL);
        new Thread(() -> {
            boolean ok = false;
            try {
                JSONObject json = new JSONObject(post(TOKEN_URL, body));
                String accessToken = json.optString("access_token", "");
                // An answer without access_token, such as an error body, counts as failure and
                // saves nothing.
                if (accessToken.length() > 0) {
                    // expires_in is seconds from now; e.g. 3600 at time T gives T + 3,600,000 ms.
                    // A missing expires_in gives 0, so the token is stored as expiring at once.
                    long expiresAt = System.currentTimeMillis() + json.optLong("expires_in", 0) * 1000L;
                    TokenStore.getInstance(context).saveToken(accessToken, expiresAt,
                            json.optString("refresh_token", ""), json.optString("douban_user_id", ""));
                    ok = true;
                }
            } catch (Exception e) {
                // Network, read and JSON errors all end here, leaving ok false.
                Log.w("DoubanAuth", "token request failed", e);
            }
            final boolean authorized = ok;
            // The listener field is read on the main thread at delivery time, so a listener set or
            // cleared during the request is the one that decides the outcome.
            handler.post(() -> {
                if (authListener == null) {
                    return;
                }
                if (authorized) {
                    authListener.onAuthorized();
                } else {
                    authListener.onRedirect(redirectUrl);
                }
            });
        }).start();
    }

    private static String post(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Connecting and reading each wait at most 15 seconds.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Error responses come from the error stream so their JSON body still reaches the
            // caller; a null stream yields an empty string, which makes the JSONObject parse
            // throw.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            // Reads until read returns -1 at end of stream; the null check covers a missing error
            // stream.
            while (in != null && (n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            return buf.toString("UTF-8");
        } finally {
            // Disconnect runs even when writing or reading throws.
            conn.disconnect();
        }
    }
}
