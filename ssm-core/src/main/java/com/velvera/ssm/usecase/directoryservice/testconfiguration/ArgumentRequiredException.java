/*
 * Reports required input fields that are missing; the given list of field names is forwarded to
 * the base exception.
 */
package com.velvera.ssm.usecase.directoryservice.testconfiguration;

import java.util.List;

public class ArgumentRequiredException extends TestLdapConfigException {

    private static final long serialVersionUID = 1L;

    public ArgumentRequiredException(List<String> args) {
        super(args);
    }
}
