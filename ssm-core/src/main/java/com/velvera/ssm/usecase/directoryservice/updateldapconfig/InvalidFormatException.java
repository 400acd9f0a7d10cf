/*
 * Reports a field whose value fails its format check or is not allowed; the list names the field,
 * such as "Host".
 */
package com.velvera.ssm.usecase.directoryservice.updateldapconfig;

import java.util.List;

public class InvalidFormatException extends UpdateLdapConfigException
{
    private static final long serialVersionUID = 1L;

    public InvalidFormatException(List<String> args)
    {
        super(args);
    }
}
