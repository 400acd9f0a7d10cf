package com.velvera.ssm.usecase.task.createtask;

import java.util.List;

/**
 * Thrown to indicate that the recurrence interval is not equal to 1.
 */
public class RecurrenceIntervalNotEqualsOneException extends InvalidArgumentException {
  private static final long serialVersionUID = 1L;

  /**
   * Only the argument-list form exists; no message or cause constructor.
   */
  public RecurrenceIntervalNotEqualsOneException(final List<String> args) {
    super(args);
  }
}
