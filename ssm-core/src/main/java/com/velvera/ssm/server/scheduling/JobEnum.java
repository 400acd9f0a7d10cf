/*
 * Lists the background jobs the server schedules with Quartz, each pairing a display name with the
 * Job class that runs it, and builds Quartz triggers and job details from that pair. Every trigger
 * factory names its trigger "trigger_for_" plus the display name, so all triggers made from one
 * constant share a key, and getTriggerName returns that same key for lookups. The trigger
 * factories use priority 9 unless the caller passes one. getJobDetail keys the job as "ssmserver_"
 * plus the display name in group MANAGE_JOB_GROUP.
 */
package com.velvera.ssm.server.scheduling;

import com.velvera.ssm.server.fwmgt.job.RuntimeCheckFwComplianceJob;
import com.velvera.ssm.server.fwmgt.job.ScheduledCheckFwComplianceJob;
import com.velvera.ssm.server.passivecheck.job.InitSubscriptionJob;
import com.velvera.ssm.server.passivecheck.job.SyncSubscriptionJob;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.quartz.CronScheduleBuilder;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;

public enum JobEnum {

    DB_WATCHER("dbwatcher", DbWatcherJob.class) {},

    HEARTBEAT("heartbeat",HeartbeatJob.class) {},

    DB_MAINTENANCE("db_maintenance",DbMaintenanceJob.class) {},

    GROUP_AGGREGATION("group_aggregation",GroupAggregationJob.class) {},

    PTPOLICY_QUEUE_HANDLER("ptpolicy_queue_handler",PTPolicyQueueHandlerJob.class) {},

    SCHEDULED_PTPOLICY_HANDLER("scheduled_ptpolicy_handler", ScheduledPTPolicyHandlerJob.class) {},

    RECALC_PTPOLICY("recalc_ptpolicy", RecalcPTPolicyJob.class) {},

    SYNC_PTPOLICY("sync_ptpolicy", SyncPTPolicyJob.class) {},

    SYNC_REDFISH_SUBSCRIPTION("sync_redfish_subscrption", SyncSubscriptionJob.class),

    INIT_REDFISH_SUBSCRIPTION("int_redfish_subscrption", InitSubscriptionJob.class),

    SCHEDULED_CHECK_FWCOMPLIANCE("scheduled_check_fwcompliance",ScheduledCheckFwComplianceJob.class),

    RUNTIME_CHECK_FWCOMPLIANCE("runtime_check_fwcompliance",RuntimeCheckFwComplianceJob.class);

    /**
     * Source of both the trigger and job keys, e.g. HEARTBEAT gives "trigger_for_heartbeat" and
     * "ssmserver_heartbeat".
     */
    private final String mDisplayName;

    private Class<?> mJobClass = null;

    private JobEnum(String aDisplayName, Class<?> aJobClass)
    {
        mDisplayName = aDisplayName;
        mJobClass = aJobClass;
    }

    public String getDisplayName()
    {
        return mDisplayName;
    }

    public Class<?> getJobClass()
    {
        return mJobClass;
    }

    public Trigger newOneShotTrigger()
    {
        String triggerName = "trigger_for_" + this.getDisplayName();
        // Delegates to SchedulingUtil with the current time as the start and the fixed priority 9.
        Trigger trigger = SchedulingUtil.newOneShotTrigger(triggerName, 9, new Date());

        return trigger;
    }

    public Trigger newOneShotTrigger(int aPriority)
    {
        String triggerName = "trigger_for_" + this.getDisplayName();
        // The caller's priority is what Quartz uses to order triggers that are due at the same
        // moment.
        Trigger trigger = SchedulingUtil.newOneShotTrigger(triggerName, aPriority, new Date());

        return trigger;
    }

    public Trigger newRecurrenceTrigger(int aRepeatInterval, boolean startNow)
    {
        String triggerName = "trigger_for_" + this.getDisplayName();

        TriggerBuilder<Trigger> builder = TriggerBuilder.newTrigger().withIdentity(triggerName);
        // When startNow is false the first firing is pushed one interval ahead, e.g. an interval
        // of 60 first fires 60 seconds from now and then every 60 seconds.
        if(startNow){
            builder.startNow();
        }else{
            Calendar c = Calendar.getInstance();
            c.add(Calendar.SECOND,aRepeatInterval);
            builder.startAt(c.getTime());
        }

        // repeatForever keeps the trigger firing until it is unscheduled, and fire-now misfire
        // handling runs a late firing as soon as the scheduler can.
        Trigger trigger = builder.
                withPriority(9).
                withSchedule(SimpleScheduleBuilder.simpleSchedule().
                        withIntervalInSeconds(aRepeatInterval).
                        withMisfireHandlingInstructionFireNow().
                        repeatForever()).
                build();

        return trigger;
    }

    public Trigger newRecurrenceTrigger(int aRepeatInterval)
    {
        return newRecurrenceTrigger(aRepeatInterval, true);
    }



    public Trigger newCronTrigger(String aCronExpression) throws ParseException
    {
        // The cron expression is parsed here, so a bad one surfaces as ParseException; a missed
        // cron firing runs once right away and the normal schedule then continues.
        Trigger trigger = TriggerBuilder.newTrigger().
                withIdentity("trigger_for_" + this.getDisplayName(), "DEFAULT").
                withSchedule(
                        CronScheduleBuilder.cronSchedule(aCronExpression)
                                .withMisfireHandlingInstructionFireAndProceed())
                .withPriority(9)
                .build();

        return trigger;
    }

    public Trigger newDailyTrigger(String aTime)
    {
        String triggerName = "trigger_for_" + this.getDisplayName();
        return SchedulingUtil.newDailyTrigger(triggerName, 9, aTime);
    }

    public JobDetail getJobDetail()
    {
        // asSubclass throws ClassCastException if the registered class does not implement
        // org.quartz.Job; a new JobDetail is built on each call.
        return JobBuilder.newJob(this.getJobClass().asSubclass(Job.class)).withIdentity("ssmserver_" + this.getDisplayName(), "MANAGE_JOB_GROUP").build();
    }

    public String getTriggerName()
    {
        return "trigger_for_" + this.getDisplayName();
    }

}
