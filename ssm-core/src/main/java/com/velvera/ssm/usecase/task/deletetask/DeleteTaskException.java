/*
 * Checked exception for failures of the delete-task use case, built from a cause, a message or
 * nothing.
 */
package com.velvera.ssm.usecase.task.deletetask;

public class DeleteTaskException extends Exception {

  private static final long serialVersionUID = 1L;

  public DeleteTaskException(Throwable e) {
    super(e);
  }

  public DeleteTaskException() {
  }

  public DeleteTaskException(String msg) {
    super(msg);
  }
}
