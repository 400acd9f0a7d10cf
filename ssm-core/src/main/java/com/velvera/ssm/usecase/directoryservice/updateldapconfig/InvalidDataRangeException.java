/*
 * Reports a value outside its allowed range; the list gives the field, then its bounds, as in
 * ["Port", "1", "65535"].
 */
package com.velvera.ssm.usecase.directoryservice.updateldapconfig;

import java.util.List;

public class InvalidDataRangeException extends UpdateLdapConfigException
{
    private static final long serialVersionUID = 1L;

    public InvalidDataRangeException(List<String> args)
    {
        super(args);
    }
}
