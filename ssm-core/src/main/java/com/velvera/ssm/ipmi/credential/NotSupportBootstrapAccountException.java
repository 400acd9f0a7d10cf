/*
 * Signals that the BMC answered the bootstrap credential command with completion code 0xC1. The
 * message carries the library's text for that code.
 */
package com.velvera.ssm.ipmi.credential;

import com.velvera.ssm.bmc.credential.BMCCredentialProviderException;

public class NotSupportBootstrapAccountException extends BMCCredentialProviderException {
    private static final long serialVersionUID = 1L;

    public NotSupportBootstrapAccountException() {
        super();
    }

    public NotSupportBootstrapAccountException(String msg) {
        super(msg);
    }
}
