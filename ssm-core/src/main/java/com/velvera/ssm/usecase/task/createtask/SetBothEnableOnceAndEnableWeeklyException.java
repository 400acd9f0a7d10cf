package com.velvera.ssm.usecase.task.createtask;

import java.util.List;

/** 
 * Thrown to indicate that enableOnce and enableWeekly set at same time for schedule task is illegal 
 */
public class SetBothEnableOnceAndEnableWeeklyException extends InvalidArgumentException {
  private static final long serialVersionUID = 1L;

  /**
   * Only the argument-list form exists; it has no message or cause constructor.
   */
  public SetBothEnableOnceAndEnableWeeklyException(final List<String> args) {
    super(args);
  }
}
