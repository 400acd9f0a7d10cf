/*
 * Binds the compliance lookup use case to its input, output and exception types.
 */
package com.velvera.ssm.usecase.fwmgt.compliance;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GetFwComplianceInteractor extends UseCase<GetFwComplianceInput, GetFwComplianceOutput, GetFwComplianceException> {

}
