package com.velvera.ssm.dao.bios.exception;

/**
 * The Class FlashBIOSException used to notify that flashing the BIOS failed.
 */
public class FlashBIOSException extends Exception
{
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new flash BIOS exception.
     * 
     * @param cause the cause
     */
    public FlashBIOSException(Throwable cause)
    {
        super(cause);
    }

    /**
     * Instantiates a new flash BIOS exception.
     * 
     * @param message the detail message
     */
    public FlashBIOSException(String message)
    {
        super(message);
    }

    /**
     * Instantiates a new flash BIOS exception.
     * 
     * @param message the detail message
     * @param cause the cause
     */
    public FlashBIOSException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
