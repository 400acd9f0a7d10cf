/*
 * Wraps a SetupServiceJob as a StatusFutureTask of SSMWebJob, so it can be used where such tasks
 * are expected.
 */
package com.velvera.ssm.server.web.wizard.service;

import com.velvera.ssm.server.web.SSMWebJob;
import com.velvera.ssm.tasks.StatusFutureTask;

public class SetupServiceTask extends StatusFutureTask<SSMWebJob> {

  public SetupServiceTask(SetupServiceJob aSetupServiceJob) {
    super(aSetupServiceJob);
  }
}
