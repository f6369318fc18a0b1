/*
 * Makes TLS sockets from the inherited sslContext and passes each one through
 * HttpUtils.prepareSocket before handing it out. When wrapping an existing socket, it also checks
 * the requested host against the inherited hostname verifier before returning.
 */
package com.arcsoft.privarex.utils;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLSocket;

class LegacyTlsSocketFactory extends TrustAllSocketFactory {
    public LegacyTlsSocketFactory(KeyStore keyStore) throws NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(keyStore);
    }

    @Override
    public Socket createSocket() throws IOException {
        return HttpUtils.prepareSocket(this.sslContext.getSocketFactory().createSocket());
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
            boolean autoClose) throws IOException {
        Socket sslSocket = HttpUtils.prepareSocket(this.sslContext.getSocketFactory().createSocket(socket, host,
                port, autoClose));
        // The host is checked after prepareSocket has run. The cast throws ClassCastException
        // unless prepareSocket returns an SSLSocket.
        getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
        return sslSocket;
    }
}
