/*
 * Binds the generic use case contract to the get-customer input, output and exception types.
 */
package com.velvera.ssm.callhome.usecase.customermanagement.getcustomer;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GetCustomerInteractor extends UseCase<GetCustomerInput, GetCustomerOutput, GetCustomerException> {
}
