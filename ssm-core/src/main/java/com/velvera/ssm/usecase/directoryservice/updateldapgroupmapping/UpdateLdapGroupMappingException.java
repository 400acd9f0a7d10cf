/*
 * Common base for every failure of the LDAP group-mapping update, so callers can catch all of them
 * through one type. Its constructors forward nothing, a message, a cause or an argument list to
 * UseCaseExecutionException.
 */
package com.velvera.ssm.usecase.directoryservice.updateldapgroupmapping;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

import java.util.Arrays;
import java.util.List;

public class UpdateLdapGroupMappingException extends UseCaseExecutionException {

    private static final long serialVersionUID = 1L;

    public UpdateLdapGroupMappingException()  { }

    public UpdateLdapGroupMappingException(String msg) {
        super(msg);
    }

    public UpdateLdapGroupMappingException(Throwable t) {
        super(t);
    }

    public UpdateLdapGroupMappingException(List<String> args) {
        super(args);
    }
    
    /**
     * The single argument is wrapped in a one-element list.
     */
    public UpdateLdapGroupMappingException(String message, String arg) {
        super(message, Arrays.asList(arg));
    }
}
