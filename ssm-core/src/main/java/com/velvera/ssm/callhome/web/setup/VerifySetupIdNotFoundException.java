/*
 * Exception with a fixed message, for a setup id that cannot be found.
 */
package com.velvera.ssm.callhome.web.setup;

public class VerifySetupIdNotFoundException extends ServiceCallVerifierException
{
    static final String MSG = "Setup id not found.";

    public VerifySetupIdNotFoundException()
    {
        super(MSG);
    }
}
