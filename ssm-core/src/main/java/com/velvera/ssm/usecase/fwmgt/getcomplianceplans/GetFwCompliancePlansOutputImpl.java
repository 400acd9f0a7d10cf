/*
 * Holds the page of compliance plans given to setFwCompliancePlans, so whoever created this output
 * can read the same page back through getFwCompliancePlans.
 */
package com.velvera.ssm.usecase.fwmgt.getcomplianceplans;

import com.velvera.ssm.domain.fwmgt.FwCompliancePlan;

import org.springframework.data.domain.Page;

/**
 * Output implementation of getting compliance plans
 * 
 *
 */
public class GetFwCompliancePlansOutputImpl implements GetFwCompliancePlansOutput {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until the setter runs; the getter returns the stored reference as is.
	 */
	private Page<FwCompliancePlan> fwCompliancePlans;
	
	public Page<FwCompliancePlan> getFwCompliancePlans() {
		return this.fwCompliancePlans;
	}
	
	@Override
	public void setFwCompliancePlans(Page<FwCompliancePlan> fwCompliancePlans) {
		this.fwCompliancePlans = fwCompliancePlans;
	}
	
}
