/*
 * Mutable holder for the certificate check results of a certificate view. The list is stored and
 * returned as given, and the getter returns null until the setter is called.
 */
package com.velvera.ssm.usecase.directoryservice.viewcertificate;

import com.velvera.ssm.common.net.ssl.CertCheckResult;
import com.velvera.ssm.domain.usecase.Output;

import java.util.List;

public class ViewCertificatesOutput implements Output {

    private static final long serialVersionUID = 1L;

    private List<CertCheckResult> certCheckResult;

    public List<CertCheckResult> getCertCheckResult() {
        return certCheckResult;
    }

    public void setCertCheckResult(List<CertCheckResult> certCheckResult) {
        this.certCheckResult = certCheckResult;
    }

}
