/*
 * Lists the tasks held by the task manager that implement AsyncTaskAware and puts them on the
 * output; the input carries nothing and is not read.
 */
package com.velvera.ssm.usecase.task.gettask;

import com.velvera.ssm.tasks.AsyncTaskAware;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.StatusFutureTask;

import java.util.List;

public class GetAsyncTasksInteractorImpl implements GetAsyncTasksInteractor {

  private static final long serialVersionUID = 2560968369233485305L;

  private final ITaskManager taskManager;

  public GetAsyncTasksInteractorImpl(ITaskManager taskManager) {
    this.taskManager = taskManager;
  }

  @Override
  public void execute(GetAsyncTasksInput input, GetAsyncTasksOutput output)
      throws GetAsyncTasksException {
    // The list that filter returns is stored on the output as given, so a null return reaches the
    // getter, which maps it to an empty list.
    List<StatusFutureTask<?>> asyncTaskList = taskManager.filter(GetAsyncTasksInteractorImpl::isAsyncTask);
    output.setAsyncTaskList(asyncTaskList);

  }

  private static boolean isAsyncTask(StatusFutureTask<?> task) {
    return task instanceof AsyncTaskAware;
  }

}
