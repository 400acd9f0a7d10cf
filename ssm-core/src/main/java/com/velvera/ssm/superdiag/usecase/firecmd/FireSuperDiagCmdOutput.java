package com.velvera.ssm.superdiag.usecase.firecmd;

import com.velvera.ssm.domain.usecase.Output;
import com.velvera.ssm.superdiag.result.StartJobResult;

/**
 * Carries the StartJobResult returned by SuperDiagManager.startJob; execute sets it only when
 * every check has passed.
 */
public class FireSuperDiagCmdOutput implements Output {

    private static final long serialVersionUID = 1L;

    private StartJobResult jobResult;

    public StartJobResult getJobResult() {
        return jobResult;
    }

    public void setJobResult(StartJobResult jobResult) {
        this.jobResult = jobResult;
    }
}
