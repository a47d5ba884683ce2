/*
 * Stand-in for EasyHttp (com.hjq.http), which no registry serves: the socket factory and trust
 * manager of an OkHttp client.
 */
package com.hjq.http.ssl;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public final class HttpSslConfig {

    private final SSLSocketFactory mSslSocketFactory;
    private final X509TrustManager mTrustManager;

    HttpSslConfig(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
        mSslSocketFactory = sslSocketFactory;
        mTrustManager = trustManager;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return mSslSocketFactory;
    }

    public X509TrustManager getTrustManager() {
        return mTrustManager;
    }
}
