package com.velvera.ssm.superdiag.usecase.getreport;

import com.velvera.ssm.domain.usecase.Input;

public class GetReportInput implements Input {

    /** Id of the diagnostic task whose report is asked for. */
    private long taskId;

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }
}
