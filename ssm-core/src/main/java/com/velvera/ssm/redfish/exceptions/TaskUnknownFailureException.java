package com.velvera.ssm.redfish.exceptions;

import com.velvera.ssm.redfish.task.BmcTask;

/**
 * A BMC task ended in a state other than completed, with no further explanation.
 */
public class TaskUnknownFailureException extends ResourceRequestException {
    private static final long serialVersionUID = 1L;

    private final transient BmcTask task;

    public TaskUnknownFailureException(BmcTask task) {
        super(String.format("Task %s ended with state %s.", task.getId(), task.getTaskState()));
        this.task = task;
    }

    public BmcTask getTask() {
        return task;
    }
}
