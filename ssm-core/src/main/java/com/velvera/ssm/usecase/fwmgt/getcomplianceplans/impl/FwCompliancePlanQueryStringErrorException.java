/*
 * Marks a query string error in the compliance plans use case.
 */
package com.velvera.ssm.usecase.fwmgt.getcomplianceplans.impl;

import com.velvera.ssm.usecase.fwmgt.getcomplianceplans.GetFwCompliancePlansException;

public class FwCompliancePlanQueryStringErrorException extends GetFwCompliancePlansException {
	
	private static final long serialVersionUID = 1L;

	public FwCompliancePlanQueryStringErrorException() {
		// The message is null, so callers must tell this error apart by its type.
		super(null);
	}

}
