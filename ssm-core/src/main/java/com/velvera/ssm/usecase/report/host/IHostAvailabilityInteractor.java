package com.velvera.ssm.usecase.report.host;

import com.velvera.ssm.domain.usecase.UseCase;

/**
 * Host availability use case
 *
 */
public interface IHostAvailabilityInteractor extends
        UseCase<HostAvailabilityInteractorInput, HostAvailabilityInteractorOutput, Exception> {

}
