/*
 * Builds Apache HttpClient instances with a thread-safe connection manager. Plain sockets are
 * registered on port 80, and on port 443 an app socket factory chosen by platform level.
 * prepareSocket widens a TLS socket's enabled protocols to all of those it supports.
 */
package com.arcsoft.privarex.utils;

import android.os.Build;

import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.SSLSocket;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * HTTP clients for downloads, with the app's HTTPS socket factories.
 */
public class HttpUtils {
    /**
     * A client for http and https; https goes through SniSocketFactory, or LegacyTlsSocketFactory
     * before Android 4.2.
     */
    public static HttpClient createHttpClient(HttpParams params) {
        try {
            // Loading the key store from null creates it empty before it is handed to the https
            // socket factory.
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", Build.VERSION.SDK_INT >= 17
                    ? new SniSocketFactory(keyStore) : new LegacyTlsSocketFactory(keyStore), 443));
            ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
            return new DefaultHttpClient(manager, params);
        } catch (Exception e) {
            // If the key store or the factory throws, a plain DefaultHttpClient with the same
            // params and its own default schemes is returned, so callers always get a client.
            return new DefaultHttpClient(params);
        }
    }

    /**
     * Enables every protocol the TLS socket supports.
     */
    public static Socket prepareSocket(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // Only SSLSockets are changed; any other socket is returned as it is.
            sslSocket.setEnabledProtocols(sslSocket.getSupportedProtocols());
        }
        return socket;
    }
}
