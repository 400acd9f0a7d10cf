/*
 * Holds the report path found by the report use case; it is an empty string until set.
 */
package com.velvera.ssm.superdiag.usecase.getreport;

import com.velvera.ssm.domain.usecase.Output;

public class GetReportOutput implements Output {

    private String path = "";

    public String getReportPath() {
        return path;
    }

    public void setReportPath(String result) {
        this.path = result;
    }
}
