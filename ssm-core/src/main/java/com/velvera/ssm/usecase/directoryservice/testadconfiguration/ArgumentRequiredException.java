/*
 * A missing required argument in the AD configuration test, reported as an invalid argument by
 * name.
 */
package com.velvera.ssm.usecase.directoryservice.testadconfiguration;

import java.util.List;

public class ArgumentRequiredException extends InvalidArgumentException {
    private static final long serialVersionUID = 1L;

    public ArgumentRequiredException(List<String> args) {
        super(args);
    }
}
