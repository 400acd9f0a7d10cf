/*
 * Update failure that wraps an InvalidArgsException about bad input; getCause is narrowed to that
 * type, so callers read it without a cast.
 */
package com.velvera.ssm.usecase.tasks.scheduler.setting.update;

import com.velvera.ssm.usecase.tasks.scheduler.setting.InvalidArgsException;

public class InvalidInputException extends UpdateScheduledTaskSettingException {

  private static final long serialVersionUID = 1;

  public InvalidInputException(InvalidArgsException cause) {
    super(cause);
  }

  @Override
  public synchronized InvalidArgsException getCause() {
    return (InvalidArgsException) super.getCause();
  }

}
