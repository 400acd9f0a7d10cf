package com.velvera.ssm.usecase.fwmgt.getcomplianceplans;

/**
 * Exceptions for getting compilance plans use case
 * 
 *
 */
public class GetFwCompliancePlansException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries only a message; no cause is attached to this exception.
	 */
	public GetFwCompliancePlansException(String msg) {
		super(msg);
	}
	
}
