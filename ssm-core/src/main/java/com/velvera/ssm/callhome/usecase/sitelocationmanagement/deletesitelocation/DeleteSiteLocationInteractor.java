/*
 * Binds the generic use case contract to the delete-site-location input, output and checked
 * exception types.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.deletesitelocation;

import com.velvera.ssm.domain.usecase.UseCase;

public interface DeleteSiteLocationInteractor
        extends UseCase<DeleteSiteLocationInput, DeleteSiteLocationOutput, DeleteSiteLocationException> {

}
