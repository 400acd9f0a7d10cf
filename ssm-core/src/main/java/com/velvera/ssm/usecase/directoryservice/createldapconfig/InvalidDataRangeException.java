/*
 * A CreateLdapConfigException subtype that passes its list of field keys to the base.
 */
package com.velvera.ssm.usecase.directoryservice.createldapconfig;

import java.util.List;

public class InvalidDataRangeException extends CreateLdapConfigException {

    private static final long serialVersionUID = 1L;

    public InvalidDataRangeException(List<String> args) {
        super(args);
    }
}
