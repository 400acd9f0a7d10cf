/*
 * Declares the processor status count use case, which fills a GetStatusCountOutput and signals any
 * failure with GetStatusCountException.
 */
package com.velvera.ssm.usecase.componentservices.processor;

import com.velvera.ssm.domain.usecase.UseCase;
import com.velvera.ssm.usecase.componentservices.GetStatusCountException;
import com.velvera.ssm.usecase.componentservices.GetStatusCountInput;
import com.velvera.ssm.usecase.componentservices.GetStatusCountOutput;

public interface GetProcessorStatusCountInteractor
        extends UseCase<GetStatusCountInput, GetStatusCountOutput, GetStatusCountException> {
}
