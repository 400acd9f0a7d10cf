/*
 * Checked exception of the get-setups use case; the interactor wraps any failure from building the
 * setup list in it, keeping the original as the cause.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.getsetups;

public class GetSetupsException
    extends Exception
{
    private static final long serialVersionUID = 1L;

    public GetSetupsException(Throwable throwable)
    {
        super(throwable);
    }
    
    public GetSetupsException(String message ) {
        super(message);
    }

    public GetSetupsException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
