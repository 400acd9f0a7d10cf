/*
 * Use-case contract for deleting a compliance plan, typed by its input, output and exception.
 */
package com.velvera.ssm.usecase.fwmgt.deletecomplianceplan;

import com.velvera.ssm.domain.usecase.UseCase;

public interface DeleteFwCompliancePlanInteractor
        extends UseCase<DeleteFwCompliancePlanInput, DeleteFwCompliancePlanOutput, DeleteFwCompliancePlanException> {
}
