/*
 * Wraps one shared asynchronous HTTP client in a process-wide singleton. Callers get it through
 * getInstance and may add headers that then go out with every request. sendRequest posts through
 * the client, but first checks connectivity and shows a short toast instead of sending when
 * offline.
 */
package com.arcsoft.net.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class NetworkClient {

    private static NetworkClient instance;
    private com.loopj.android.http.AsyncHttpClient httpClient;
    private Context context;

    private NetworkClient(Context context) {
        // Keeps the application context, so the cached instance does not hold on to a caller's
        // Activity.
        this.context = context.getApplicationContext();
        httpClient = new com.loopj.android.http.AsyncHttpClient();
    }

    public static NetworkClient getInstance(Context context) {
        // Only the first call builds the client; the context passed on any later call is ignored.
        if (instance == null) {
            instance = new NetworkClient(context);
        }
        return instance;
    }

    /**
     * Sets a header on the shared client, so it applies to every later request.
     */
    public void addHeader(String header, String value) {
        httpClient.addHeader(header, value);
    }

    public void sendRequest(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        if (!isNetworkAvailable()) {
            showToast("网络异常");
            // The handler is never invoked on this path, so none of its callbacks run.
            return;
        }
        httpClient.post(url,params, handler);
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }

}
