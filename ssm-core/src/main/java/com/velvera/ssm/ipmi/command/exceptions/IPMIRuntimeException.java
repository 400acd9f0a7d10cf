package com.velvera.ssm.ipmi.command.exceptions;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessage;

/**
 * Subclass of <code>RuntimeException</code> to indicate conditions that may
 * be of concern to an external application.
 */
public class IPMIRuntimeException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Constructs a new runtime exception with the specified detail message.
	 *
	 * @param message string message.
	 */
	public IPMIRuntimeException (String message)
	{
		super(message);
	}
	
	public IPMIRuntimeException(String message, Throwable cause)
	{
		super(message, cause);
	}
	
	/**
	 * Picks the most specific subtype for a completion code. Codes without a case yield this base
	 * class with the library's text.
	 */
	public static IPMIRuntimeException as(byte completionCode)
	{
		String message = GlobalDefine.getCompletionCodeString(completionCode);
		
		switch(completionCode)
		{
			case (byte)0xD4:
				return new IPMIAccessDeniedException();
				
			case (byte)0xC5:
				// Keeps the library's text rather than the no-argument default message.
				return new ReservationCancellationException(message);

			default:
				return new IPMIRuntimeException(message);
		}
	}
	
	/**
	 * If there is a response message, its completion code decides the type. Otherwise the
	 * exception's own message is kept and its type is lost.
	 */
	public static IPMIRuntimeException as(IPMIException ex)
	{
		IPMIMessage msg = ex.getIPMIMessage();
		if (msg != null) {
			return as(msg.completionCode);
		} else {
			return new IPMIRuntimeException(ex.getMessage());
		}
	}
}
