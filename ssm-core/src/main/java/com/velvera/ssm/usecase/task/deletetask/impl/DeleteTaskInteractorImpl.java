/*
 * Deletes a task by turning the input's task id into a Long and asking the task manager to stop
 * the task with that id.
 */
package com.velvera.ssm.usecase.task.deletetask.impl;

import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.usecase.task.deletetask.DeleteTaskException;
import com.velvera.ssm.usecase.task.deletetask.DeleteTaskInput;
import com.velvera.ssm.usecase.task.deletetask.DeleteTaskInteractor;
import com.velvera.ssm.usecase.task.deletetask.DeleteTaskOutput;
import com.velvera.ssm.usecase.task.deletetask.InvalidTaskIdException;

public class DeleteTaskInteractorImpl implements DeleteTaskInteractor {

  private static final long serialVersionUID = 2560968369233485305L;

  private final ITaskManager taskManager;

  public DeleteTaskInteractorImpl(ITaskManager taskManager) {
    this.taskManager = taskManager;
  }

  @Override
  public void execute(DeleteTaskInput input, DeleteTaskOutput output)
      throws DeleteTaskException {
    try {
      // A NumberFormatException from Long.valueOf is rethrown as InvalidTaskIdException, so
      // callers only see DeleteTaskException types; the output argument is never written.
      taskManager.stopTask(Long.valueOf(input.getTaskId()));
    } catch (NumberFormatException e) {
      throw new InvalidTaskIdException(e);
    }
  }

}
