package com.velvera.ssm.callhome.usecase.history.errorinfo;

import com.velvera.ssm.domain.usecase.Output;

import java.util.List;

/**
 * The error infos of an event log, local administrator level first.
 */
public class GetErrorInfoOutput implements Output {

    private List<ErrorInfo> errorInfos;

    public List<ErrorInfo> getErrorInfos() {
        return errorInfos;
    }

    public void setErrorInfos(List<ErrorInfo> errorInfos) {
        this.errorInfos = errorInfos;
    }
}
