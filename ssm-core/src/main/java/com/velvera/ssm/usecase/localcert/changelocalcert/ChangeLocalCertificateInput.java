package com.velvera.ssm.usecase.localcert.changelocalcert;

import com.velvera.ssm.domain.usecase.Input;

import org.springframework.web.multipart.MultipartFile;

/**
 * The uploaded key store file that replaces the local (server) certificate, and its password. Neither is serialized.
 */
public class ChangeLocalCertificateInput implements Input {

    private static final long serialVersionUID = 1L;

    private transient MultipartFile certFile;
    private transient String password;

    public MultipartFile getCertFile() {
        return certFile;
    }

    public void setCertFile(MultipartFile certFile) {
        this.certFile = certFile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
