/*
 * Runs a periodic full firmware compliance check over all hosts, but only when the stored
 * notification setting has auto sync enabled. executeImpl reads the setting repository and the
 * interactor from the job's data map and checks the setting. execute then builds a default-type,
 * check-all input and runs the interactor.
 */
package com.velvera.ssm.server.fwmgt.job;

import com.velvera.ssm.common.quartz.AbstractInterruptedJob;
import com.velvera.ssm.repository.fwmgt.FwNotificationSettingRepository;
import com.velvera.ssm.repository.fwmgt.vo.FwNotificationSetting;
import com.velvera.ssm.usecase.fwmgt.checkhostfwcompliances.CheckHostFwCompliancesInput;
import com.velvera.ssm.usecase.fwmgt.checkhostfwcompliances.CheckHostFwCompliancesInteractor;
import com.velvera.ssm.usecase.fwmgt.checkhostfwcompliances.CheckHostFwCompliancesOutput;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@DisallowConcurrentExecution
public class ScheduledCheckFwComplianceJob extends AbstractInterruptedJob {
	private static Logger logger = LoggerFactory.getLogger(ScheduledCheckFwComplianceJob.class);

	public ScheduledCheckFwComplianceJob() {
	}

	@Override
	protected void executeImpl(JobExecutionContext context) throws JobExecutionException {
		
		JobDetail jobDetail = context.getJobDetail();
		JobDataMap dataMap = jobDetail.getJobDataMap();
		
		// Entries are keyed by class name and must be placed in the data map when the job is
		// scheduled.
		FwNotificationSettingRepository settingRepo = (FwNotificationSettingRepository)dataMap
					.get(FwNotificationSettingRepository.class.getName());
		CheckHostFwCompliancesInteractor interactor = (CheckHostFwCompliancesInteractor)dataMap
					.get(CheckHostFwCompliancesInteractor.class.getName());
		
		FwNotificationSetting setting = settingRepo.getFwNotificationSetting();
		// A missing setting is treated the same as auto sync being off, so nothing is checked.
		if (setting == null || !setting.isAutoSyncEnabled()) {
			logger.info("AutoSyncEnabled is disabled, check ScheduledCheckFwComplianceJob doesn't execute.");
			return;
		}
		execute(interactor);
	}
	
	private void execute(CheckHostFwCompliancesInteractor interactor) {
		CheckHostFwCompliancesInput input = new CheckHostFwCompliancesInput();
		input.setCheckType(CheckHostFwCompliancesInput.CheckType.DEFAULT);
		input.setCheckAll(true);
		try {
			// Failures are logged and swallowed, so Quartz sees the run as finished normally and
			// keeps the schedule; the interactor's output is discarded.
			interactor.execute(input, CheckHostFwCompliancesOutput.NO_OUTPUT);
		} catch (Exception ex) {
			logger.warn("", ex);
		}
	}
}
