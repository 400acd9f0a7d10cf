/*
 * Empty result of the update. The private constructor leaves NO_OUTPUT as the only instance
 * callers can use.
 */
package com.velvera.ssm.usecase.tasks.scheduler.setting.update;

import com.velvera.ssm.domain.usecase.Output;

public class UpdateScheduledTaskSettingOutput implements Output {

  private static final long serialVersionUID = 1;
  
  public static final UpdateScheduledTaskSettingOutput NO_OUTPUT = new UpdateScheduledTaskSettingOutput();

  private UpdateScheduledTaskSettingOutput() {}
}
