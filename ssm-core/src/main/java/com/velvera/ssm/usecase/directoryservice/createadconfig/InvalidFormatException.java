/*
 * Reports that a present AD configuration field failed its format check, carrying that field's
 * key.
 */
package com.velvera.ssm.usecase.directoryservice.createadconfig;

import java.util.List;

public class InvalidFormatException extends CreateAdConfigException {

    private static final long serialVersionUID = 1L;

    public InvalidFormatException(List<String> args) {
        super(args);
    }
}
