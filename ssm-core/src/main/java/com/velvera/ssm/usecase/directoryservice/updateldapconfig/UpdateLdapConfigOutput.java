/*
 * Empty result for the update; the private constructor leaves NO_OUTPUT as the only instance
 * created here.
 */
package com.velvera.ssm.usecase.directoryservice.updateldapconfig;

import com.velvera.ssm.domain.usecase.Output;

public class UpdateLdapConfigOutput implements Output
{
    private static final long serialVersionUID = 1L;

    public static final UpdateLdapConfigOutput NO_OUTPUT = new UpdateLdapConfigOutput();

    private UpdateLdapConfigOutput()
    {
    }
}
