package com.velvera.ssm.usecase.task.createtask;

import java.util.List;

/**
 * Thrown to indicate that the given value is out of its range (e.g. a month outside 1 - 12).
 */
public class InvalidDataRangeException extends InvalidArgumentException {
  private static final long serialVersionUID = 1L;

  public InvalidDataRangeException() {
    super();
  }

  public InvalidDataRangeException(final Throwable e) {
    super(e);
  }

  /**
   * The list goes up unchanged; catching InvalidArgumentException also covers this range error.
   */
  public InvalidDataRangeException(final List<String> args) {
    super(args);
  }
}
