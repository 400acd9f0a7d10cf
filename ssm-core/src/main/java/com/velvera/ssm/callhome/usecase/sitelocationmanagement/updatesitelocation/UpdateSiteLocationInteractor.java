package com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation;

import com.velvera.ssm.domain.usecase.UseCase;

/**
 * Binds the generic use case contract to the site location update's input, output and exception
 * types.
 */
public interface UpdateSiteLocationInteractor
    extends UseCase<UpdateSiteLocationInput, UpdateSiteLocationOutput, UpdateSiteLocationException> {
}
