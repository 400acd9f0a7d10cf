package com.velvera.ssm.usecase.task.createtask;

import java.util.List;

/**
 * Thrown to indicate that the given value does not have the expected format.
 */
public class InvalidFormatException extends InvalidArgumentException {
  private static final long serialVersionUID = 1L;

  public InvalidFormatException() {
    super();
  }

  public InvalidFormatException(final Throwable e) {
    super(e);
  }

  /**
   * The list goes up unchanged; catching InvalidArgumentException also covers format errors.
   */
  public InvalidFormatException(final List<String> args) {
    super(args);
  }
}
