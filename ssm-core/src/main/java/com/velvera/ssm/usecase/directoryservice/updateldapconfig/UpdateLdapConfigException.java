/*
 * Base type for every failure of the LDAP configuration update, so callers can catch a single
 * type. Constructors forward to UseCaseExecutionException; the list form carries field names and
 * values, and the message-plus-argument form wraps its one argument in a single-element list.
 */
package com.velvera.ssm.usecase.directoryservice.updateldapconfig;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

import java.util.Arrays;
import java.util.List;

public class UpdateLdapConfigException extends UseCaseExecutionException
{
    private static final long serialVersionUID = 1L;

    public UpdateLdapConfigException()
    {
        super();
    }

    public UpdateLdapConfigException(String msg)
    {
        super(msg);
    }

    public UpdateLdapConfigException(Throwable throwable)
    {
        super(throwable);
    }

    public UpdateLdapConfigException(String message, Throwable throwable)
    {
        super(message, throwable);
    }

    public UpdateLdapConfigException(List<String> args)
    {
        super(args);
    }

    public UpdateLdapConfigException(String message, String arg)
    {
        super(message, Arrays.asList(arg));
    }
}
