/*
 * Use-case contract over UpdateSetup4AssignCustomerInput, Output and Exception; it declares
 * nothing beyond the generic UseCase type.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement;

import com.velvera.ssm.domain.usecase.UseCase;

public interface UpdateSetup4AssignCustomerInteractor extends UseCase<UpdateSetup4AssignCustomerInput, UpdateSetup4AssignCustomerOutput, UpdateSetup4AssignCustomerException> {
	// No implementation
}
