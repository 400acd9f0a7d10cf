package com.velvera.ssm.usecase.gracefulpoweroff.agent;

import com.velvera.ssm.domain.usecase.UseCase;

/**
 * Use case contract tying the agent power-off input, output and checked exception types together.
 */
public interface GracefulPowerOffViaAgentInteractor
		extends
			UseCase<GracefulPowerOffViaAgentInput, GracefulPowerOffViaAgentOutput, GracefulPowerOffViaAgentException> {
}
