/*
 * Subtype of UpdateSetupException, caught along with it by base-type handlers; built from a
 * message or a cause.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.updatesetup;

public class SetupIdNotExistException extends UpdateSetupException
{
    private static final long serialVersionUID = 1L;

    public SetupIdNotExistException(Throwable e)
    {
        super(e);
    }
    
    public SetupIdNotExistException(String msg)
    {
        super(msg);
    }
}
