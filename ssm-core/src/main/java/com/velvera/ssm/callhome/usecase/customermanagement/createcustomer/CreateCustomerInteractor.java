/*
 * Binds the generic use case contract to customer-creation input, output and the creation
 * exception family.
 */
package com.velvera.ssm.callhome.usecase.customermanagement.createcustomer;

import com.velvera.ssm.domain.usecase.UseCase;

public interface CreateCustomerInteractor extends UseCase<CreateCustomerInput, CreateCustomerOutput, CreateCustomerException> {
}





// vim:et:ft=java:nowrap:sw=4:sts=4:ts=4
