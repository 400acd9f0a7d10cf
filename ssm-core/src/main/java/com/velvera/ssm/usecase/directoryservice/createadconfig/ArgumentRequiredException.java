/*
 * Marks a required AD configuration field as absent or blank, carrying that field's key.
 */
package com.velvera.ssm.usecase.directoryservice.createadconfig;

import java.util.List;

public class ArgumentRequiredException extends CreateAdConfigException {

    private static final long serialVersionUID = 1L;

    public ArgumentRequiredException(List<String> args) {
        super(args);
    }
}
