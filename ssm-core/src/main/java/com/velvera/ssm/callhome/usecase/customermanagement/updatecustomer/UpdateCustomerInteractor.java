/*
 * Binds the generic use case contract to the update-customer input, output and exception types.
 */
package com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer;

import com.velvera.ssm.domain.usecase.UseCase;

public interface UpdateCustomerInteractor extends UseCase<UpdateCustomerInput, UpdateCustomerOutput, UpdateCustomerException> {
}
