/*
 * Carries no data; the private constructor leaves the shared NO_OUTPUT instance as the only one.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.updatesetup;

import com.velvera.ssm.domain.usecase.Output;

public class UpdateSetupOutput
    implements Output
{
    public static final UpdateSetupOutput NO_OUTPUT = new UpdateSetupOutput();

    private UpdateSetupOutput()
    {
    }
}
