/*
 * Argument problem in the AD test, described by a list of argument names handed to the base.
 */
package com.velvera.ssm.usecase.directoryservice.testadconfiguration;

import java.util.List;

public class InvalidArgumentException extends TestAdConfigException {
    private static final long serialVersionUID = 1L;

    public InvalidArgumentException(List<String> args) {
        super(args);
    }
}
