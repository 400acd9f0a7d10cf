/*
 * Update failure that wraps a CreateHostTaskException; getCause returns it already typed and keeps
 * Throwable's synchronized signature.
 */
package com.velvera.ssm.usecase.tasks.scheduler.setting.update;

import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

public class InvalidArgmentsException extends UpdateScheduledTaskSettingException {

  private static final long serialVersionUID = 1;

  public InvalidArgmentsException(CreateHostTaskException cause) {
    super(cause);
  }

  @Override
  public synchronized CreateHostTaskException getCause() {
    return (CreateHostTaskException) super.getCause();
  }

}
