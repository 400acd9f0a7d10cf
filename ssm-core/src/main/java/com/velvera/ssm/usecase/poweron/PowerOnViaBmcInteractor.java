/*
 * Power-on use case contract over its own input, output and exception types.
 */
package com.velvera.ssm.usecase.poweron;

import com.velvera.ssm.domain.usecase.UseCase;

public interface PowerOnViaBmcInteractor extends UseCase<PowerOnViaBmcInput, PowerOnViaBmcOutput, PowerOnViaBmcException> {

}
