/*
 * Checked exception for IPMI configuration setup failures, carrying a cause, a message, or both.
 */
package com.velvera.ssm.ipmi;

public class IpmiConfigInitializationException extends Exception
{
	
	private static final long serialVersionUID = -1538928158795869443L;

	public IpmiConfigInitializationException(Throwable e)
	{
		super(e);
	}
	
	public IpmiConfigInitializationException(String aMsg)
	{
		super(aMsg);
	}
	
	
	public IpmiConfigInitializationException(Throwable e,String aMsg)
	{
		super(aMsg);
		// super(String) leaves the cause unset, so initCause may attach it here.
		this.initCause(e);
	}

}
