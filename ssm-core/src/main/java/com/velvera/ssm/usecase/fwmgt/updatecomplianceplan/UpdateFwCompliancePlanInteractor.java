package com.velvera.ssm.usecase.fwmgt.updatecomplianceplan;

import com.velvera.ssm.domain.usecase.UseCase;

/**
 * The UpdateFwCompliancePlanInteractor interface defines a use case for updating a firmware compliance plan.
 * It extends the UseCase interface with specific input, output, and exception types.
 */
public interface UpdateFwCompliancePlanInteractor extends UseCase<UpdateFwCompliancePlanInput, UpdateFwCompliancePlanOutput, UpdateFwCompliancePlanException>
{

}
