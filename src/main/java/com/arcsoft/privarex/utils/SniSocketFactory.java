/*
 * Makes TLS sockets that carry the target host name for server name indication. Unconnected
 * sockets come from the inherited sslContext. The layered overload opens its own connection to
 * host and port through Android's SSLCertificateSocketFactory, then enables protocols, sets the
 * host name, verifies it and applies HttpUtils.prepareSocket.
 */
package com.arcsoft.privarex.utils;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;

import com.arcsoft.privarex.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLSocket;

class SniSocketFactory extends TrustAllSocketFactory {
    SniSocketFactory(KeyStore keyStore) throws NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(keyStore);
    }

    @Override
    public Socket createSocket() throws IOException {
        return HttpUtils.prepareSocket(sslContext.getSocketFactory().createSocket());
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
            boolean autoClose) throws IOException {
        // A handshake timeout of 0 means the handshake has no time limit.
        SSLCertificateSocketFactory factory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory
                .getDefault(0);
        SSLSocket sslSocket = (SSLSocket) factory.createSocket(
                InetAddress.getByName(host), port);
        // Turns on every protocol the socket supports, not just its default set.
        sslSocket.setEnabledProtocols(sslSocket.getSupportedProtocols());
        // Before API 17, setHostname is looked up by reflection on the socket's class. If that
        // fails, a warning is logged and the socket goes on without SNI.
        if (Build.VERSION.SDK_INT >= 17) {
            factory.setHostname(sslSocket, host);
        } else {
            try {
                sslSocket.getClass().getMethod("setHostname", new Class[] { String.class })
                        .invoke(sslSocket, new Object[] { host });
            } catch (Exception e) {
                Logger.warnWithError("HttpUtils", "SNI not useable", e);
            }
        }
        // The host is checked on the raw socket, before prepareSocket handles it.
        getHostnameVerifier().verify(host, sslSocket);
        return HttpUtils.prepareSocket(sslSocket);
    }
}
