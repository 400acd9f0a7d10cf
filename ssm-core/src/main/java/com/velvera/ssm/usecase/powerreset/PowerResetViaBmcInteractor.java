/*
 * Power-reset use case contract over its own input, output and exception types.
 */
package com.velvera.ssm.usecase.powerreset;

import com.velvera.ssm.domain.usecase.UseCase;

public interface PowerResetViaBmcInteractor extends UseCase<PowerResetViaBmcInput, PowerResetViaBmcOutput, PowerResetViaBmcException> {

}
