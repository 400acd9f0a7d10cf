/*
 * Checked exception thrown by IBMCCredentialProvider when it cannot supply a credential; its four
 * constructors pass a message, a cause, both or neither to Exception.
 */
package com.velvera.ssm.bmc.credential;

public class BMCCredentialProviderException extends Exception {
    private static final long serialVersionUID = 1L;

    public BMCCredentialProviderException(Throwable e) {
        super(e);
    }

    public BMCCredentialProviderException() {
        super();
    }

    public BMCCredentialProviderException(String msg) {
        super(msg);
    }

    public BMCCredentialProviderException(String message, Throwable e) {
        super(message, e);
    }

}
