/*
 * Exposes the merged execution result collector of the wrapped host generation job under the key
 * "ExecResultCollector", sends every other key to the parent task, and gives null until the job's
 * run has finished.
 */
package com.velvera.ssm.server.web.wizard.host;

import com.velvera.ssm.server.web.SSMWebJob;
import com.velvera.ssm.tasks.StatusFutureTask;

public class GenerateHostTask extends StatusFutureTask<SSMWebJob> {
    private GenerateHostJob generateHostJob;
    public GenerateHostTask(GenerateHostJob aGenerateHostJob) {
        super(aGenerateHostJob);
        generateHostJob = aGenerateHostJob;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <D> D getData(final String key) {
        if (key.equals("ExecResultCollector")) {
            return (D) this.generateHostJob.getExecResultCollector();
        }
        return super.getData(key);
    }
}
