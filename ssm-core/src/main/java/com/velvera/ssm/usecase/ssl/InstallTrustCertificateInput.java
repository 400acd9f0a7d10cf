package com.velvera.ssm.usecase.ssl;

import com.velvera.ssm.domain.usecase.Input;

/**
 * A certificate (encoded bytes) to store in the trust store under the given alias.
 */
public class InstallTrustCertificateInput implements Input {

    private static final long serialVersionUID = 1L;

    private String alias;
    private byte[] certificate;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public byte[] getCertificate() {
        return certificate;
    }

    public void setCertificate(byte[] certificate) {
        this.certificate = certificate;
    }
}
