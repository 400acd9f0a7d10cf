/*
 * Signals that the BMC reported success but returned fewer than 33 bytes of data, too few to cut
 * out the username and password.
 */
package com.velvera.ssm.ipmi.credential;

import com.velvera.ssm.bmc.credential.BMCCredentialProviderException;

public class UnderPasswordBoundException extends BMCCredentialProviderException {

    private static final long serialVersionUID = 1L;

    public UnderPasswordBoundException() {
        super();
    }

    public UnderPasswordBoundException(String msg) {
        super(msg);
    }

}
