/*
 * Result sink for memory failure prediction; an implementation receives either judge results or an
 * exception.
 */
package com.velvera.ssm.usecase.pfa.memory;

import com.velvera.ssm.domain.pfa.memory.JudgeResult;
import com.velvera.ssm.domain.pfa.memory.PredictMemoryFailureException;
import com.velvera.ssm.domain.usecase.Output;

import java.util.List;

public interface PredictMemoryFailureOutput extends Output {
    void setJudgeResults(List<JudgeResult> judgeResults);

    /**
     * Used in place of throwing, so a caller checks this to tell a failed prediction from an empty
     * result list.
     */
    void setException(PredictMemoryFailureException exception);
}
