package com.velvera.ssm.usecase.fwmgt.getcomplianceplans;

import com.velvera.ssm.domain.usecase.UseCase;

/**
 * Use case interface of getting compliance plans
 *
 */
public interface GetFwCompliancePlansInteractor extends UseCase<GetFwCompliancePlansInput, GetFwCompliancePlansOutput, GetFwCompliancePlansException> {
	
}
