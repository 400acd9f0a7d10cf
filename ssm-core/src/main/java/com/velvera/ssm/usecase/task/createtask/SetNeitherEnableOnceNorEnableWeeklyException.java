package com.velvera.ssm.usecase.task.createtask;

import java.util.List;

/**
 * Thrown to indicate that neither enableOnce nor enableWeekly is set.
 */
public class SetNeitherEnableOnceNorEnableWeeklyException extends InvalidArgumentException {
  private static final long serialVersionUID = 1L;

  /**
   * Only the argument-list form exists; no message or cause constructor.
   */
  public SetNeitherEnableOnceNorEnableWeeklyException(final List<String> args) {
    super(args);
  }
}
