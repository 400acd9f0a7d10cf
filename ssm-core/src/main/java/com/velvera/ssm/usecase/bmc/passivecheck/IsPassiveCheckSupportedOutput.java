/*
 * Result of the passive-check support query: the interactor sets the flag true on the first
 * successful command and false otherwise.
 */
package com.velvera.ssm.usecase.bmc.passivecheck;

import com.velvera.ssm.domain.usecase.Output;

public class IsPassiveCheckSupportedOutput implements Output {
    private static final long serialVersionUID = 1L;
    
    private boolean isSupported;

    public boolean isSupported() {
        return isSupported;
    }

    public void setSupported(boolean isSupported) {
        this.isSupported = isSupported;
    }
}
