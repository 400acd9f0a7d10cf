/*
 * Binds the create-site-location use case to its input, output and checked exception types.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.createsitelocation;

import com.velvera.ssm.domain.usecase.UseCase;

public interface CreateSiteLocationInteractor
    extends
      UseCase<CreateSiteLocationInput, CreateSiteLocationOutput,
        CreateSiteLocationException> {
}
