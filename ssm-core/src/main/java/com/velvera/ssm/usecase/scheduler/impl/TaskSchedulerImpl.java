/*
 * Turns a ScheduledTaskSetting into Quartz jobs and triggers. Each setting gets one durable job
 * named by its setting ID. The job runs ScheduledTaskExecutor and carries the setting and the
 * command factory in its data map. Its triggers are placed in a group named by the same setting
 * ID, which is how getNextFireTime finds them. A "once" setting gives a single non-repeating
 * trigger; a weekly setting gives one calendar-interval trigger per listed weekday, optionally
 * ending at 23:59:59 of the end date. schedule and reschedule verify the setting first; reschedule
 * and cancel delete the whole job, and Quartz also removes that job's triggers.
 */
package com.velvera.ssm.usecase.scheduler.impl;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.scheduleperiod.WeekdayEnum;
import com.velvera.ssm.domain.tasks.scheduler.EnableOnce;
import com.velvera.ssm.domain.tasks.scheduler.EnableWeekly;
import com.velvera.ssm.domain.tasks.scheduler.ScheduledSetting;
import com.velvera.ssm.domain.tasks.scheduler.ScheduledTaskSetting;
import com.velvera.ssm.usecase.scheduler.InvalidArgumentException;
import com.velvera.ssm.usecase.scheduler.TaskScheduler;
import com.velvera.ssm.usecase.scheduler.TaskSchedulerException;
import com.velvera.ssm.usecase.scheduler.VerifyScheduledSetting;
import com.velvera.ssm.usecase.scheduler.executor.ScheduledTaskExecutor;
import com.velvera.ssm.usecase.scheduler.executor.TaskCommandFactory;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.quartz.CalendarIntervalScheduleBuilder;
import org.quartz.CalendarIntervalTrigger;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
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

/**
 * Implementation for {@code TaskScheduler}.
 */
public class TaskSchedulerImpl implements TaskScheduler {
    private static Logger logger = LoggerFactory.getLogger(TaskSchedulerImpl.class);

    /**
     * Used for two kinds of input: once-timestamps, which are given to the minute and get ":00"
     * appended, and end dates, which get "T23:59:59" appended.
     */
    private static final String DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Every job built here runs ScheduledTaskExecutor.
     */
    private static final Class<? extends Job> JOB_CLASS = ScheduledTaskExecutor.class;

    private final Scheduler scheduler;
    /**
     * This factory is put into every job's data map, so the executor can resolve commands at fire
     * time.
     */
    private final TaskCommandFactory commandFactory;

    /**
     * Construct {@code TaskScheduler} implementation instance,
     * and set the up scheduler object and command factory for scheduling task usage.
     * 
     * @param scheduler      A Quartz scheduler framework.
     * @param commandFactory The task execution command factory.
     */
    public TaskSchedulerImpl(Scheduler scheduler, TaskCommandFactory commandFactory) {
        this.scheduler = scheduler;
        this.commandFactory = commandFactory;
    }

    /**
     * A disabled setting is still verified, but nothing is scheduled. An existing job with the
     * same ID is left as it is.
     */
    @Override
    public void schedule(ScheduledTaskSetting setting) throws TaskSchedulerException {
        verificationScheduledSetting(setting);
        if (Boolean.TRUE.equals(setting.getIsEnabled())) {
            scheduleTask(setting);
        }
    }

    /**
     * Disabling a setting through reschedule removes its job, the same as cancel does.
     */
    @Override
    public void reschedule(ScheduledTaskSetting setting) throws TaskSchedulerException {
        verificationScheduledSetting(setting);
        if (Boolean.TRUE.equals(setting.getIsEnabled())) {
            rescheduleTask(setting);
        } else {
            cancelScheduleTask(setting);
        }
    }

    /**
     * No verification is done here, so a setting whose schedule is missing can still be cancelled
     * by its ID.
     */
    @Override
    public void cancel(ScheduledTaskSetting setting) throws TaskSchedulerException {
        cancelScheduleTask(setting);
    }

    /**
     * Returns the earliest next fire time among the triggers in the group named by settingId. For
     * example, if a weekly Monday trigger fires next week and the Wednesday trigger fires
     * tomorrow, tomorrow is returned.
     */
    @Override
    public Optional<Date> getNextFireTime(String settingId) throws TaskSchedulerException {
        try {
            Set<TriggerKey> triggerKeys = scheduler.getTriggerKeys(GroupMatcher.groupEquals(settingId));
            if (triggerKeys.isEmpty()) {
                return Optional.empty();
            }
            // Long.MAX_VALUE is a sentinel that any real fire time is before. isTriggerExist stops
            // the sentinel from being returned when no key passes the existence check.
            Date nearestDate = new Date(Long.MAX_VALUE);
            boolean isTriggerExist = false;
            for (TriggerKey key : triggerKeys) {
                // Each key is checked again before it is fetched. A key whose check fails or
                // throws is skipped instead of aborting the whole lookup.
                if (isTriggerExists(key)) {
                    isTriggerExist = true;
                    Trigger trigger = scheduler.getTrigger(key);
                    Date nextFireTime = trigger.getNextFireTime();
                    if (nextFireTime.before(nearestDate)) {
                        nearestDate = nextFireTime;
                    }
                }
            }
            return isTriggerExist ? Optional.of(nearestDate) : Optional.empty();
        } catch (SchedulerException e) {
            String errorMsg = String.format("Failed to get next fire time of task, settingId=%s, error=%s.",
                    settingId, e.getMessage());
            throw new TaskSchedulerException(errorMsg, e);
        }
    }

    /**
     * Nothing is stored when genTrigger returns empty, which happens for an expired once-time, an
     * expired weekly end, or a setting that is neither once nor weekly. A weekly setting can also
     * yield an empty list, and then the durable job is stored with no triggers.
     */
    private void scheduleTask(ScheduledTaskSetting setting) throws TaskSchedulerException {
        JobDetail job = genJob(setting);
        Optional<List<Trigger>> triggers = genTrigger(setting, job);
        if (triggers.isPresent()) {
            try {
                // replace=true overwrites a job that already has this setting ID.
                scheduler.addJob(job, true);
            } catch (SchedulerException e) {
                throw new TaskSchedulerException(scheduleExMsg(job.getKey().getName(), ""), e);
            }
            for (Trigger trigger : triggers.get()) {
                try {
                    logger.debug("schedule '{}' job at {}, fire time: {}.", job.getKey().getName(), new Date(),
                            trigger.getFireTimeAfter(new Date()));
                    // A trigger key that already exists makes Quartz throw. That is why
                    // rescheduleTask deletes the job, and with it the job's triggers, before
                    // scheduling again. If this call fails partway, the triggers scheduled before
                    // the failure stay in place.
                    scheduler.scheduleJob(trigger);
                } catch (SchedulerException e) {
                    throw new TaskSchedulerException(
                            scheduleExMsg(job.getKey().getName(), trigger.getKey().getName()), e);
                }
            }
        }
    }

    /**
     * Job and trigger names both equal the setting ID. The job is deleted only if the check finds
     * it, then the public schedule runs, which verifies the setting a second time.
     */
    private void rescheduleTask(ScheduledTaskSetting setting) throws TaskSchedulerException {
        String triggerName = setting.getSettingId();
        String jobName = setting.getSettingId();
        try {
            JobKey jobKey = new JobKey(jobName);
            // jobExists returns false on a scheduler error. In that case the delete is skipped and
            // scheduling relies on addJob replacing the job.
            if (jobExists(jobKey)) {
                scheduler.deleteJob(jobKey);
            }
            schedule(setting);
        } catch (SchedulerException e) {
            throw new TaskSchedulerException(rescheduleExMsg(jobName, triggerName), e);
        }
    }

    /**
     * Cancelling a setting that has no job is a no-op. Deleting the job also removes all its
     * per-weekday triggers.
     */
    private void cancelScheduleTask(ScheduledTaskSetting setting) throws TaskSchedulerException {
        String triggerName = setting.getSettingId();
        String jobName = setting.getSettingId();
        JobKey jobKey = new JobKey(jobName);
        try {
            logger.debug("cancel '{}' job, '{}' trigger at {}.", jobName, triggerName, new Date());
            if (scheduler.checkExists(jobKey)) {
                scheduler.deleteJob(jobKey);
            }
        } catch (SchedulerException e) {
            throw new TaskSchedulerException(cancelExMsg(triggerName), e);
        }
    }

    /**
     * Despite the local variable name, this checks the job key. It returns false both when the job
     * is absent and when the check throws, and it logs a warning in each case.
     */
    private boolean jobExists(JobKey jobKey) {
        try {
            boolean triggerExists = scheduler.checkExists(jobKey);
            if (!triggerExists) {
                logger.warn("job '{}' does not exist.", jobKey.getName());
            }
            return triggerExists;
        } catch (SchedulerException e) {
            logger.warn("job '{}' does not exist.", jobKey.getName(), e);
        }
        return false;
    }

    /**
     * Returns false when the trigger is absent or when the check throws, and logs a warning in
     * each case.
     */
    private boolean isTriggerExists(TriggerKey triggerKey) {
        try {
            boolean triggerExists = scheduler.checkExists(triggerKey);
            if (!triggerExists) {
                logger.warn("trigger '{}' does not exist.", triggerKey.getName());
            }
            return triggerExists;
        } catch (SchedulerException e) {
            logger.warn("trigger '{}' does not exist.", triggerKey.getName(), e);
        }
        return false;
    }

    /**
     * A missing schedule is rejected here; all other rules about its contents are left to
     * VerifyScheduledSetting.
     */
    private void verificationScheduledSetting(ScheduledTaskSetting setting) throws TaskSchedulerException {
        if (setting.getScheduledSetting() == null) {
            throw new InvalidArgumentException("ScheduledSetting is null.");
        }
        ScheduledSetting scheduledSetting = setting.getScheduledSetting();
        VerifyScheduledSetting.verify(scheduledSetting);
    }

    /**
     * A once-setting takes precedence: when getEnableOnce is present, the weekly part is ignored.
     */
    private Optional<List<Trigger>> genTrigger(ScheduledTaskSetting setting, JobDetail job) {
        String triggerName = setting.getSettingId();
        ScheduledSetting scheduledSetting = setting.getScheduledSetting();

        if (scheduledSetting.getEnableOnce() != null) {
            Date startTime = genOnceStartTime(scheduledSetting);
            if (timeHasExpired(startTime)) {
                logger.info("trigger once start time: '{}' has expired.", startTime);
                return Optional.empty();
            }
            logger.debug("once: {}", startTime);
            return Optional.of(Arrays.asList(genSimpleTrigger(triggerName, startTime, job)));
        }

        List<Trigger> triggers = new ArrayList<>();
        if (scheduledSetting.getEnableWeekly() != null) {
            EnableWeekly enableWeekly = scheduledSetting.getEnableWeekly();
            ScheduleTimeRange range = new ScheduleTimeRange(scheduledSetting);
            // A weekly setting whose end (end date 23:59:59) is already past schedules nothing.
            if (range.endAt.isPresent() && timeHasExpired(range.endAt.get())) {
                logger.info("trigger end time: '{}' has expired.", range.endAt);
                return Optional.empty();
            }

            // The begin date is parsed as ISO yyyy-MM-dd and combined with the weekly hour and
            // minute. Both come as strings.
            LocalDateTime beginDate = LocalDateTime.of(
                    LocalDate.parse(scheduledSetting.getBeginDate()),
                    LocalTime.of(
                            Integer.valueOf(enableWeekly.getHourOfDay()),
                            Integer.valueOf(enableWeekly.getMinute())));
            // Weeks are counted from Sunday, so each weekday's first date falls inside the week
            // that contains the begin date.
            LocalDateTime sundayOfThisWeek = beginDate
                    .with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
            int interval = Integer.parseInt(enableWeekly.getRecurrenceInterval());
            // Each listed weekday gets its own trigger. If that weekday's date in the begin week
            // is earlier than beginDate, the start is moved forward by "interval" weeks. Example:
            // begin Wednesday 09:00, interval 2. Monday of that week is earlier, so it moves to
            // the Monday two weeks later. Wednesday 09:00 is not earlier, so it stays. Friday also
            // stays.
            enableWeekly.getDayOfWeek().forEach(week -> {
                // first start date for this weekday
                LocalDateTime calendarStartDate = sundayOfThisWeek
                        .with(TemporalAdjusters.nextOrSame(DayOfWeek.of(WeekdayEnum
                                .parseShortString(week).getJaveWeekDayValue())));
                if (calendarStartDate.isBefore(beginDate)) {
                    for (int i = 0; i < interval; i++) {
                        calendarStartDate = calendarStartDate
                                .with(TemporalAdjusters.next(DayOfWeek.of(WeekdayEnum
                                        .parseShortString(week).getJaveWeekDayValue())));
                    }
                }
                // The trigger name is the setting ID, "_" and the weekday value, and the group is
                // the setting ID. Missed fires are not run late.
                TriggerBuilder<CalendarIntervalTrigger> triggerBuilder = TriggerBuilder.newTrigger()
                        .withIdentity(
                                StringUtil.apendStrings(
                                        triggerName, "_",
                                        WeekdayEnum.parseShortString(week).getValue()),
                                triggerName)
                        .startAt(convertLocalDateTimeToDate(calendarStartDate))
                        .withSchedule(CalendarIntervalScheduleBuilder.calendarIntervalSchedule()
                                .withIntervalInWeeks(
                                        Integer.valueOf(enableWeekly.getRecurrenceInterval()))
                                .withMisfireHandlingInstructionDoNothing())
                        .forJob(job);
                if (range.endAt.isPresent()) {
                    // A weekday whose first start already falls after the end is dropped. The
                    // return acts as continue inside the lambda.
                    if (convertLocalDateTimeToDate(calendarStartDate).after(range.endAt.get())) {
                        return;
                    } else {
                        triggerBuilder.endAt(range.endAt.get());
                    }
                }
                Trigger trigger = triggerBuilder.build();
                // Drops a trigger that has no fire time after now before its end.
                if (trigger.getFireTimeAfter(DateUtil.getNow()) == null) {
                    return;
                }
                triggers.add(trigger);
            });
            // This list may be empty if every weekday was dropped.
            return Optional.of(triggers);
        }
        return Optional.empty();
    }

    /**
     * The local date and time are read in the JVM's default time zone.
     */
    private Date convertLocalDateTimeToDate(LocalDateTime localDateTime) {
        ZoneId zoneId = ZoneId.systemDefault();
        ZonedDateTime zdt = localDateTime.atZone(zoneId);
        return Date.from(zdt.toInstant());
    }

    /**
     * A time equal to now does not count as expired.
     */
    private boolean timeHasExpired(Date time) {
        return DateUtil.getNow().getTime() > time.getTime();
    }

    private JobDetail genJob(ScheduledTaskSetting setting) {
        String jobName = setting.getSettingId();
        JobDetail job = genJobDetail(jobName);
        // The setting object itself is stored, under the class-name key that ScheduledTaskExecutor
        // reads.
        job.getJobDataMap().put(ScheduledTaskSetting.class.getName(), setting);
        job.getJobDataMap().put(TaskCommandFactory.class.getName(), commandFactory);
        return job;
    }

    private JobDetail genJobDetail(String jobName) {
        // Durable storage lets Quartz accept addJob before any trigger exists. It also keeps the
        // job after a once-trigger has fired.
        return JobBuilder.newJob(JOB_CLASS.asSubclass(Job.class)).withIdentity(jobName).storeDurably(true).build();
    }

    /**
     * A repeat count of 0 means the trigger fires exactly once, at startTime.
     */
    private SimpleTrigger genSimpleTrigger(String triggerName, Date startTime, JobDetail job) {
        return TriggerBuilder.newTrigger()
                .withIdentity(triggerName, triggerName)
                .startAt(startTime).withSchedule(SimpleScheduleBuilder.simpleSchedule()
                        .withRepeatCount(0))
                .forJob(job).build();
    }

    private Date genOnceStartTime(ScheduledSetting scheduledSetting) {
        EnableOnce enableOnce = scheduledSetting.getEnableOnce();
        // The seconds field is appended so the timestamp matches DATETIME_FORMAT.
        String startTime = StringUtil.apendStrings(enableOnce.getTimestamp(), ":00");
        return DateUtil.parseStringToDate(startTime, DATETIME_FORMAT);
    }

    /**
     * scheduleTask passes an empty trigger name when adding the job itself fails.
     */
    private String scheduleExMsg(String jobName, String triggerName) {
        return StringUtil.apendStrings("schedule job name: ", jobName, ", trigger name: ", triggerName);
    }

    private String rescheduleExMsg(String jobName, String triggerName) {
        return StringUtil.apendStrings("reschedule job name: ", jobName, ", trigger name: ", triggerName);
    }

    private String cancelExMsg(String triggerName) {
        return StringUtil.apendStrings("cancel trigger name: ", triggerName);
    }

    /**
     * endAt stays empty when the end date is null or blank. Otherwise it is the end date at
     * 23:59:59, so the whole end day is included.
     */
    private static class ScheduleTimeRange {
        static final String END_TIME = "T23:59:59";

        Optional<Date> endAt = Optional.empty();

        ScheduleTimeRange(ScheduledSetting scheduledSetting) {
            String endDate = scheduledSetting.getEndDate();
            if (endDate != null && !endDate.trim().isEmpty()) {
                this.endAt = toDate(endDate, END_TIME);
            }
        }

        private Optional<Date> toDate(String dateStr, String suffixTime) {
            String date = StringUtil.apendStrings(dateStr, suffixTime);
            return Optional.of(DateUtil.parseStringToDate(date, DATETIME_FORMAT));
        }
    }
}
