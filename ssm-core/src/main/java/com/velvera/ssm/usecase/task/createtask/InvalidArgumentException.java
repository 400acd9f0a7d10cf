package com.velvera.ssm.usecase.task.createtask;

import java.util.List;

/**
 * Thrown to indicate that an argument given for creating a task is invalid.
 */
public class InvalidArgumentException extends CreateHostTaskException {
  private static final long serialVersionUID = 1L;

  public InvalidArgumentException() {
    super();
  }

  public InvalidArgumentException(final Throwable e) {
    super(e);
  }

  /**
   * Common parent of the create-task validation errors; catch it to handle any invalid argument.
   */
  public InvalidArgumentException(final List<String> args) {
    super(args);
  }
}
