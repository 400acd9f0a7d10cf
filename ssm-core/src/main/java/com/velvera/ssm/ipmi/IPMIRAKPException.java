/*
 * Exception for RAKP failures, built from a message passed to UnhandledException.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ssm.exception.UnhandledException;

public class IPMIRAKPException extends UnhandledException
{
	
	private static final long serialVersionUID = -2955523054356540567L;

	public IPMIRAKPException(String aString)
	{
		super(aString);
	}

}
