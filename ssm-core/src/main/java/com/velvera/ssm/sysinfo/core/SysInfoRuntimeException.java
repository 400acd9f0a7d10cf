package com.velvera.ssm.sysinfo.core;

import java.io.Serializable;

/**
 * The sysinfo application runtime exception
 * 
 * 
 */
public class SysInfoRuntimeException extends RuntimeException implements Serializable
{
    //--- Constructor ---
    /**
     * Constructs a SysInfoRuntimeException with the specified detail message.
     * 
     * @param aMessage exception message
     */
    public SysInfoRuntimeException(String aMessage )
    {
        // Unchecked counterpart of SysInfoException. It can cross interfaces such as Iterator that
        // declare no throws clause.
        super(aMessage);
    }

    /**
     * Constructs a SysInfoRuntimeException with the specified Throwable.
     * 
     * @param aThorwable is the reference to the Throwable object. If this value is null, it is possible that 
     *          it is unknown or non-existent.
     */
    public SysInfoRuntimeException(Throwable aThorwable )
    {
        // With only a cause, the message becomes the cause's toString, or null when the cause is
        // null.
        super(aThorwable);
    }
    
    /**
     * Constructs a SysInfoRuntimeException with the specified detail message and Throwable object.
     * 
     * @param aMessage detail message
     * @param aThorwable is the Throwable object. If this value is null, it is possible that this Throwable 
     *          object has no cause.
     */
    public SysInfoRuntimeException(String aMessage, Throwable aThorwable )
    {
        super(aMessage, aThorwable);
    }
    
    //--- Data members ---
    private static final long serialVersionUID = 6360997541743005171L;
}
