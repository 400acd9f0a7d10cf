package com.velvera.ssm.tool.genconfig;

import java.io.Serializable;

/**
 * Unchecked, so option parsing and validate can throw it without declaring it.
 */
public class InvalidOptionException extends RuntimeException implements Serializable
{

    /**
     * A fixed serialVersionUID keeps the serialized form readable after changes to this class.
     */
    private static final long serialVersionUID = 6360997541743005171L;

    /**
     * Constructor.
     * 
     * @param aMessage
     *            The exception message.
     */
    public InvalidOptionException(String aMessage)
    {
        super(aMessage);
    }

    /**
     * Constructor.
     * 
     * @param aCause
     *            The exception cause.
     */
    public InvalidOptionException(Throwable aCause)
    {
        super(aCause);
    }

    /**
     * Constructor with message and cause.
     * 
     * @param aMessage
     *            The error message.
     * @param aCause
     *            The error cause.
     */
    public InvalidOptionException(String aMessage, Throwable aCause)
    {
        super(aMessage, aCause);
    }
}
