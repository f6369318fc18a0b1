/*
 * Base Apache SSL socket factory that carries a TLSv1.2 SSLContext, from which its subclasses
 * build their sockets.
 */
package com.arcsoft.privarex.utils;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

class TrustAllSocketFactory extends SSLSocketFactory {
    /**
     * getInstance throws NoSuchAlgorithmException if TLSv1.2 is unavailable, which is why the
     * constructor declares it.
     */
    SSLContext sslContext = SSLContext.getInstance("TLSv1.2");

    public TrustAllSocketFactory(KeyStore keyStore) throws NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(keyStore);
        // use the platform's default trust managers
        this.sslContext.init(null, null, null);
    }
}
