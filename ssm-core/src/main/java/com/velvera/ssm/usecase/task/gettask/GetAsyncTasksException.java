/*
 * Checked exception wrapping a cause for the async task listing use case.
 */
package com.velvera.ssm.usecase.task.gettask;

public class GetAsyncTasksException extends Exception {

  private static final long serialVersionUID = 1L;

  public GetAsyncTasksException(Throwable e) {
    super(e);
  }
}
