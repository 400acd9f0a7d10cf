package com.velvera.ssm.usecase.directoryservice.testconfiguration;

import java.util.List;

/**
 * Reports arguments that failed validation; the list of argument names goes to the base exception
 * unchanged.
 */
public class InvalidArgumentException extends TestLdapConfigException {

    private static final long serialVersionUID = 1L;

    public InvalidArgumentException(List<String> args) {
        super(args);
    }
}
