/*
 * Signals a refused command; IPMIRuntimeException.as raises it for completion code 0xD4 using the
 * no-argument default message.
 */
package com.velvera.ssm.ipmi.command.exceptions;

public class IPMIAccessDeniedException extends IPMIRuntimeException
{
	private static final long serialVersionUID = 5123179749926709123L;
	
	public IPMIAccessDeniedException (String aMsg)
	{
		super(aMsg);
	}

	public IPMIAccessDeniedException ()
	{
		super("Cannot execute the command due to insufficient privilege level or other security-based restriction or system is in lockdown mode.");
	}
	

}
