/*
 * Binds the generic use case contract to the list-customers input, output and exception types.
 */
package com.velvera.ssm.callhome.usecase.customermanagement.getcustomers;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GetCustomersInteractor extends UseCase<GetCustomersInput, GetCustomersOutput, GetCustomersException> {
}
