/*
 * Marks a BMC password-rule failure; ExceptionConverter turns it into
 * InvalidBmcPasswordRuleException.
 */
package com.velvera.ssm.ipmi.command.exceptions;

public class IPMIInvalidBmcPasswordRuleException extends IPMIRuntimeException
{
	private static final long serialVersionUID = 1L;

	public IPMIInvalidBmcPasswordRuleException(String message)
	{
		super(message);
	}
}
