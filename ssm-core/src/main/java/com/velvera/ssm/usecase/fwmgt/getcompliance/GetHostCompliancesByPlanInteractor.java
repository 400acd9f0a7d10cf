/*
 * Use-case contract for listing the host firmware compliance of one plan.
 */
package com.velvera.ssm.usecase.fwmgt.getcompliance;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GetHostCompliancesByPlanInteractor
        extends UseCase<GetHostCompliancesByPlanInteractorInput, GetHostCompliancesByPlanOutput, GetHostCompliancesByPlanException> {

}
