/*
 * Checked exception for unusable certificate content, keeping the underlying cause with the
 * message.
 */
package com.velvera.ssm.common.net.ssl;

public class InvalidCertificateException extends Exception{
    private static final long serialVersionUID = 417111635797229618L;

    public InvalidCertificateException(String message, Throwable cause) {
        super(message, cause);
    }
}
