/*
 * Use-case contract for memory failure prediction, tying the input, output and domain exception
 * types together.
 */
package com.velvera.ssm.usecase.pfa.memory;

import com.velvera.ssm.domain.pfa.memory.PredictMemoryFailureException;
import com.velvera.ssm.domain.usecase.UseCase;

public interface PredictMemoryFailureInteractor
        extends UseCase<PredictMemoryFailureInput, PredictMemoryFailureOutput, PredictMemoryFailureException> {

}
