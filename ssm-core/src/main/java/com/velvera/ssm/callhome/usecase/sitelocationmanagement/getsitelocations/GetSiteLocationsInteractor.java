/*
 * Binds the generic use case contract to the list-site-locations input, output and exception
 * types.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocations;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GetSiteLocationsInteractor
        extends UseCase<GetSiteLocationsInput, GetSiteLocationsOutput, GetSiteLocationsException> {

}
