package com.arcsoft.net.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.b.a.a.d;
import com.b.a.a.f;

/**
 * Process-wide singleton holding only the application context, so a caller's Activity is never
 * kept alive by it.
 */
public class NetworkClient {

    private static NetworkClient instance;
    private com.b.a.a.a_2 httpClient;
    private Context context;

    private NetworkClient(Context context) {
        // Reduced to the application context so the cached instance outlives any Activity passed
        // in.
        this.context = context.getApplicationContext();
        httpClient = new com.b.a.a.a_2();
    }

    public static NetworkClient getInstance(Context context) {
        // Unsynchronized lazy init; concurrent first calls from two threads can each build an
        // instance.
        if (instance == null) {
            instance = new NetworkClient(context);
        }
        return instance;
    }

    /**
     * Sends without the connectivity check that sendRequest performs.
     */
    public void post(String url, String json) {
        httpClient.a(url, json);
    }

    public void sendRequest(String url, f params, d handler) {
        // With no active network the request is dropped after a toast, so the handler receives
        // neither a success nor a failure callback.
        if (!isNetworkAvailable()) {
            showToast("网络异常");
            return;
        }
        httpClient.a(url,params, handler);
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means none is connected; isAvailable() also rules out a present
        // but unusable one.
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }

}
