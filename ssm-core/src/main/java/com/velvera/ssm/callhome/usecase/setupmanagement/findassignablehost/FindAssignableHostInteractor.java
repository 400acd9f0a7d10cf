/*
 * Binds the generic use-case contract to the assignable-host search input, output and exception
 * types.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehost;

import com.velvera.ssm.domain.usecase.UseCase;

public interface FindAssignableHostInteractor
    extends UseCase<FindAssignableHostInput, FindAssignableHostOutput, FindAssignableHostException> {
}
