/*
 * Carries the async task list, and its getter never returns null: an unset or null list reads as
 * an empty immutable list.
 */
package com.velvera.ssm.usecase.task.gettask;

import com.velvera.ssm.domain.usecase.Output;
import com.velvera.ssm.tasks.StatusFutureTask;

import java.util.Collections;
import java.util.List;

public class GetAsyncTasksOutput implements Output {

  private static final long serialVersionUID = 1L;

  private List<StatusFutureTask<?>> asyncTaskList;

  public List<StatusFutureTask<?>> getAsyncTaskList() {
    if (asyncTaskList == null) {
      return Collections.emptyList();
    }
    return asyncTaskList;
  }

  /**
   * Keeps the given reference without copying, so later changes to that list show through the
   * getter.
   */
  public void setAsyncTaskList(List<StatusFutureTask<?>> asyncTaskList) {
    this.asyncTaskList = asyncTaskList;
  }

}
