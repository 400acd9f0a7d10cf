package com.velvera.ssm.sysinfo.core;

import java.io.Serializable;

/**
 * The sysinfo application exception
 * 
 * 
 */
public class SysInfoException extends Exception implements Serializable
{
    //--- Constructor ---
    /**
     * Constructs a SysInfoException with the specified detail message.
     * 
     * @param aMessage exception message
     */
    public SysInfoException(String aMessage )
    {
        // This is a checked exception, so callers of ISysInfoFactory.getRecords must catch or
        // declare it.
        super(aMessage);
    }

    /**
     * Constructs a SysInfoException with the specified Throwable.
     * 
     * @param aThorwable is the reference to the Throwable object. If this value is null, it is possible that 
     *          it is unknown or non-existent.
     */
    public SysInfoException(Throwable aThorwable )
    {
        // With only a cause, the message becomes the cause's toString, or null when the cause is
        // null.
        super(aThorwable);
    }
    
    /**
     * Constructs a SysInfoException with the specified detail message and Throwable object.
     * 
     * @param aMessage detail message
     * @param aThorwable is the Throwable object. If this value is null, it is possible that this Throwable 
     *          object has no cause.
     */
    public SysInfoException(String aMessage, Throwable aThorwable )
    {
        super(aMessage, aThorwable);
    }
    
    //--- Data members ---
    private static final long serialVersionUID = 6360997541743005171L;
}
