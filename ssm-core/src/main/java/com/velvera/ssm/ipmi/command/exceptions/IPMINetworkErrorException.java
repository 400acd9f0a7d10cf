/*
 * Runtime exception for IPMI network errors, carrying only the caller's message.
 */
package com.velvera.ssm.ipmi.command.exceptions;

public class IPMINetworkErrorException extends IPMIRuntimeException
{
	private static final long serialVersionUID = 1L;

	public IPMINetworkErrorException(String message) {
		super(message);
	}
}
