/*
 * Groups the authorization-failure cases of the AD test under one type; it can be built bare or
 * around a cause.
 */
package com.velvera.ssm.usecase.directoryservice.testadconfiguration;

public class GetUserAuthorizationFailException extends TestAdConfigException {
    private static final long serialVersionUID = 1L;

    public GetUserAuthorizationFailException() {}

    public GetUserAuthorizationFailException(Throwable throwable) {
        super(throwable);
    }
}
