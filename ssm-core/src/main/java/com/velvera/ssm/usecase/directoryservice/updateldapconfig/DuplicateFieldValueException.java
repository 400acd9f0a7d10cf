/*
 * Reports a field value that clashes with a stored one; the interactor raises it with ["Name"] for
 * a name clash.
 */
package com.velvera.ssm.usecase.directoryservice.updateldapconfig;

import java.util.List;

public class DuplicateFieldValueException extends UpdateLdapConfigException
{
    private static final long serialVersionUID = 1L;

    public DuplicateFieldValueException(List<String> args)
    {
        super(args);
    }
}
