/*
 * Binds the generic use-case contract to the post-action input, output and exception types.
 */
package com.velvera.ssm.usecase.hostdiscoverypostaction;

import com.velvera.ssm.domain.usecase.UseCase;

public interface HostDiscoveryPostAction extends UseCase<HostDiscoveryPostActionInput, HostDiscoveryPostActionOutput, HostDiscoveryPostActionException> {
}
