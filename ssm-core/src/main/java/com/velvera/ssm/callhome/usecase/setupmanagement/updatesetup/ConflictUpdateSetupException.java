/*
 * Subtype of UpdateSetupException, so callers catching the base type also receive it; it carries a
 * message or a cause.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.updatesetup;

public class ConflictUpdateSetupException
    extends UpdateSetupException
{
    private static final long serialVersionUID = 1L;

    public ConflictUpdateSetupException(Throwable e)
    {
        super(e);
    }
    
    public ConflictUpdateSetupException(String msg)
    {
        super(msg);
    }

}
