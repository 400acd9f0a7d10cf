/*
 * Marks a required LDAP configuration field as absent or blank, carrying that field's key.
 */
package com.velvera.ssm.usecase.directoryservice.createldapconfig;

import java.util.List;

public class ArgumentRequiredException extends CreateLdapConfigException {


    private static final long serialVersionUID = 1L;

    public ArgumentRequiredException(List<String> args) {
        super(args);
    }
}
