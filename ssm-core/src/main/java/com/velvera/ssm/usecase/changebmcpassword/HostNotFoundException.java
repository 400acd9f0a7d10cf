/*
 * Validation failure raised when the host id is not an integer or matches no stored host.
 */
package com.velvera.ssm.usecase.changebmcpassword;

import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

public class HostNotFoundException extends ChangeBmcPasswordException implements UseCaseValidationExceptionAware {

    private static final long serialVersionUID = 1L;
}
