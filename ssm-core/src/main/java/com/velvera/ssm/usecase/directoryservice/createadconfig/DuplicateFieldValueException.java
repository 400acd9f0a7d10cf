/*
 * Reports that a field value, such as Name, clashes with an existing configuration, carrying its
 * key.
 */
package com.velvera.ssm.usecase.directoryservice.createadconfig;

import java.util.List;

public class DuplicateFieldValueException extends CreateAdConfigException {

    private static final long serialVersionUID = 1L;

    public DuplicateFieldValueException(List<String> args) {
        super(args);
    }
}
