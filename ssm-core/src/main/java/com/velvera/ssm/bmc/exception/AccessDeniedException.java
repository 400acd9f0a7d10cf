/*
 * Signals that the BMC refused a command for privilege, security-restriction or lockdown reasons.
 * BmcExceptionCoverter turns this type into advice about role privileges, product key and lockdown
 * mode.
 */
package com.velvera.ssm.bmc.exception;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

/**
 * AccessDeniedException throws when user tries to access the resources without sufficiently permission.
 *
 */
public class AccessDeniedException extends BMCCommandRequestException {

    private static final long serialVersionUID = 1L;

    public AccessDeniedException(BmcInterfaceConfig bmcConfig) {
        super(bmcConfig, "Cannot execute the command due to insufficient privilege level or other security-based restriction or system is in lockdown mode.");
    }

    /**
     * Same fixed text as the one-argument form, with the underlying failure kept as the cause.
     */
    public AccessDeniedException(BmcInterfaceConfig bmcConfig, Throwable cause) {
        super(bmcConfig, "Cannot execute the command due to insufficient privilege level " +
                "or other security-based restriction or system is in lockdown mode.", cause);
    }

}
