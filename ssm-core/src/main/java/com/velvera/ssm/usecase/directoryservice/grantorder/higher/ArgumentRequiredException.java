/*
 * Signals missing required input in the higher-order grant use case, passing the absent argument
 * names upward.
 */
package com.velvera.ssm.usecase.directoryservice.grantorder.higher;

import java.util.List;

public class ArgumentRequiredException extends GrantDirectoryServiceHigherOrderException {
    private static final long serialVersionUID = 1L;

    public ArgumentRequiredException(List<String> args) {
        super(args);
    }
}
