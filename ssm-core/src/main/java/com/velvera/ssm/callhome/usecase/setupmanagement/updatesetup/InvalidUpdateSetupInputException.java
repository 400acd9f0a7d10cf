/*
 * Subtype of UpdateSetupException, so a catch of the base type also handles it; it holds a message
 * or a cause.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.updatesetup;

public class InvalidUpdateSetupInputException extends UpdateSetupException
{
    private static final long serialVersionUID = 1L;

    public InvalidUpdateSetupInputException(Throwable e)
    {
        super(e);
    }
    
    public InvalidUpdateSetupInputException(String msg)
    {
        super(msg);
    }
}
