/*
 * Declares the processor health listing use case: a paged query goes in, and one page of beans
 * plus a total count comes out.
 */
package com.velvera.ssm.usecase.componentservices.processor;

import com.velvera.ssm.domain.usecase.UseCase;
import com.velvera.ssm.usecase.componentservices.GetComponentServicesException;

public interface GetProcessorsHealthInteractor
    extends UseCase<GetProcessorsHealthInput, GetProcessorsHealthOutput,
        GetComponentServicesException> {
}
