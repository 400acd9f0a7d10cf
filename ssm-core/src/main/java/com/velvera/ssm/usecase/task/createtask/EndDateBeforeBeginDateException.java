package com.velvera.ssm.usecase.task.createtask;

import java.util.List;

/** 
 * Thrown to indicate that the end date is before the begin date.
 */
public class EndDateBeforeBeginDateException extends InvalidArgumentException {
  private static final long serialVersionUID = 1L;

  /**
   * Only the argument-list form exists; there is no message or cause constructor.
   */
  public EndDateBeforeBeginDateException(final List<String> args) {
    super(args);
  }
}
