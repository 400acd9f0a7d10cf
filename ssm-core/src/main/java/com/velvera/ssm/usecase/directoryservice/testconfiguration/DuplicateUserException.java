/*
 * Subclass of TestLdapConfigException whose only constructor requires the underlying cause and
 * forwards it to the base.
 */
package com.velvera.ssm.usecase.directoryservice.testconfiguration;

public class DuplicateUserException extends TestLdapConfigException {

    private static final long serialVersionUID = 1L;

    public DuplicateUserException(Throwable throwable) {
        super(throwable);
    }
}
