/*
 * Unchecked exception for tool failures; the two-argument constructor keeps the given message and
 * attaches the cause through initCause.
 */
package com.velvera.ssm.dao.storage.jbod.internal;

public class XToolException extends RuntimeException
{

    private static final long serialVersionUID = 1L;

    public XToolException(Throwable cause)
    {
        super(cause);
    }

    public XToolException(String msg)
    {
        super(msg);
    }

    public XToolException(Throwable cause, String msg)
    {
        super(msg);
        initCause(cause);
    }

}
