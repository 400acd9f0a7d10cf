package com.velvera.ssm.server.web.admin.sum.usecase;

import com.velvera.ssm.domain.usecase.Output;

/**
 * Result of updating the SUM tool or preparing its uploaded file: whether it succeeded.
 */
public class UpdateSUMOutput implements Output {

    private static final long serialVersionUID = 1L;

    private boolean result = false;

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean aResult) {
        this.result = aResult;
    }
}
