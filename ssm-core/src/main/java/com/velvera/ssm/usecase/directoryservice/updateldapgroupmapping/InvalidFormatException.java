/*
 * Raised when a field fails its format check; the list names the field, such as
 * "UserSearchFilter".
 */
package com.velvera.ssm.usecase.directoryservice.updateldapgroupmapping;

import java.util.List;

public class InvalidFormatException extends UpdateLdapGroupMappingException {

    private static final long serialVersionUID = 1L;

    public InvalidFormatException(List<String> args) {
        super(args);
    }
}
