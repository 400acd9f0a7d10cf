/*
 * Quartz listener that runs after each host check job. It first copies the check and retry
 * intervals from the scheduler's stored job detail into the one this run carries. It then hands
 * the host state update to the state-change thread pool. On that pool thread, the plugin state
 * left by CheckHostJob is fed into the host item. In every case the next-run scheduling listener
 * then runs, and the job and trigger keys added at the start are removed from the running-job
 * list.
 */
package com.velvera.ssm.server.scheduling;

import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.server.monitor.IHostItem;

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

public class CheckHostJobListener implements JobListener {

    /**
     * Class.toString gives "class " followed by the fully qualified name, and that string is used
     * as the listener's name.
     */
    public static final String NAME = CheckHostJobListener.class.toString();

    private Logger logger = LoggerFactory.getLogger(CheckHostJobListener.class);

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Nothing happens before execution or on a veto; all work is done after the job runs.
     */
    @Override
    public void jobToBeExecuted(JobExecutionContext context) {

    }

    @Override
    public void jobExecutionVetoed(JobExecutionContext context) {

    }

    @Override
    public void jobWasExecuted(final JobExecutionContext context, final JobExecutionException jobException) {
        // add to GUI job list
        ConcurrentJobHandler.addRunningJob(context.getJobDetail().getKey());
        // Both keys are removed in the pool task's finally block, so they stay listed until the
        // asynchronous update finishes.
        ConcurrentJobHandler.addRunningJob(context.getTrigger().getKey());

        Scheduler scheduler = context.getScheduler();
        JobDetail originJobDetail = context.getJobDetail();
        // update check interval before calling StateChangeListenerThreadPoolProvider.get().execute
        try {
            // Runs on the calling thread before the task is queued, so the context handed to the
            // next-run scheduling step already holds the refreshed intervals.
            JobDetail latestJobDetail = getLatestJobDetail(originJobDetail.getKey(), scheduler);
            refreshInterval(originJobDetail, latestJobDetail);
        } catch (SchedulerException e) {
            // A lookup failure is only logged; processing continues with the intervals the context
            // already holds.
            logger.error("Update job detail error:", e);
        }

        // Runs asynchronously: the listener returns without waiting, and the lambda captures
        // context and jobException.
        StateChangeListenerThreadPoolProvider.get().execute(() -> {
            try {
                logger.debug("Check host job listener starts!");

                if (jobException != null) {
                    logger.warn("Check host job listener gets exception:", jobException);
                }

                JobDetail jobDetail = context.getJobDetail();

                JobDataMap dataMap = jobDetail.getJobDataMap();

                IHostItem hostItem = (IHostItem) dataMap.get(IHostItem.class.getName());
                IPluginState pluginStatus = (IPluginState) dataMap.get(IPluginState.class.getName());

                hostItem.nextState(pluginStatus);
            } catch (Throwable e1) {
                // Catching everything here ensures the finally block still schedules the next run
                // and clears the running-job entries.
                logger.error("Host state update error:", e1);
            } finally {
                // Next-run scheduling runs even when the state update failed.
                new ScheduleNextRunJobListener().jobWasExecuted(context, jobException);

                // remove from GUI job list
                ConcurrentJobHandler.removeRunningJob(context.getJobDetail().getKey());
                ConcurrentJobHandler.removeRunningJob(context.getTrigger().getKey());
            }

            logger.debug("Check [host job] listener ends.\n================================================\n\n");
        });

        logger.debug("StateChangeListenerThread active count: {}",
                StateChangeListenerThreadPoolProvider.getQueueSize());
    }

    private static JobDetail getLatestJobDetail(JobKey originJobKey, Scheduler scheduler) throws SchedulerException {
        return scheduler.getJobDetail(originJobKey);
    }

    private static void refreshInterval(JobDetail oldJobDetail, JobDetail newJobDetail) {
        // scheduler.getJobDetail returns null when no job exists for the key; in that case nothing
        // is copied.
        if (oldJobDetail == null || newJobDetail == null) {
            return;
        }
        JobDataMap oldJobDataMap = oldJobDetail.getJobDataMap();
        JobDataMap newJobDataMap = newJobDetail.getJobDataMap();

        oldJobDataMap.put("check_interval", newJobDataMap.getInt("check_interval"));
        oldJobDataMap.put("retry_interval", newJobDataMap.getInt("retry_interval"));
    }

}
