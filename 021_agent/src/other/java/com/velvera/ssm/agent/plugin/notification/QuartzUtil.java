/*
 * Schedules, reschedules and stops the single repeating polling job in the default group.
 * setupPollingJob decides what to do from PollingInfo. When polling is off it removes the trigger.
 * When the job is not yet known it creates the job, an indefinitely repeating trigger and three
 * job listeners. Otherwise it swaps in a new trigger carrying the current interval.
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

    private static Logger logger = LoggerFactory.getLogger(QuartzUtil.class);

    /**
     * Scheduler context key under which PollingJob looks up the PollingInfo; without an entry
     * there, the job fires but does nothing.
     */
    public static final String POLLING_INFO_KEY = "notification_info";
    private static final String POLLING_JOB = "polling_job";
    private static final JobKey POLLING_JOB_KEY = new JobKey(POLLING_JOB, Scheduler.DEFAULT_GROUP);
    private static final String POLLING_TRIGGER = "polling_trigger";
    private static final TriggerKey POLLING_TRIGGER_KEY = new TriggerKey(POLLING_TRIGGER, Scheduler.DEFAULT_GROUP);

    /**
     * The trigger starts at once and fires every pollingInterval seconds. A repeatCount of -1 is
     * Quartz's repeat-indefinitely value; any other value makes it fire repeatCount + 1 times.
     */
    public static Trigger createTrigger(String triggerName, int pollingInterval,
                                        String jobName, int repeatCount) {

        return TriggerBuilder.newTrigger()
                .withIdentity(triggerName, Scheduler.DEFAULT_GROUP)
                .startNow()
                .withSchedule(SimpleScheduleBuilder.simpleSchedule()
                        .withIntervalInSeconds(pollingInterval)
                        .withRepeatCount(repeatCount))
                        .forJob(jobName)
                        .build();
    }


    public static void setupPollingJob(Scheduler scheduler,
                                       PollingInfo pollingInfo) throws SchedulerException {

        // Turning polling off only unschedules the trigger. The job is built without durability,
        // so Quartz also deletes it once its only trigger is gone, and the next enable takes the
        // create branch below.
        if (!pollingInfo.isPolling()) {
            if (null != scheduler.getJobDetail(POLLING_JOB_KEY)) {
                scheduler.unscheduleJob(POLLING_TRIGGER_KEY);
            }
            logger.info("Stop Notification polling............");
            return;

        }

        if (null == scheduler.getJobDetail(POLLING_JOB_KEY)) {

            JobDetail job = JobBuilder.newJob(PollingJob.class)
                    .withIdentity(POLLING_JOB_KEY)
                    .build();

            Trigger trigger = createTrigger(POLLING_TRIGGER, pollingInfo.getPollingInterval(), POLLING_JOB, -1);

            // Listeners are added only in the branch that creates the job, and each one matches
            // every job in the default group.
            MailAndTrapJobListener mailListener = new MailAndTrapJobListener();
            LoggingJobListener loggingListener = new LoggingJobListener();
            EventLogJobListener eventLogListener = new EventLogJobListener();

            scheduler.getListenerManager().addJobListener(loggingListener, GroupMatcher.groupEquals(Scheduler.DEFAULT_GROUP));
            scheduler.getListenerManager().addJobListener(mailListener, GroupMatcher.groupEquals(Scheduler.DEFAULT_GROUP));
            scheduler.getListenerManager().addJobListener(eventLogListener, GroupMatcher.groupEquals(Scheduler.DEFAULT_GROUP));

            scheduler.scheduleJob(job, trigger);

        }
        else{
            // Uses the same trigger key and no forJob: rescheduleJob replaces the old trigger,
            // keeps it bound to the same job, and startNow makes the new interval begin with an
            // immediate firing.
            Trigger trigger = TriggerBuilder.newTrigger()
                    .withIdentity(POLLING_TRIGGER_KEY)
                    .startNow()
                    .withSchedule(
                            SimpleScheduleBuilder.simpleSchedule()
                            .withIntervalInSeconds(pollingInfo.getPollingInterval())
                            .repeatForever())
                            .build();

            scheduler.rescheduleJob(POLLING_TRIGGER_KEY, trigger);
        }

        logger.info("Start Notification polling............");
    }
}
