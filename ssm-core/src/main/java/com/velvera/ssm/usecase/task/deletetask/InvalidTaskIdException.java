/*
 * DeleteTaskException subtype for a task id that cannot be parsed, catchable apart from other
 * delete failures.
 */
package com.velvera.ssm.usecase.task.deletetask;

public class InvalidTaskIdException extends DeleteTaskException {

  private static final long serialVersionUID = 1L;

  public InvalidTaskIdException(String msg) {
    super(msg);
  }

  public InvalidTaskIdException(Throwable e) {
    super(e);
  }

  public InvalidTaskIdException() {
  }

}
