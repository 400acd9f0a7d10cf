package com.velvera.ssm.usecase.fwmgt.getcomplianceplans;

import com.velvera.ssm.domain.fwmgt.FwCompliancePlan;
import com.velvera.ssm.domain.usecase.Output;

import org.springframework.data.domain.Page;

/**
 * Output interface of getting compliance plans use case 
 * 
 *
 */
public interface GetFwCompliancePlansOutput extends Output {
	
	/**
	 * Receives the requested page of plans as the repository returned it.
	 */
	void setFwCompliancePlans(Page<FwCompliancePlan> fwCompliancePlans);

}
