package com.velvera.ssm.ipmi.command.exceptions;

/**
 * Exception occurred while get SDR unable to connect to the server.
 *
 */
public class CantGetSDRException extends IPMIRuntimeException
{
	/**
	 * Takes the detail message as given; no text is added.
	 */
	private static final long serialVersionUID = 1L;
	
	public CantGetSDRException (String msg)
	{
		super(msg);
	}
	/**
	 * The message is empty, so the wrapped cause carries the whole detail.
	 */
	public CantGetSDRException (Throwable e)
	{
		super("", e);
	}

}
