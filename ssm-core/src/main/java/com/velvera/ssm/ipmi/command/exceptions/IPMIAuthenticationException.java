package com.velvera.ssm.ipmi.command.exceptions;

/**
 *
 * Subclass of <code>RuntimeException</code> for IPMI authentication failure.
 */
public class IPMIAuthenticationException extends IPMIRuntimeException
{
	/**
	 * ExceptionConverter maps this type to BMCAuthException, so the BMC layer reports an
	 * authentication failure.
	 */
	private static final long serialVersionUID = -4823232586992060871L;
	
	/**
	 * Constructs a new runtime exception with the specified detail message.
	 *
	 * @param aMsg string message.
	 */
	public IPMIAuthenticationException(String aMsg)
	{
		super(aMsg);
	}
}
