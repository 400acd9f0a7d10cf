/*
 * Validation failure raised when the found host is not a BMC host type. It keeps the host object
 * id as text so callers can report it.
 */
package com.velvera.ssm.usecase.changebmcpassword;

import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

public class IllegalHostTypeException extends ChangeBmcPasswordException implements UseCaseValidationExceptionAware {

    private static final long serialVersionUID = 1L;
    /**
     * Taken from the stored host record, not from the request input.
     */
    private final String hostOid;

    public IllegalHostTypeException(String hostOid) {
        super();
        this.hostOid = hostOid;
    }

    public String getHostOid() {
        return hostOid;
    }
}
