/*
 * Binds the generic use case contract to customer-deletion input, output and the deletion
 * exception family.
 */
package com.velvera.ssm.callhome.usecase.customermanagement.deletecustomer;

import com.velvera.ssm.domain.usecase.UseCase;

public interface DeleteCustomerInteractor extends UseCase<DeleteCustomerInput, DeleteCustomerOutput, DeleteCustomerException> {
}





// vim:et:ft=java:nowrap:sw=4:sts=4:ts=4
