package com.velvera.ssm.common.net;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * A trust manager that accepts every certificate chain, for connections whose peer is checked by
 * other means (or not at all, by design, such as BMC and NRPE links with self-signed certificates).
 * One shared instance.
 */
public final class AllTrustingTrustManager implements X509TrustManager {

    private static final AllTrustingTrustManager INSTANCE = new AllTrustingTrustManager();

    private AllTrustingTrustManager() {
    }

    public static AllTrustingTrustManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
        // every client certificate is accepted
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
        // every server certificate is accepted
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
