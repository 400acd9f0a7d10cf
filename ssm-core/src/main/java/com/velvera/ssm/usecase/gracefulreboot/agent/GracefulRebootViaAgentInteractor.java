/*
 * Binds the agent reboot use case to its input, its empty output and its failure exception types.
 */
package com.velvera.ssm.usecase.gracefulreboot.agent;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GracefulRebootViaAgentInteractor
		extends UseCase<GracefulRebootViaAgentInput, GracefulRebootViaAgentOutput, GracefulRebootViaAgentFailException> {

}
