package com.velvera.ssm.usecase.task.deletetask;

import com.velvera.ssm.domain.usecase.Input;

/**
 * The id of the task to delete, as text; the interactor parses it.
 */
public class DeleteTaskInput implements Input {

    private static final long serialVersionUID = 1L;

    private final String taskId;

    public DeleteTaskInput(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }
}
