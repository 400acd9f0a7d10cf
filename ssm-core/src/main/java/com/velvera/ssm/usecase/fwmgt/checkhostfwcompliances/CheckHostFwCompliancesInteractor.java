/*
 * Use-case contract that runs a compliance check from a CheckHostFwCompliancesInput and can fail
 * with CheckHostFwCompliancesException.
 */
package com.velvera.ssm.usecase.fwmgt.checkhostfwcompliances;

import com.velvera.ssm.domain.usecase.UseCase;

public interface CheckHostFwCompliancesInteractor extends
        UseCase<CheckHostFwCompliancesInput, CheckHostFwCompliancesOutput, CheckHostFwCompliancesException> {
}
