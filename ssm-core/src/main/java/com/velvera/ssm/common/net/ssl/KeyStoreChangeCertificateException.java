/*
 * Checked exception declared by CertificateStore.changeCert, always built with a message and a
 * cause.
 */
package com.velvera.ssm.common.net.ssl;

public class KeyStoreChangeCertificateException extends Exception{
    private static final long serialVersionUID = 1L;

    public KeyStoreChangeCertificateException(String message, Throwable cause){
        super(message, cause);
    }
}
