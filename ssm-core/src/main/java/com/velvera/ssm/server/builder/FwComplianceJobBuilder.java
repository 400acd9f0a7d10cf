package com.velvera.ssm.server.builder;

import com.velvera.ssm.repository.fwmgt.FwNotificationSettingRepository;
import com.velvera.ssm.repository.fwmgt.vo.FwNotificationSetting;
import com.velvera.ssm.server.ServerExecutionContext;
import com.velvera.ssm.server.fwmgt.CheckFwComplianceJobQueue;
import com.velvera.ssm.server.scheduling.JobEnum;
import com.velvera.ssm.usecase.fwmgt.checkhostfwcompliances.CheckHostFwCompliancesInteractor;

import java.util.concurrent.TimeUnit;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.util.Assert;

/**
 * A builder to build SSMServer for compliance job.
 */
public class FwComplianceJobBuilder implements ISSMServerBuilder {

    /**
     * One day in seconds, 86400. It is used only when no notification setting is stored.
     */
    private static final int DEFAULT_AUTO_SYNC_INTERVAL = (int) TimeUnit.DAYS.toSeconds(1);

    /** * The logger object of this class. */
    private static Logger logger = LoggerFactory.getLogger(FwComplianceJobBuilder.class);

    /**
     * Field injection: both job creators resolve their beans through this context, so the builder
     * must be created by Spring.
     */
    @Autowired
    private ApplicationContext application;

    /**
     * The method to create compliance jobs
     * 
     * @see com.velvera.ssm.server.builder.ISSMServerBuilder#build(com.velvera.ssm.server.ServerExecutionContext)
     */
    @Override
    public void build(ServerExecutionContext ssmServerContext) throws SchedulerException {
        logger.info("build FwComplianceJobBuilder, application: {}", application);
        Assert.notNull(ssmServerContext, "ServerExecutionContext should not be null");
        final Scheduler scheduler = ssmServerContext.getScheduler();
        scheduleJobs(scheduler);
    }

    /**
     * create compliance jobs
     * 
     * @param scheduler the quartz scheduler.
     * @throws SchedulerException
     */
    private void scheduleJobs(final Scheduler scheduler) throws SchedulerException {

        // Schedule the job to run at the start to handle for pending compliance job.
        createRuntimeJob(scheduler);
        // Schedule the job to run periodically with the configured interval.
        createScheduledJob(scheduler);

    }

    /**
     * Create a job to run for necessary compliance checking required.
     * 
     * @param scheduler the quartz scheduler.
     * @throws SchedulerException
     */
    private void createRuntimeJob(final Scheduler scheduler) throws SchedulerException {
        // This job handles compliance checks still pending at startup and is created before the
        // periodic one.
        logger.info("Create runtime checkFwCompliance job...");

        // Both beans come from the Spring context and reach the job only through its data map.
        final CheckHostFwCompliancesInteractor interactor = application.getBean(CheckHostFwCompliancesInteractor.class);
        final CheckFwComplianceJobQueue queue = application.getBean(CheckFwComplianceJobQueue.class);

        final JobDetail jobDetail = JobEnum.RUNTIME_CHECK_FWCOMPLIANCE.getJobDetail();
        jobDetail.getJobDataMap().put(CheckHostFwCompliancesInteractor.class.getName(), interactor);
        jobDetail.getJobDataMap().put(CheckFwComplianceJobQueue.class.getName(), queue);

        // The one-shot trigger fires a single time, unlike the recurring scheduled job.
        final Trigger trigger = JobEnum.RUNTIME_CHECK_FWCOMPLIANCE.newOneShotTrigger();
        scheduler.scheduleJob(jobDetail, trigger);

        logger.info("Create runtime checkFwCompliance job done, trigger: {}", trigger);
    }

    /**
     * Create a job to run checks for compliance periodically.
     * 
     * @param scheduler the quartz scheduler.
     * @throws SchedulerException
     */
    private void createScheduledJob(final Scheduler scheduler) throws SchedulerException {
        logger.info("Create scheduled checkFwCompliance job...");

        final CheckHostFwCompliancesInteractor interactor = application.getBean(CheckHostFwCompliancesInteractor.class);
        final FwNotificationSettingRepository settingRepo = application.getBean(FwNotificationSettingRepository.class);

        final FwNotificationSetting setting = settingRepo.getFwNotificationSetting();
        // A null setting falls back to one day. Otherwise the stored interval in seconds is taken
        // unchanged.
        final int intervalSec = null != setting ? setting.getAutoSyncInterval() : DEFAULT_AUTO_SYNC_INTERVAL;

        final JobDetail jobDetail = JobEnum.SCHEDULED_CHECK_FWCOMPLIANCE.getJobDetail();
        jobDetail.getJobDataMap().put(CheckHostFwCompliancesInteractor.class.getName(), interactor);
        jobDetail.getJobDataMap().put(FwNotificationSettingRepository.class.getName(), settingRepo);

        final Trigger trigger = JobEnum.SCHEDULED_CHECK_FWCOMPLIANCE.newRecurrenceTrigger(intervalSec, false);
        scheduler.scheduleJob(jobDetail, trigger);

        logger.info("Create scheduled checkFwCompliance job done, trigger: {}", trigger);
    }

}
