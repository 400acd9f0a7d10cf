/*
 * Helper routines for Quartz scheduling of monitor checks. Each host or service check job gets a
 * single one-shot trigger whose name is built from the item key, and that same name is rebuilt
 * later to move the job to its next check time. scheduleOneShotJob stores the first start time in
 * the job data map, and addHostJob/addServiceJob store the trigger name there, so the ideal-count
 * and trigger-lookup methods only work for jobs added through these paths. Other methods compute
 * check delays from service intervals, build one-shot and daily triggers, and count or inspect
 * jobs.
 */
package com.velvera.ssm.server.scheduling;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.IMonitorItem;
import com.velvera.ssm.server.monitor.IServiceItem;
import com.velvera.ssm.server.util.JobDetailCreator;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;

import org.quartz.CronScheduleBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.impl.matchers.GroupMatcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SchedulingUtil {
    private static Logger logger = LoggerFactory.getLogger(SchedulingUtil.class);
    /**
     * Job group names; every trigger built in this class is placed in the DEFAULT group regardless
     * of these.
     */
    public static final String HOST_JOB_GROUP = "HOST_JOB_GROUP";
    public static final String SERVICE_JOB_GROUP = "SERVICE_JOB_GROUP";

    public static final String MANAGE_JOB_GROUP = "MANAGE_JOB_GROUP";

    /**
     * The service entry is checked before the host entry, so a map holding both yields the service
     * item; a map holding neither yields null, which the callers below turn into -1 or false.
     */
    public static IMonitorItem getMonitorItem(JobDataMap aDataMap) {
        IMonitorItem item = null;
        if (aDataMap.containsKey(IServiceItem.class.getName())) {
            item = (IMonitorItem) aDataMap.get(IServiceItem.class.getName());
        } else if (aDataMap.containsKey(IHostItem.class.getName())) {
            item = (IMonitorItem) aDataMap.get(IHostItem.class.getName());
        }
        return item;
    }

    /**
     * Returns -1 when the job carries no monitor item, so a negative value means no count rather
     * than zero checks.
     */
    public static Long getExecutedCount(JobDetail aJobDetail) {
        IMonitorItem item = getMonitorItem(aJobDetail.getJobDataMap());
        if(null == item) {
            return -1L;
        }

        return item.getCheckedCount();
    }

    public static boolean incExecutedCount(JobDetail aJobDetail) {
        IMonitorItem item = getMonitorItem(aJobDetail.getJobDataMap());
        if(null == item) {
            return false;
        }

        item.incCheckedCount();

        return true;
    }

    /**
     * Integer division truncates: with 125000 ms elapsed and a 30 s interval, 125000 / 30 = 4166
     * and 4166 / 1000 = 4 ideal checks.
     */
    public static Long getIdealExecutedCount(Long aInitTime, Long aNow, int aCheckInterval) {
        if(aCheckInterval == 0) {
            throw new IllegalArgumentException( "Check interval should not be zero.");
        }

        /**
         * The times are in ms while the check interval is in seconds.
         */
        return (aNow - aInitTime)/ aCheckInterval / 1000;
    }

    /**
     * Counts from the start time stored by scheduleOneShotJob; the reschedule paths below never
     * update that entry. Returns -1 when the entry is absent.
     */
    public static Long getIdealExecutedCount(JobDetail aJobDetail,
                                             Long aNow, int aCheckInterval) {
        Date initTime = null;
        if(aJobDetail.getJobDataMap().containsKey("KEY_JOB_INIT_SCHEDULED_TIME")) {
            initTime = (Date)aJobDetail.getJobDataMap().get("KEY_JOB_INIT_SCHEDULED_TIME");
            return getIdealExecutedCount(initTime.getTime(), aNow, aCheckInterval);
        }
        else {
            return -1L;
        }
    }

    /**
     * Get the host inter check delay to create a smart delay time to make the check more smooth via the service objects
     * @return : delay in ms
     */
    public static int getSmartServerInterCheckDelay(List<IServiceObject> aServices) {

        // Returns 0 for an empty list before the division below can divide by zero; under 10
        // services a fixed 1000 ms gap is used whatever the intervals.
        if(0 == aServices.size()) {
            return 0;
        }

        if(aServices.size() < 10) {
            return 1000;
        }

        int totalCheckInterval = 0;
        for(IServiceObject serviceObj : aServices) {
            totalCheckInterval += serviceObj.getCheckInterval();
        }

        // The average interval is divided again by the count, then converted to ms: 20 services at
        // 60 s give 1200 / 20 = 60, 60 / 20 = 3, so 3000 ms. Every step is integer division, so 20
        // services at 10 s give 10 / 20 = 0 and the delay is 0.
        return totalCheckInterval / aServices.size() / aServices.size() * 1000;
    }

    /**
     * Get the service inter check delay to have better services check load balancing
     * the basic of algorithm is inter-check delay of host = 1000/((1/CheckInterval(service1))+(1/CheckInterval(Service2))+...)
     * @return : delay in ms
     */
    public static int getIntelligentServerInterCheckDelay(List<IServiceObject> aServices) {
        if(0 == aServices.size()) {
            return 0;
        }

        if(aServices.size() < 10) {
            return 1000;
        }

        double totalCheckInterval = 0;
        for(IServiceObject serviceObj : aServices) {
            totalCheckInterval += 1.0 / serviceObj.getCheckInterval();
        }

        // Ten services at 60 s sum to 10 / 60 ≈ 0.1667 checks per second, giving 1000 / 0.1667 =
        // 6000 ms; the cast drops any fraction of a millisecond.
        return (int)(1000.0/totalCheckInterval);
    }

    /**
     * Get the service distribution number when scheduling job, it is generally used for the start scheduling algorithm
     * @param aServiceNmuber
     * @param aHostNumber
     * @return number of services per host
     */
    public static int getSmartServerInterleaveFactor(int aServiceNmuber, int aHostNumber) {

        // The quotient truncates, so 25 services on 4 hosts give 6 and the remaining service is
        // not counted.
        if(0 ==  aHostNumber) {
            return 0;
        }

        return aServiceNmuber / aHostNumber;
    }

    public static void scheduleOneShotJob(Scheduler aScheduler, JobDetail aJobDetail, GregorianCalendar aCal, String aTriggerName) throws SchedulerException {

        // Fires once; ignoring the misfire policy means a late trigger still fires as soon as the
        // scheduler can run it.
        SimpleTrigger trigger = TriggerBuilder.newTrigger()
                .withIdentity(aTriggerName, "DEFAULT")
                .startAt(aCal.getTime())
                .withSchedule(SimpleScheduleBuilder.simpleSchedule()
                        .withRepeatCount(0).withMisfireHandlingInstructionIgnoreMisfires())
                .build();

        // Put before scheduleJob so the start time is part of the job data the scheduler keeps,
        // where getIdealExecutedCount reads it back.
        aJobDetail.getJobDataMap().put("KEY_JOB_INIT_SCHEDULED_TIME", trigger.getStartTime());

        aScheduler.scheduleJob(aJobDetail, trigger);
    }

    public static void addHostJob(Scheduler aScheduler, IHostItem aHostItem, GregorianCalendar aCal) throws SchedulerException {

        JobDetail jobDetail = JobDetailCreator.createCheckHostJobDetail(aHostItem, CheckHostJob.class);

        // Must stay identical to the name built in rescheduleHostJob, which rebuilds the key from
        // the host key instead of looking it up.
        final String triggerName = "trigger_for_host_" + aHostItem.getKey();
        // Lets findJobKeyByTriggerName locate this job after its one-shot trigger has fired and
        // been removed.
        jobDetail.getJobDataMap().put("KEY_TRIGGER_NAME", triggerName);

        scheduleOneShotJob(aScheduler, jobDetail, aCal, triggerName);

        logger.debug( "The number of host jobs after adding =  {} ", getTotalJobCount(aScheduler) );
    }

    public static void addServiceJob(Scheduler aScheduler, IServiceItem aServiceItem, GregorianCalendar aCal) throws SchedulerException {

        JobDetail jobDetail = JobDetailCreator.createCheckServiceJobDetail(aServiceItem, CheckServiceJob.class);

        // Matched by rescheduleServiceJob; the host and service prefixes keep a host and a service
        // with equal keys from sharing a trigger name.
        final String triggerName = "trigger_for_service_" + aServiceItem.getKey();
        jobDetail.getJobDataMap().put("KEY_TRIGGER_NAME", triggerName);

        scheduleOneShotJob(aScheduler, jobDetail, aCal, triggerName);

        logger.debug( "The number of service jobs after adding =  {} ", getTotalJobCount(aScheduler) );
    }

    /**
     * deleteJob also unschedules the job's triggers; each debug count walks every job group.
     */
    public static void removeJob(Scheduler aScheduler, String aJobName, String aGroup) throws SchedulerException {
        logger.debug("The number of jobs before removing =  {} ", getTotalJobCount(aScheduler));
        aScheduler.deleteJob(new JobKey(aJobName, aGroup));
        logger.debug("The number of jobs after removing =  {} ", getTotalJobCount(aScheduler));
    }

    /**
     * Linear scan that loads every JobDetail in every group to compare its stored
     * KEY_TRIGGER_NAME; returns null when no job carries that name.
     */
    private static JobKey findJobKeyByTriggerName(Scheduler aScheduler, String aTriggerName) throws SchedulerException {
        for (String group : aScheduler.getJobGroupNames()) {
            for (JobKey jobKey : aScheduler.getJobKeys(GroupMatcher.<JobKey>groupEquals(group))) {
                JobDetail detail = aScheduler.getJobDetail(jobKey);
                if (detail != null && aTriggerName.equals(detail.getJobDataMap().get("KEY_TRIGGER_NAME"))) {
                    return jobKey;
                }
            }
        }
        return null;
    }

    /**
     * Three cases: the trigger still exists and its job is idle, so it is replaced with a new
     * start time; the trigger is gone because the one-shot already fired, so a new trigger with
     * the same key is attached to the stored job; or the job is executing, and only a warning is
     * logged.
     */
    private static void rescheduleJob(Scheduler aScheduler, TriggerKey oldTriggerKey, GregorianCalendar aCal) throws SchedulerException{

        Trigger oldTrigger = aScheduler.getTrigger(oldTriggerKey);
        if (oldTrigger == null && ConcurrentJobHandler.isRunningJob(oldTriggerKey)) {
            logger.warn("this Trigger {} is executing of listener currently, triggerName info.", oldTriggerKey.getName());
            return;
        }
        if (oldTrigger == null) {
            // The one-shot trigger already fired and was removed: give the stored job a new one.
            JobKey jobKey = findJobKeyByTriggerName(aScheduler, oldTriggerKey.getName());
            if (jobKey == null || !getExecutingJobs(aScheduler, jobKey).isEmpty()) {
                logger.warn("no job to reschedule for trigger {}", oldTriggerKey.getName());
                return;
            }
            // Reuses the old trigger key so the host or service name keeps mapping to it; this
            // trigger sets no priority or misfire instruction, so Quartz defaults apply.
            aScheduler.scheduleJob(TriggerBuilder.newTrigger()
                    .withIdentity(oldTriggerKey)
                    .startAt(aCal.getTime())
                    .withSchedule(SimpleScheduleBuilder.simpleSchedule()
                            .withRepeatCount(0))
                    .forJob(jobKey)
                    .build());
            return;
        }
        // if the job is currently executing, do not change its schedule to avoid a race condition.
        assert oldTrigger != null;
        List<JobExecutionContext> result = getExecutingJobs(aScheduler, oldTrigger.getJobKey());
        if(!result.isEmpty()) {
            logger.warn("this Job {} is executing currently, job info: {}", oldTrigger.getJobKey(), result);
            return;
        }
        aScheduler.rescheduleJob(oldTriggerKey, newRescheduledTrigger(oldTrigger, oldTrigger.getPriority(), aCal));
    }

    public static void rescheduleHostJob(Scheduler aScheduler, IHostItem aHostItem, GregorianCalendar aCal) throws SchedulerException {

        final String triggerName = "trigger_for_host_" + aHostItem.getKey();
        TriggerKey oldTriggerKey = new TriggerKey(triggerName, "DEFAULT");
        rescheduleJob(aScheduler, oldTriggerKey, aCal);
    }

    public static void rescheduleServiceJob(Scheduler aScheduler, IServiceItem aServiceItem, GregorianCalendar aCal) throws SchedulerException {

        final String triggerName = "trigger_for_service_" + aServiceItem.getKey();
        TriggerKey oldTriggerKey = new TriggerKey(triggerName, "DEFAULT");
        rescheduleJob(aScheduler, oldTriggerKey, aCal);
    }

    /**
     * tell if a job currently executing. if yes, will return true; else, return false
     *
     * @param scheduler
     * @param jobKey
     * @return
     * @throws SchedulerException
     */
    public static boolean isJobCurrentlyExecuted(Scheduler scheduler, JobKey jobKey) throws SchedulerException {
        List<JobExecutionContext> result = getExecutingJobs(scheduler, jobKey);
        if (result.size() > 0) {
            logger.debug("this Job {} is executing currently, job info: {}", jobKey, result);
            return true;
        }
        return false;
    }

    /**
     * get all executing jobs based on job key.
     *
     * @param scheduler
     * @param jobKey
     * @return
     * @throws SchedulerException
     */
    private static List<JobExecutionContext> getExecutingJobs(Scheduler scheduler, JobKey jobKey) throws SchedulerException {
        List<JobExecutionContext> jobContexts = scheduler.getCurrentlyExecutingJobs();
        return jobContexts.stream().filter(j -> j.getJobDetail().getKey()
                .equals(jobKey)).collect(Collectors.toList());
    }

    public static Trigger newRescheduledTrigger(Trigger aOldTrigger, int aPriority, GregorianCalendar aCal) throws SchedulerException {
        // Keeping the old trigger key and job key lets Scheduler.rescheduleJob replace the trigger
        // under the same key.
        Trigger newTrigger = TriggerBuilder.newTrigger()
                .withIdentity(aOldTrigger.getKey())
                .startAt(aCal.getTime())
                .withPriority(aPriority)
                .withSchedule(SimpleScheduleBuilder.simpleSchedule()
                        .withRepeatCount(0))
                .forJob(aOldTrigger.getJobKey())
                .build();

        return newTrigger;
    }

    public static Trigger newOneShotTrigger(String aTriggerName, int aPriority, Date aStartDate) {
        // Built without forJob, so it must be scheduled together with a JobDetail or be given a
        // job key before Quartz can fire it.
        Trigger trigger = TriggerBuilder.newTrigger()
                .withIdentity(aTriggerName, "DEFAULT")
                .startAt(aStartDate)
                .withPriority(aPriority)
                .withSchedule(SimpleScheduleBuilder.simpleSchedule()
                        .withRepeatCount(0))
                .build();

        return trigger;
    }

    public static Trigger newDailyTrigger(String aTriggerName, int aPriority, String aTime) {

        // Unparsable parts become 0, while out-of-range numbers such as 25:00 parse and are then
        // rejected by dailyAtHourAndMinute with an exception.
        Pair<Integer, Integer> time = getHourAndMinute(aTime);

        logger.info("db maintenance hour and minutes = {}:{}", time.getFirst(), time.getSecond());
        Trigger trigger = TriggerBuilder.newTrigger()
                .withIdentity(aTriggerName, "DEFAULT")
                .withSchedule(CronScheduleBuilder.dailyAtHourAndMinute(time.getFirst(), time.getSecond()))
                .withPriority(aPriority)
                .build();

        return trigger;
    }

    public static Pair<Integer, Integer> getHourAndMinute(String aTime)
    {
        // "02:30" gives (2, 30) and "02:30:15" ignores the seconds; "2" has one part and stays (0,
        // 0); for "2:xx" the hour is set before the minute fails, giving (2, 0), while "ab:30"
        // gives (0, 0).
        String[] times = aTime.split("[:]");
        int hour = 0;
        int minutes = 0;

        if(2 <=  times.length) {
            try {
                hour = Integer.parseInt(times[0]);
                minutes = Integer.parseInt(times[1]);
            } catch(NumberFormatException e) {
            }
        }

        return new Pair(hour, minutes);
    }

    public static int getTotalJobCount(Scheduler aScheduler) throws  SchedulerException {

        int jobCount = 0;

        for (String group : aScheduler.getJobGroupNames()) {
            // enumerate each job in group
            jobCount += aScheduler.getJobKeys(GroupMatcher.groupEquals(group)).size();
        }

        return jobCount;
    }

    /**
     * Returns null both when the job has no triggers and when the lookup throws, logging a warning
     * either way; which trigger is first follows the order getTriggersOfJob returns.
     */
    public static Trigger getFirstTrigger(Scheduler aScheduler, JobKey aJobKey)
    {
        Trigger result = null;
        try
        {
            List<? extends org.quartz.Trigger> triggers = aScheduler.getTriggersOfJob(aJobKey);
            if (triggers.size() > 0)
            {
                result = triggers.get(0);
            }
            else
            {
                logger.warn("Cannot get triggers for job '{}'", aJobKey.getName());
            }
        }
        catch (SchedulerException e)
        {
            logger.warn("Cannot get triggers for job '{}' due to exception '{}'", aJobKey.getName(), e.getMessage());
        }

        return result;
    }
}
