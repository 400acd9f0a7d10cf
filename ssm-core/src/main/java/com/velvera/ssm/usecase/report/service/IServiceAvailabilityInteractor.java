package com.velvera.ssm.usecase.report.service;

import com.velvera.ssm.domain.usecase.UseCase;

/**
 * Service availability use case
 *
 */
public interface IServiceAvailabilityInteractor extends
        UseCase<ServiceAvailabilityInteractorInput, ServiceAvailabilityInteractorOutput, Exception>{
	

}
