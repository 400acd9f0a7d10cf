/*
 * Subclass of TestLdapConfigException that can be raised bare or wrapping the lookup error that
 * caused it.
 */
package com.velvera.ssm.usecase.directoryservice.testconfiguration;

public class UserNotFoundException extends TestLdapConfigException {

    private static final long serialVersionUID = 1L;

    public UserNotFoundException() {

    }

    public UserNotFoundException(Throwable throwable) {
        super(throwable);
    }
}
