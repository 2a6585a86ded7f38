/*
 * Wraps the platform's default X509 trust manager, built for a given key store, and passes every
 * check and the list of accepted issuers to it unchanged.
 */
package com.siemens.sdk.flow.utils;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The trust manager of EasySSLSocketFactory: it checks server certificates against the given key store
 * (null: the device's trusted certificates), as the platform's own trust manager does.
 */
public class EasyX509TrustManager implements X509TrustManager {
    private final X509TrustManager standard;

    public EasyX509TrustManager(KeyStore keystore) throws KeyStoreException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keystore);
            X509TrustManager found = null;
            // The factory may return several managers. The loop overwrites found on each match, so
            // the last X509 manager is the one kept.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) found = (X509TrustManager) manager;
            }
            // Without an X509 manager the constructor fails at once instead of leaving standard
            // null, which would otherwise fail only at the first check.
            if (found == null) throw new KeyStoreException("no X509 trust manager");
            standard = found;
        } catch (NoSuchAlgorithmException e) {
            // A missing default algorithm is rethrown as a KeyStoreException, so callers handle a
            // single checked exception type.
            throw new KeyStoreException(e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        standard.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        standard.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return standard.getAcceptedIssuers();
    }
}
