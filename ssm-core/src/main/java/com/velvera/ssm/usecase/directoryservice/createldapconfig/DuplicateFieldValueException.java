/*
 * Reports that a field value clashes with an existing LDAP configuration, carrying its key.
 */
package com.velvera.ssm.usecase.directoryservice.createldapconfig;

import java.util.List;

public class DuplicateFieldValueException extends CreateLdapConfigException {

    private static final long serialVersionUID = 1L;

    public DuplicateFieldValueException(List<String> args) {
        super(args);
    }
}
