/*
 * Receives certificates through update and hands them back through getNewCerts.
 */
package com.velvera.ssm.common.net.ssl;

import java.security.cert.X509Certificate;

public interface INewCertsListener {
    void update(X509Certificate[] newCerts);
    X509Certificate[] getNewCerts();
}
