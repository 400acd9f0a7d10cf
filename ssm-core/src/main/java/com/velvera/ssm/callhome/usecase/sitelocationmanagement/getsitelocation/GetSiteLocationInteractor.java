/*
 * Binds the generic use case contract to the get-site-location input, output and exception types.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocation;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GetSiteLocationInteractor
        extends UseCase<GetSiteLocationInput, GetSiteLocationOutput, GetSiteLocationException> {

}
