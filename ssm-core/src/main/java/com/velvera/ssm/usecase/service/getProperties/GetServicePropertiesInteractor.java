/*
 * Properties lookup use case, reusing GetServiceException so its failures share the single-service
 * lookup's error type.
 */
package com.velvera.ssm.usecase.service.getProperties;

import com.velvera.ssm.domain.usecase.UseCase;
import com.velvera.ssm.usecase.service.getService.GetServiceException;

public interface GetServicePropertiesInteractor extends UseCase<GetServicePropertiesInput, GetServicePropertiesOutput, GetServiceException> {
}
