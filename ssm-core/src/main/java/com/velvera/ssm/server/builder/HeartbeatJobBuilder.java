/*
 * Keeps a heartbeat going for the server instance named in the execution context. Two separate
 * mechanisms do this. A recurring HEARTBEAT job is scheduled on the core scheduler with the
 * adapter and instance name. A separate HeartbeatJob held by this builder is built, initialised,
 * and run once more when the builder stops. stop runs from a JVM shutdown hook and from Spring's
 * PreDestroy callback, and clears the job after the first run.
 */
package com.velvera.ssm.server.builder;

import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.server.ServerExecutionContext;
import com.velvera.ssm.server.scheduling.HeartbeatJob;
import com.velvera.ssm.server.scheduling.JobEnum;

import javax.annotation.PreDestroy;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * A builder to build SSMServer for schedule heartbeat job.
 */
public class HeartbeatJobBuilder implements ISSMServerBuilder {

    /** * The logger object of this class. */
    private static Logger logger = LoggerFactory.getLogger(HeartbeatJobBuilder.class);

    /** The heartbeat job. */
    private HeartbeatJob mJob;

    /**
     * @see com.velvera.ssm.server.builder.ISSMServerBuilder#build(com.velvera.ssm.server.ServerExecutionContext)
     */
    @Override
    public void build(ServerExecutionContext aSSMServerContext) throws SchedulerException {
        logger.info("build HeartbeatJobBuilder");
        Assert.notNull(aSSMServerContext, "ServerExecutionContext should not be null");
        final Scheduler scheduler = aSSMServerContext.getScheduler();
        final ServerModelContextAdapter adapter = aSSMServerContext.getServerModelContextAdapter();
        final String instanceName = aSSMServerContext.getInitInstance().getInstanceName();
        // The instance object is looked up here and again in scheduleJobs, so it comes from two
        // separate adapter calls.
        final IInstanceObject instanceObj = adapter.getInstance(instanceName);
        // An id of -1 aborts the build with InternalErrorException before any job is created or
        // scheduled.
        if (-1 == instanceObj.getId()) {
            throw new InternalErrorException("Instance id cannot be -1.");
        }
        // mJob is not put into the job data map, so the scheduled HEARTBEAT job does not receive
        // this instance through it.
        mJob = new HeartbeatJob(instanceObj);
        mJob.init();
        scheduleJobs(scheduler, adapter, instanceName);
        // The hook is registered only after scheduling succeeds; a SchedulerException above leaves
        // mJob initialised but with no shutdown hook.
        Runtime.getRuntime().addShutdownHook(new Thread(this::stop));
    }

    /**
     * Schedule the heartbeat job.
     *
     * @param aScheduler        quartz scheduler.
     * @param aAdapter          the adapter of model context.
     * @param aInstanceName     the instance name.
     */
    private void scheduleJobs(Scheduler aScheduler, ServerModelContextAdapter aAdapter, 
            String aInstanceName) throws SchedulerException {
        int interval = aAdapter.getInstance(aInstanceName).getHeartbeatInterval();
        logger.info("heartbeat interval = {}", interval);

        final JobDetail jd = JobEnum.HEARTBEAT.getJobDetail();
        jd.getJobDataMap().put(ServerModelContextAdapter.class.getName(), aAdapter);
        jd.getJobDataMap().put("instance_name", aInstanceName);
        final Trigger trigger = JobEnum.HEARTBEAT.newRecurrenceTrigger(interval);
        aScheduler.scheduleJob(jd, trigger);
    }

    @PreDestroy
    private synchronized void stop() {
        if (null != mJob) {
            // A final run is made on shutdown, before the reference is dropped.
            mJob.run();
            mJob = null;
        }
    }
}
