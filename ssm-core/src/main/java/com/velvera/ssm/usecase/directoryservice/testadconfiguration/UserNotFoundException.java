/*
 * Authorization-failure variant built either bare or around a cause that is forwarded to the base.
 */
package com.velvera.ssm.usecase.directoryservice.testadconfiguration;

public class UserNotFoundException extends GetUserAuthorizationFailException {
    private static final long serialVersionUID = 1L;

    public UserNotFoundException() {}

    public UserNotFoundException(Throwable throwable) {
        super(throwable);
    }
}
