/*
 * Common base for the LDAP configuration test failures, extending UseCaseExecutionException. Each
 * constructor forwards to the matching superclass constructor. The message-and-argument form wraps
 * its single argument in a one-element list, so callers need not build the list themselves.
 */
package com.velvera.ssm.usecase.directoryservice.testconfiguration;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

import java.util.Arrays;
import java.util.List;

public class TestLdapConfigException extends UseCaseExecutionException {

    private static final long serialVersionUID = 1L;

    public TestLdapConfigException() {

    }

    public TestLdapConfigException(String msg) {
        super(msg);
    }

    public TestLdapConfigException(Throwable t) {
        super(t);
    }

    public TestLdapConfigException(List<String> args) {
        super(args);
    }

    public TestLdapConfigException(String message, String arg) {
        super(message, Arrays.asList(arg));
    }

    public TestLdapConfigException(List<String> args, Throwable throwable) {
        super(args, throwable);
    }
}
