/*
 * Binds the UseCase contract to the site-location assignment input, output and exception types.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.assignsitelocation;

import com.velvera.ssm.domain.usecase.UseCase;

public interface AssignSiteLocationInteractor
        extends UseCase<AssignSiteLocationInput, AssignSiteLocationOutput, AssignSiteLocationException> {
}
