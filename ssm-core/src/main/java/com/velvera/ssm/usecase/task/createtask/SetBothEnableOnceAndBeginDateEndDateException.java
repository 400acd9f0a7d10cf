package com.velvera.ssm.usecase.task.createtask;

import java.util.List;

/**
 * Thrown to indicate that enableOnce and BeginDate/EndDate set at same time for schedule task is illegal 
 */
public class SetBothEnableOnceAndBeginDateEndDateException extends InvalidArgumentException {
  private static final long serialVersionUID = 1L;

  /**
   * Only the argument-list form exists; it has no message or cause constructor.
   */
  public SetBothEnableOnceAndBeginDateEndDateException(final List<String> args) {
    super(args);
  }
}
