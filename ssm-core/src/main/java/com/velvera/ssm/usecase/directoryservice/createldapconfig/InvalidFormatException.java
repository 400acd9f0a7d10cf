/*
 * Reports that an LDAP configuration field failed its format check, carrying that field's key.
 */
package com.velvera.ssm.usecase.directoryservice.createldapconfig;

import java.util.List;

public class InvalidFormatException extends CreateLdapConfigException {

    private static final long serialVersionUID = 1L;

    public InvalidFormatException(List<String> args) {
        super(args);
    }
}
