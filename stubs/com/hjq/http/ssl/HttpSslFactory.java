/*
 * Stand-in for EasyHttp (com.hjq.http), which no registry serves: an SSL set-up that trusts what the
 * given trust manager trusts.
 */
package com.hjq.http.ssl;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public final class HttpSslFactory {

    public static HttpSslConfig generateSslConfig(X509TrustManager trustManager) {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{trustManager}, null);
            return new HttpSslConfig(context.getSocketFactory(), trustManager);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
