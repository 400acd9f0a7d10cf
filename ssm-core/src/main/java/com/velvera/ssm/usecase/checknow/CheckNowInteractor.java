/*
 * Check-now use case contract, declared to throw plain Exception.
 */
package com.velvera.ssm.usecase.checknow;

import com.velvera.ssm.domain.usecase.UseCase;

public interface CheckNowInteractor
        extends UseCase<CheckNowInput, CheckNowOutput, Exception> {

}
