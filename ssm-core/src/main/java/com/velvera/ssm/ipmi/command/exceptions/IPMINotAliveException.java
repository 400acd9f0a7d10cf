/*
 * Raised when the BMC does not respond; ExceptionConverter maps it to BMCNoResponseException.
 */
package com.velvera.ssm.ipmi.command.exceptions;

public class IPMINotAliveException extends IPMIRuntimeException
{
	private static final long serialVersionUID = 1L;

	public IPMINotAliveException()
	{
		super("BMC is not available.");
	}
}
