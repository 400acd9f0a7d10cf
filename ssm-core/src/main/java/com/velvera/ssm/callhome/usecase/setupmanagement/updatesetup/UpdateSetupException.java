/*
 * Checked base exception of the update-setup use case; the three update exception types extend it,
 * so one catch covers all of them.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.updatesetup;

public class UpdateSetupException
    extends Exception
{
    private static final long serialVersionUID = 1L;

    public UpdateSetupException(Throwable throwable)
    {
        super(throwable);
    }
    
    public UpdateSetupException(String msg)
    {
        super(msg);
    }

    public UpdateSetupException(String msg, Throwable e)
    {
        super(msg, e);
    }
}
