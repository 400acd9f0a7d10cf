/*
 * Quartz job listener that follows each service check job. jobWasExecuted marks the job and
 * trigger keys as running in ConcurrentJobHandler and copies check_interval and retry_interval
 * from the scheduler's stored job detail into the executing one. It then submits a task that
 * applies the plugin state stored by CheckServiceJob to the service item and invokes
 * ScheduleNextRunJobListener. The task's finally removes the running marks, so they last through
 * the asynchronous work. The other two callbacks do nothing.
 */
package com.velvera.ssm.server.scheduling;

import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.server.monitor.IServiceItem;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.quartz.JobListener;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listener of check service job will get and dispatch the plugin state to changeStateListener and scheduleNextRunListener.<br>
 *
 */
public class CheckServiceJobListener implements JobListener {

    /**
     * Class.toString yields "class " followed by the name, so the listener name carries that
     * prefix.
     */
    public static final String NAME = CheckServiceJobListener.class.toString();

    private Logger logger = LoggerFactory.getLogger(CheckServiceJobListener.class);

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void jobToBeExecuted(JobExecutionContext context) {

    }

    @Override
    public void jobExecutionVetoed(JobExecutionContext context) {

    }

    @Override
    public void jobWasExecuted(final JobExecutionContext context, final JobExecutionException jobException) {
        // Mark the job detail & trigger as running
        ConcurrentJobHandler.addRunningJob(context.getJobDetail().getKey());
        ConcurrentJobHandler.addRunningJob(context.getTrigger().getKey());

        final Scheduler scheduler = context.getScheduler();
        JobDetail originJobDetail = context.getJobDetail();

        try {
            // The scheduler's stored copy can hold newer intervals than the detail this run was
            // built from. Only these two values are copied into the context's detail, so later
            // reads of it see the current intervals.
            JobDetail latestJobDetail = getLatestJobDetail(originJobDetail.getKey(), scheduler);
            refreshInterval(originJobDetail, latestJobDetail);
        } catch (SchedulerException e) {
            // A failure here is only logged; the state update and next-run scheduling still go
            // ahead with the old intervals.
            logger.error("Update job detail error:", e);
        }

        // The task runs on the state-change pool, so jobWasExecuted returns without waiting for
        // the state update.
        Runnable listenerHandler = () -> {
            try {
                logger.debug("Check service job listener starts!");

                if (jobException != null) {
                    logger.warn("Check service job listener gets exception:", jobException);
                }

                JobDetail jobDetail = context.getJobDetail();
                final JobDataMap dataMap = jobDetail.getJobDataMap();
                final IServiceItem serviceItem = (IServiceItem) dataMap.get(IServiceItem.class.getName());
                // If the job stored no state on this run, this reads whatever the map already held
                // under that key, possibly null. Any resulting error is caught below.
                final IPluginState pluginStatus = (IPluginState) dataMap.get(IPluginState.class.getName());
                // update service item and propagate its changing state to other items
                serviceItem.nextState(pluginStatus);
            } catch (Throwable e) {
                logger.error("Service state update error:", e);
            } finally {
                // This call sits in finally, so the next run is scheduled even when the state
                // update throws.
                new ScheduleNextRunJobListener().jobWasExecuted(context, jobException);

                // From now on, this job detail & trigger is not running.
                ConcurrentJobHandler.removeRunningJob(context.getJobDetail().getKey());
                ConcurrentJobHandler.removeRunningJob(context.getTrigger().getKey());
            }
            logger.debug("Check [service job] listener ends.\n" +
                    "========================================\n\n\n");
        };

        StateChangeListenerThreadPoolProvider.get().execute(listenerHandler);
        logger.debug("StateChangeListenerThread active count: {}", StateChangeListenerThreadPoolProvider.getQueueSize());
      }

    private static JobDetail getLatestJobDetail(JobKey originJobKey, Scheduler scheduler) throws SchedulerException {
        return scheduler.getJobDetail(originJobKey);
    }

    /**
     * Nothing is copied if either detail is null; Quartz returns null from getJobDetail when the
     * key no longer exists.
     */
    private static void refreshInterval(JobDetail oldJobDetail, JobDetail newJobDetail){
        if (oldJobDetail != null && newJobDetail != null) {
            JobDataMap oldJobDataMap = oldJobDetail.getJobDataMap();
            JobDataMap newJobDataMap = newJobDetail.getJobDataMap();

            oldJobDataMap.put("check_interval",
                    newJobDataMap.getInt("check_interval"));

            oldJobDataMap.put("retry_interval",
                    newJobDataMap.getInt("retry_interval"));
        }
    }

}
