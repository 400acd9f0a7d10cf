/*
 * Contract for registering, replacing and removing the schedule of a task setting, and for looking
 * up when a setting next fires; every failure surfaces as TaskSchedulerException.
 */
package com.velvera.ssm.usecase.scheduler;

import com.velvera.ssm.domain.tasks.scheduler.ScheduledTaskSetting;

import java.util.Date;
import java.util.Optional;

public interface TaskScheduler {

    void schedule(final ScheduledTaskSetting scheduledTaskSetting) throws TaskSchedulerException;

    void reschedule(final ScheduledTaskSetting scheduledTaskSetting) throws TaskSchedulerException;

    void cancel(final ScheduledTaskSetting scheduledTaskSetting) throws TaskSchedulerException;

    Optional<Date> getNextFireTime(final String settingId) throws TaskSchedulerException;
}
