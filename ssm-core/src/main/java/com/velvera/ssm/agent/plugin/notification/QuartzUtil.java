/*
 * Creates, updates or stops the single repeating trigger that runs PollingJob, using fixed job and
 * trigger keys in the DEFAULT group. When polling is first enabled, it builds the job, registers
 * the logging, mail-and-trap, event-log and syslog listeners for that group, and schedules the
 * job. Later calls with the job already present only swap in a trigger with the new interval, and
 * disabling polling removes the trigger.
 */
package com.velvera.ssm.agent.plugin.notification;

import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.impl.matchers.GroupMatcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuartzUtil {

    private static Logger logger = LoggerFactory.
            getLogger(QuartzUtil.class);

    //Polling Info
    public static final String POLLING_INFO_KEY = "notification_info";

    //Polling Job
    private static final String POLLING_JOB = "polling_job";
    /**
     * Matches the job that createTrigger targets through forJob(POLLING_JOB), because Quartz
     * places a job name given without a group into DEFAULT.
     */
    private static final JobKey POLLING_JOB_KEY = new JobKey(POLLING_JOB, "DEFAULT");

    private static final String POLLING_TRIGGER = "polling_trigger";
    private static final TriggerKey POLLING_TRIGGER_KEY = new TriggerKey(POLLING_TRIGGER, "DEFAULT");

    /**
     * Create Trigger with Trigger ID Group identity, Interval Second
     * identity Trigger Identity
     * jobName Job identity
     * intervalInSeconds interval between each job run, in seconds.
     *
     * @return
     */
    public static Trigger createTrigger(String identity, int intervalInSeconds,
            String jobName, int repeatCount) {
        // The trigger fires immediately, then every intervalInSeconds; a repeatCount of -1 makes
        // Quartz repeat it without limit.
        return TriggerBuilder.newTrigger()
                .withIdentity(identity, "DEFAULT").startNow()
                .withSchedule(SimpleScheduleBuilder.
                        simpleSchedule().withIntervalInSeconds(intervalInSeconds).
                        withRepeatCount(repeatCount))
                .forJob(jobName).build();
    }

    public static void setupPollingJob(Scheduler scheduler, PollingInfo pollingInfo)
            throws SchedulerException {
        if (!pollingInfo.isPolling()) {
            if (null != scheduler.getJobDetail(POLLING_JOB_KEY)) {
                // Removing the only trigger of this non-durable job also makes Quartz delete the
                // job, so the next enable goes through the creation branch.
                scheduler.unscheduleJob(POLLING_TRIGGER_KEY);
            }

            logger.info("Stop Notification polling............");
            return;
        }

        if (null == scheduler.getJobDetail(POLLING_JOB_KEY)) {
            JobDetail jobDetail = JobBuilder
                    .newJob(PollingJob.class)
                    .withIdentity(POLLING_JOB_KEY)
                    .build();

            // Repeats infinitely, at the given interval
            Trigger trigger = QuartzUtil.createTrigger(POLLING_TRIGGER,
                    pollingInfo.getPollingInterval(), POLLING_JOB, -1);

            MailAndTrapJobListener mailAndTrapJobListener = new MailAndTrapJobListener();
            LoggingJobListener loggingJobListener = new LoggingJobListener();
            EventLogJobListener eventLogJobListener = new EventLogJobListener();
            SyslogJobListener syslogJobListener = new SyslogJobListener();
            // Listeners are registered before scheduleJob, so the first, immediate firing is
            // already observed.
            scheduler.getListenerManager().addJobListener(loggingJobListener,
                    GroupMatcher.groupEquals("DEFAULT"));
            scheduler.getListenerManager().addJobListener(mailAndTrapJobListener,
                    GroupMatcher.groupEquals("DEFAULT"));
            scheduler.getListenerManager().addJobListener(eventLogJobListener,
                    GroupMatcher.groupEquals("DEFAULT"));
            scheduler.getListenerManager().addJobListener(syslogJobListener,
                    GroupMatcher.groupEquals("DEFAULT"));

            scheduler.scheduleJob(jobDetail, trigger);
        } else {
            // The new trigger reuses POLLING_TRIGGER_KEY, so later disable or reschedule calls can
            // still find it under that key.
            Trigger trigger = TriggerBuilder
                    .newTrigger()
                    .withIdentity(POLLING_TRIGGER_KEY)
                    .startNow()
                    .withSchedule(
                            SimpleScheduleBuilder.simpleSchedule()
                            .withIntervalInSeconds(pollingInfo.getPollingInterval())
                            .repeatForever()).build();

            scheduler.rescheduleJob(POLLING_TRIGGER_KEY, trigger);
        }
        logger.info("Start Notification polling............");
    }
}
