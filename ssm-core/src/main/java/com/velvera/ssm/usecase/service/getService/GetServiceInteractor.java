/*
 * Use case contract binding the single-service input, output and exception types.
 */
package com.velvera.ssm.usecase.service.getService;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GetServiceInteractor extends UseCase<GetServiceInput, GetServiceOutput, GetServiceException> {
}
