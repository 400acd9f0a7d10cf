package com.velvera.ssm.ipmi.command.exceptions;

/**
 * Subclass of <code>RuntimeException</code> for RAKP failures.
 */
public class IPMIRAKPException extends IPMIRuntimeException
{
	/**
	 * ExceptionConverter has no case for this type, so it maps through the generic fallback.
	 */
	private static final long serialVersionUID = -2955523054356540567L;
	
	public IPMIRAKPException (String aMsg)
	{
		super(aMsg);
	}

}
