package com.velvera.ssm.superdiag.usecase.getdiagimage;

import com.velvera.ssm.domain.usecase.Output;

public class GetSuperDiagImageInfoOutput implements Output {

    /** Version of the installed diagnostic image, as read from the image store. */
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
