/*
 * Use case contract for searching services by host OIDs and a name fragment.
 */
package com.velvera.ssm.usecase.service.getservicessearch;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GetServicesSearchInteractor extends UseCase<GetServicesSearchInput, GetServicesSearchOutput, GetServicesSearchException> {
}
