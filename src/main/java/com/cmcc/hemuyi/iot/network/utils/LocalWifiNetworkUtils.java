/*
 * Sends local-network HTTP and HTTPS requests through xUtils and reports the outcome to an
 * HttpCallback. The four public helpers only choose the method and the scheme, and the POST
 * helpers also wrap a JSON string body. All of them end in sendHttpRequest, which zeroes the cache
 * age, sets the connect timeout and attaches an SSL socket factory for HTTPS. It then turns the
 * xUtils result into a call to onSucc or onfailed. The callback must be non-null, because every
 * failure path calls it directly.
 */
package com.cmcc.hemuyi.iot.network.utils;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.xutils.http.RequestParams;

/**
 * 局域网http请求
 */
public class LocalWifiNetworkUtils {
    private static final String TAG = "LocalWifiNetworkUtils";

    /**
     * 30 * 1000 gives 30000, which sendHttpRequest passes as the connect timeout rather than as a
     * cache lifetime.
     */
    private static final int DEFAULT_CACHE_EXPIRY_TIME = 30 * 1000; // 缓存时间
    /**
     * Overwritten with a fresh context on every getSSLContext call, so each HTTPS request builds
     * its own.
     */
    private static SSLContext mSSLContext = null;

    /**
     * 局域网网络Get请求封装http
     *
     * @param mGet
     * @param callback
     */
    public static void getHttpRequestHttp(RequestParams mGet, HttpCallback callback) {
        sendHttpRequest(org.xutils.http.HttpMethod.GET, mGet, false, callback);
    }

    /**
     * 局域网网络Get请求封装https
     *
     * @param mGet
     * @param callback
     */
    public static void getHttpRequestHttps(RequestParams mGet, HttpCallback callback) {
        sendHttpRequest(org.xutils.http.HttpMethod.GET, mGet, true, callback);
    }

    /**
     * 局域网网络Post请求封装https
     *
     * @param url
     * @param RequestString
     * @param callback
     */
    public static void postHttpRequestHttps(String url, String RequestString, HttpCallback callback) {
        RequestParams mPost = new RequestParams(url);
        try {
            // The URL and body are logged before sending, which the plain HTTP variant does not
            // do. The body goes out as a UTF-8 string with content type application/json.
            org.xutils.common.util.LogUtil.e("url:" + url);
            org.xutils.common.util.LogUtil.e("requestString:" + RequestString);
            org.xutils.http.body.RequestBody mEntity = new org.xutils.http.body.StringBody(RequestString, "UTF-8");
            mEntity.setContentType("application/json");
            mPost.setRequestBody(mEntity);
            sendHttpRequest(org.xutils.http.HttpMethod.POST, mPost, true, callback);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onfailed("请求失败~");
        }
    }

    /**
     * 局域网网络Post请求封装http
     *
     * @param url
     * @param RequestString
     * @param callback
     */
    public static void postHttpRequestHttp(String url, String RequestString, HttpCallback callback) {
        RequestParams mPost = new RequestParams(url);
        try {
            org.xutils.http.body.RequestBody mEntity = new org.xutils.http.body.StringBody(RequestString, "UTF-8");
            mEntity.setContentType("application/json");
            mPost.setRequestBody(mEntity);
            sendHttpRequest(org.xutils.http.HttpMethod.POST, mPost, false, callback);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onfailed("请求失败~");
        }
    }

    /**
     * @param method
     * @param request
     * @param isHttps
     * @param callback
     */
    public static void sendHttpRequest(org.xutils.http.HttpMethod method, RequestParams request,
                                        boolean isHttps, HttpCallback callback) {
        // A null request is replaced by an empty RequestParams instead of failing here.
        if (request == null) {
            request = new RequestParams();
        }
        // The cache max age is forced to 0 on every request, overriding any value the caller set.
        request.setCacheMaxAge(0L);
        request.setConnectTimeout(DEFAULT_CACHE_EXPIRY_TIME);
        org.xutils.common.util.LogUtil.d("sendRequest: url = " + request.getUri());
        if (isHttps) {
            SSLContext mSSL = getSSLContext();
            // A null SSL context ends the call here with onfailed, before any network request is
            // made.
            if (mSSL == null) {
                callback.onfailed("SSL验证失败~");
                return;
            }
            request.setSslSocketFactory(mSSL.getSocketFactory());
            // 局域网设备证书不做主机名校验
            request.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
        }
        // The handle returned by request is discarded, so a caller cannot cancel the request
        // through this class.
        org.xutils.x.http().request(method, request, new org.xutils.common.Callback.CommonCallback<String>() {

            // Cancellation reports nothing, so in that case the HttpCallback gets neither onSucc
            // nor onfailed.
            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Every error maps to the same fixed message, and the Throwable itself is dropped.
                callback.onfailed("请求出错~");
            }

            @Override
            public void onFinished() {
                org.xutils.common.util.LogUtil.d("onFinished");
            }

            @Override
            public void onSuccess(String result) {
                // A null body is reported with a timeout message instead of being passed on, so
                // onSucc always receives a non-null string.
                if (result == null) {
                    callback.onfailed("请求超时~");
                    return;
                }
                org.xutils.common.util.LogUtil.e("result:" + result);
                callback.onSucc(result);
            }
        });
    }


    /**
     * Each failure path in this class calls onfailed with its own short message, while a non-null
     * response body goes to onSucc.
     */
    public abstract static class HttpCallback {

        // 请求成功
        public abstract void onSucc(String content);

        // 请求失败
        public abstract void onfailed(String failReson);
    }

    /**
     * 介绍：SSL 验证
     *
     * @return SSLContext
     */
    private static SSLContext getSSLContext() {
        // A new TLS context is created on each call, and sendHttpRequest treats a null return as
        // an SSL failure.
        try {
            mSSLContext = SSLContext.getInstance("TLS");
            mSSLContext.init(null, new TrustManager[]{
                            new X509TrustManager() {

                                @Override
                                public void checkClientTrusted(X509Certificate[] chain,
                                                               String authType) throws CertificateException {

                                }

                                @Override
                                public void checkServerTrusted(X509Certificate[] chain,
                                                               String authType) throws CertificateException {

                                }

                                @Override
                                public X509Certificate[] getAcceptedIssuers() {
                                    return null;
                                }

                            }
                    },
                    new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSSLContext;
    }
}
