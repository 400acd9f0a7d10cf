/*
 * Wraps a ClearNMPolicyJob as a StatusFutureTask over SSMWebJob, so the clearing job runs as a
 * tracked task.
 */
package com.velvera.ssm.server.web.wizard.host;

import com.velvera.ssm.server.web.SSMWebJob;
import com.velvera.ssm.tasks.StatusFutureTask;

public class ClearNMPolicyTask extends StatusFutureTask<SSMWebJob> {
	public ClearNMPolicyTask(ClearNMPolicyJob aClearNMPolicyJob) {
		super(aClearNMPolicyJob);
	}
}
