/*
 * Update failure for a field value that another setting already holds; the args name the field.
 */
package com.velvera.ssm.usecase.tasks.scheduler.setting.update;

import java.util.List;

public class DuplicateFieldValueException extends UpdateScheduledTaskSettingException {

  private static final long serialVersionUID = 1;

  public DuplicateFieldValueException(List<String> args) {
    super(args);
  }

}
