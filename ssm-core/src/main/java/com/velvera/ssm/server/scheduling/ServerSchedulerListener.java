/*
 * Quartz scheduler listener that logs the scheduler's own lifecycle: errors at error level, and
 * start, standby, shutdown and data clearing at info level. The job and trigger callbacks have
 * empty bodies, so registering it does not affect job or trigger handling.
 */
package com.velvera.ssm.server.scheduling;

import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.SchedulerException;
import org.quartz.SchedulerListener;
import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerSchedulerListener implements SchedulerListener {
    private static Logger logger = LoggerFactory.getLogger(ServerSchedulerListener.class);

    @Override
    public void schedulerError(String aMsg, SchedulerException aException) {
        // Logs the wrapped cause rather than aException itself, so the stack trace shown is the
        // underlying one; with no underlying cause only the message is written.
        logger.error(aMsg, aException.getUnderlyingException());
    }

    @Override
    public void schedulerInStandbyMode() {
        logger.info("The scheduler of SSM Server is in standby mode.");
    }

    @Override
    public void schedulerShutdown() {
        logger.info("The scheduler of SSM Server has been shutdown.");
    }

    @Override
    public void schedulerShuttingdown() {
        logger.info("The scheduler of SSM Server is being shutdown.");
    }

    @Override
    public void schedulerStarted() {
        logger.info("The scheduler of SSM Server has been started.");
    }

    @Override
    public void schedulingDataCleared() {
        logger.info("The scheduling data of SSM Server has been cleared.");
    }

    /**
     * These callbacks are required because SchedulerListener declares them, and their bodies are
     * empty.
     */
    @Override
    public void jobAdded(JobDetail arg0) {

    }

    @Override
    public void jobScheduled(Trigger arg0) {

    }

    @Override
    public void jobDeleted(JobKey jobKey) {

    }

    @Override
    public void jobPaused(JobKey jobKey) {

    }

    @Override
    public void jobResumed(JobKey jobKey) {

    }

    @Override
    public void jobUnscheduled(TriggerKey triggerKey) {

    }

    @Override
    public void jobsPaused(String jobGroup) {

    }

    @Override
    public void jobsResumed(String jobGroup) {

    }

    @Override
    public void triggerFinalized(Trigger arg0) {

    }

    @Override
    public void triggerPaused(TriggerKey triggerKey) {

    }

    @Override
    public void triggerResumed(TriggerKey triggerKey) {

    }

    @Override
    public void triggersPaused(String triggerGroup) {

    }

    @Override
    public void triggersResumed(String triggerGroup) {

    }

}
