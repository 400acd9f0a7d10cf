/*
 * Binds plan creation to its input, output and CreateFwCompliancePlanException types.
 */
package com.velvera.ssm.usecase.fwmgt.createcomplianceplan;

import com.velvera.ssm.domain.usecase.UseCase;

public interface CreateFwCompliancePlanInteractor
        extends UseCase<CreateFwCompliancePlanInput, CreateFwCompliancePlanOutput, CreateFwCompliancePlanException> {
}
