/*
 * Authorization-failure variant that must be built around a cause, which is passed on to the base.
 */
package com.velvera.ssm.usecase.directoryservice.testadconfiguration;

public class DuplicateUserException extends GetUserAuthorizationFailException {
    private static final long serialVersionUID = 1L;

    public DuplicateUserException(Throwable throwable) {
        super(throwable);
    }
}
