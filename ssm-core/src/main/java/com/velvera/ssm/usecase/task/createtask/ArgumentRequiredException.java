package com.velvera.ssm.usecase.task.createtask;

import java.util.List;

/**
 * Thrown to indicate that a required argument is missing.
 */
public class ArgumentRequiredException extends InvalidArgumentException {
  private static final long serialVersionUID = 1L;

  public ArgumentRequiredException() {
    super();
  }

  public ArgumentRequiredException(final Throwable e) {
    super(e);
  }

  /**
   * As an InvalidArgumentException, this is also caught by handlers for any invalid argument.
   */
  public ArgumentRequiredException(final List<String> args) {
    super(args);
  }
}
