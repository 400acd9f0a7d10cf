/*
 * Runs as a Quartz worker that drains a queue of firmware compliance requests and hands each one
 * to the compliance interactor. executeImpl fetches the queue and the interactor from the job's
 * data map, then checkFwCompliance loops until the job reports interruption. Each queued entry
 * becomes an input that covers only that entry's plan tasks. A failure on one entry is logged and
 * the loop carries on with the next.
 */
package com.velvera.ssm.server.fwmgt.job;

import com.velvera.ssm.common.quartz.AbstractInterruptedJob;
import com.velvera.ssm.server.fwmgt.CheckFwComplianceJobData;
import com.velvera.ssm.server.fwmgt.CheckFwComplianceJobQueue;
import com.velvera.ssm.usecase.fwmgt.checkhostfwcompliances.CheckHostFwCompliancesInput;
import com.velvera.ssm.usecase.fwmgt.checkhostfwcompliances.CheckHostFwCompliancesInteractor;
import com.velvera.ssm.usecase.fwmgt.checkhostfwcompliances.CheckHostFwCompliancesOutput;

import java.util.Date;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Quartz will not start a second run of this job detail while one is still looping over the queue.
 */
@DisallowConcurrentExecution
public class RuntimeCheckFwComplianceJob extends AbstractInterruptedJob {
	private static Logger logger = LoggerFactory.getLogger(RuntimeCheckFwComplianceJob.class);
	private static final String JOB_NAME = RuntimeCheckFwComplianceJob.class.getSimpleName();

	public RuntimeCheckFwComplianceJob() {
	}

	@Override
	protected void executeImpl(JobExecutionContext context) throws JobExecutionException {
		logger.debug("Execute [{}] start...Current time = {}", JOB_NAME, new Date());
		JobDetail jobDetail = context.getJobDetail();
		JobDataMap dataMap = jobDetail.getJobDataMap();
		// Both objects must be put into the job data map under their class names by whoever
		// schedules this job; a missing entry gives null here.
		CheckFwComplianceJobQueue queue = (CheckFwComplianceJobQueue) dataMap
					.get(CheckFwComplianceJobQueue.class.getName());
		CheckHostFwCompliancesInteractor interactor = (CheckHostFwCompliancesInteractor) dataMap
					.get(CheckHostFwCompliancesInteractor.class.getName());

		checkFwCompliance(queue, interactor);
	}

	private void checkFwCompliance(CheckFwComplianceJobQueue queue, CheckHostFwCompliancesInteractor interactor) {
		while (!isInterrupted()) {
			try {
				CheckFwComplianceJobData data = queue.take();
				if (data != null) {
					logger.debug("[{}] fw type is {}, plan id = {}", JOB_NAME,
								data.getCheckType(), data.getExecutedPlanIds());
					CheckHostFwCompliancesInput input = new CheckHostFwCompliancesInput();
					// valueOf throws for a check type string with no matching constant; the
					// generic catch below logs it and the loop moves on to the next entry.
					input.setCheckType(CheckHostFwCompliancesInput.CheckType.valueOf(data.getCheckType()));
					input.setPlanTaskInfoList(data.getPlanTaskInfos());
					input.setCheckAll(false);
					CheckHostFwCompliancesOutput output = new CheckHostFwCompliancesOutput();
					interactor.execute(input, output);
				}
			} catch (InterruptedException e) {
				// A warning is logged only when the job itself has not been asked to stop, and the
				// thread's interrupt status is then restored so it is not swallowed.
				if (!isInterrupted()) {
					logger.warn("[{}] exception: ", JOB_NAME, e);
				}
				Thread.currentThread().interrupt();
			} catch (Exception e) {
				logger.warn("[{}] exception: ", JOB_NAME, e);
			}
		}
	}
}
