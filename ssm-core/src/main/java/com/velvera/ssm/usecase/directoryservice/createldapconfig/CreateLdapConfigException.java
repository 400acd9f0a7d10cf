/*
 * Base exception for creating an LDAP configuration, forwarding a message, a cause, a field-key
 * list, or a message plus one key to UseCaseExecutionException.
 */
package com.velvera.ssm.usecase.directoryservice.createldapconfig;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

import java.util.Arrays;
import java.util.List;

public class CreateLdapConfigException extends UseCaseExecutionException {

    private static final long serialVersionUID = 1L;

    public CreateLdapConfigException() {
        super();
    }

    public CreateLdapConfigException(String msg) {
        super(msg);
    }

    public CreateLdapConfigException(Throwable t) {
        super(t);
    }

    public CreateLdapConfigException(List<String> args) {
        super(args);
    }
    /**
     * Wraps the single key in a one-element list, so ("msg", "Host") forwards ["Host"].
     */
    public CreateLdapConfigException(String message, String arg) {
        super(message, Arrays.asList(arg));
    }
}
