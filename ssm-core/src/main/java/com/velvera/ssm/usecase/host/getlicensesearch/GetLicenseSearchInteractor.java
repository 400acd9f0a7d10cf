/*
 * Binds the license search use case to its input, output and exception types.
 */
package com.velvera.ssm.usecase.host.getlicensesearch;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GetLicenseSearchInteractor
		extends UseCase<GetLicenseSearchInput, GetLicenseSearchOutput, GetLicenseSearchException> {

}
