/*
 * Checked exception declared by both CertificateStore storeCert methods; its four constructors
 * mirror Exception's, allowing any mix of message and cause.
 */
package com.velvera.ssm.common.net.ssl;

public class KeyStoreNotFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public KeyStoreNotFoundException() {
        super();
    }

    public KeyStoreNotFoundException(String aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }

    public KeyStoreNotFoundException(String aMessage) {
        super(aMessage);
    }

    public KeyStoreNotFoundException(Throwable aCause) {
        super(aCause);
    }
}
