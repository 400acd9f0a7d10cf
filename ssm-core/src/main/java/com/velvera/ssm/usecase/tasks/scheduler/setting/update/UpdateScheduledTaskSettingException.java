/*
 * Common parent of every update failure, so callers can catch a single type. The constructors
 * either wrap a cause, pass message args such as a field name, or carry neither.
 */
package com.velvera.ssm.usecase.tasks.scheduler.setting.update;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

import java.util.List;

public class UpdateScheduledTaskSettingException extends UseCaseExecutionException {

  private static final long serialVersionUID = 1;

  public UpdateScheduledTaskSettingException(Throwable cause) {
    super(cause);
  }

  public UpdateScheduledTaskSettingException(List<String> args) {
    super(args);
  }

  public UpdateScheduledTaskSettingException() {
    super();
  }

}
