/*
 * Signals that the BMC answered the bootstrap credential command with completion code 0x80, the
 * case named as credential bootstrapping via IPMI commands being disabled.
 */
package com.velvera.ssm.ipmi.credential;

import com.velvera.ssm.bmc.credential.BMCCredentialProviderException;

public class CreateCredentialIPMICommandIsDisabledException extends BMCCredentialProviderException {

    private static final long serialVersionUID = 1L;

    public CreateCredentialIPMICommandIsDisabledException() {
        super();
    }

    public CreateCredentialIPMICommandIsDisabledException(String msg) {
        super(msg);
    }
}
