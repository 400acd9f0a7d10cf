/*
 * An update-AD-config exception whose constructor passes its list of argument keys unchanged to
 * the parent.
 */
package com.velvera.ssm.usecase.directoryservice.updateadconfig;

import java.util.List;

public class InvalidFormatException extends UpdateAdConfigException {

    private static final long serialVersionUID = 1L;

    public InvalidFormatException(List<String> args) {
        super(args);
    }
}
