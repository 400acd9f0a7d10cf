/*
 * Declares the host-group lookup as a use case over its own input, output and exception types.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehostgroup;

import com.velvera.ssm.domain.usecase.UseCase;

public interface FindAssignableHostGroupInteractor extends UseCase<FindAssignableHostGroupInput, FindAssignableHostGroupOutput, FindAssignableHostGroupException> {
}
