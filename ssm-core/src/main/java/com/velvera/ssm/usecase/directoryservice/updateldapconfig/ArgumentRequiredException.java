/*
 * Signals that a required update field was absent or blank; the list names those fields, such as
 * "Name".
 */
package com.velvera.ssm.usecase.directoryservice.updateldapconfig;

import java.util.List;

public class ArgumentRequiredException extends UpdateLdapConfigException
{
    private static final long serialVersionUID = 1L;

    public ArgumentRequiredException(List<String> args)
    {
        super(args);
    }

}
