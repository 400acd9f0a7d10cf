/*
 * Binds the assign-contact use case to its input, output and checked exception types.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.assigncontact;

import com.velvera.ssm.domain.usecase.UseCase;

public interface AssignContactToSiteLocationInteractor
    extends
      UseCase<AssignContactToSiteLocationInput,
        AssignContactToSiteLocationOutput, AssignContactToSiteLocationException> {
}
