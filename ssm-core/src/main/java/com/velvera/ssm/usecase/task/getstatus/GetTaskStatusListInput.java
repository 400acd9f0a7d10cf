package com.velvera.ssm.usecase.task.getstatus;

import com.velvera.ssm.domain.usecase.Input;

/**
 * The task whose per-host status list to read.
 */
public class GetTaskStatusListInput implements Input {

    private static final long serialVersionUID = 1L;

    private Long taskId;

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }
}
