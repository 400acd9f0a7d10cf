package com.velvera.ssm.usecase.gracefulpoweroff.bmc;

import com.velvera.ssm.domain.usecase.UseCase;

/**
 * Use case contract tying the BMC power-off input, output and checked exception types together.
 */
public interface GracefulPowerOffViaBmcInteractor extends
		UseCase<GracefulPowerOffViaBmcInput, GracefulPowerOffViaBmcOutput, GracefulPowerOffViaBmcException>{
}
