/*
 * Wraps a GenerateServiceJob as a status task and returns the job's result collector under the
 * "ExecResultCollector" key, which LastStep reads.
 */
package com.velvera.ssm.server.web.wizard.service;

import com.velvera.ssm.server.web.SSMWebJob;
import com.velvera.ssm.tasks.StatusFutureTask;

public class GenerateServiceTask extends StatusFutureTask<SSMWebJob> {
  private GenerateServiceJob generateServiceJob;

  public GenerateServiceTask(GenerateServiceJob aGenerateServiceJob) {
    super(aGenerateServiceJob);
    generateServiceJob = aGenerateServiceJob;
  }

  @SuppressWarnings("unchecked")
  @Override
  public <D> D getData(String key) {
    if (key.equals("ExecResultCollector")) {
      return (D) generateServiceJob.getExecResultCollector();
    } else {
      // Every other key falls back to the base task's data.
      return super.getData(key);
    }
  }
}
