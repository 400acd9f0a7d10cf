/*
 * Configures the injected passive check controller from the server context. It then schedules two
 * jobs on the general scheduler: a one-shot job that starts the Redfish subscriptions and a
 * recurring job that syncs them. The repeat interval and the sub-job timeout are read from the
 * fields while build runs, so the setters only take effect if they are called before build.
 */
package com.velvera.ssm.server.builder;

import com.velvera.ssm.server.ServerExecutionContext;
import com.velvera.ssm.server.passivecheck.PassiveCheckController;
import com.velvera.ssm.server.scheduling.JobEnum;

import javax.inject.Inject;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * This builder is used to schedule sub-tasks for Redfish subscriptions
 *
 */
public class PassiveCheckControllerBuilder implements ISSMServerBuilder {

    private static Logger logger = LoggerFactory.getLogger(PassiveCheckControllerBuilder.class);
    /**
     * These defaults are copied into the instance fields: 60 * 60 * 2 gives 7200 for the sync
     * job's recurrence interval, and 120 is the controller's job timeout.
     */
    public final static int DEFAULT_REPEAT_INTERVAL = 60 * 60 * 2;
    public final static int DEFAULT_SUB_JOB_TIMEOUT = 120;

    private int repeat_interval = DEFAULT_REPEAT_INTERVAL;
    private int sub_job_timeout = DEFAULT_SUB_JOB_TIMEOUT;

    /**
     * The controller must be injected before build runs, because build uses it without a null
     * check.
     */
    @Autowired
    @Inject
    private PassiveCheckController passiveCheckController ;

    public PassiveCheckControllerBuilder() {

    }

    @Override
    public void build(ServerExecutionContext aSSMServerContext) throws Exception {
        logger.info("Init PassiveCheckController {}", passiveCheckController);

        // 1. Build PassiveCheckController
        passiveCheckController.setModelContext(aSSMServerContext.getModelContext());
        passiveCheckController.setThreadPoolSize(aSSMServerContext.getInitInstance().getMaxThreadCount());
        passiveCheckController.setJobTimeout(sub_job_timeout);

        // 2. Schedule job to init redfish subscription
        Scheduler scheduler = aSSMServerContext.getScheduler();
        JobDetail init_jd = JobEnum.INIT_REDFISH_SUBSCRIPTION.getJobDetail();
        // Both data maps store the same controller object under its class name, so the init job
        // and the sync job act on one instance.
        init_jd.getJobDataMap().put(PassiveCheckController.class.getName(), passiveCheckController);
        Trigger init_job_trigger = JobEnum.INIT_REDFISH_SUBSCRIPTION.newOneShotTrigger();
        scheduler.scheduleJob(init_jd, init_job_trigger);
        // 3. Schedule recurring job to sync redfish subscription
        JobDetail sync_jd = JobEnum.SYNC_REDFISH_SUBSCRIPTION.getJobDetail();
        sync_jd.getJobDataMap().put(PassiveCheckController.class.getName(), passiveCheckController);
        Trigger sync_job_trigger = JobEnum.SYNC_REDFISH_SUBSCRIPTION.newRecurrenceTrigger(repeat_interval, false);
        scheduler.scheduleJob(sync_jd, sync_job_trigger);
    }

    /**
     * set repeat interval of sub job
     * @param interval
     */
    public void setRepeatInterval(int interval)
    {
        this.repeat_interval = interval;
    }

    /**
     * set timout value of sub job
     * @param timeout
     */
    public void setSubJobTimeout(int timeout)
    {
        this.sub_job_timeout = timeout;
    }

    public int getRepeatInterval()
    {
        return this.repeat_interval;
    }

    public int getSubJobTimeout()
    {
        return this.sub_job_timeout;
    }

}
