/*
 * Raised when a required field is absent or blank; the list carries the offending field keys, such
 * as "BaseDN".
 */
package com.velvera.ssm.usecase.directoryservice.updateldapgroupmapping;

import java.util.List;

public class ArgumentRequiredException extends UpdateLdapGroupMappingException {

    private static final long serialVersionUID = 1L;

    public ArgumentRequiredException(List<String> args) {
        super(args);
    }
}
