package com.velvera.ssm.superdiag.usecase.installdiagimage;

import com.velvera.ssm.domain.usecase.Output;

public class InstallSuperDiagImageOutput implements Output {

    /** Whether the uploaded image was installed; false until the installation succeeds. */
    private boolean result;

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
