/*
 * Periodically scans a separate monitored-item scheduler, taken from the job data map, for jobs in
 * groups whose names end in GROUP and that are not currently running. A job with no trigger is
 * deleted and re-added with a one-shot trigger firing now. A job whose first trigger started at
 * least rescheduling_threshold seconds ago gets a new trigger with a higher priority. Its start is
 * delayed by a backoff that grows with that priority. Jobs without that threshold key and running
 * jobs are skipped, a job that fails is logged and skipped, and interrupt() stops the scan between
 * jobs.
 */
package com.velvera.ssm.server.scheduling;

import com.google.common.base.Preconditions;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.UniqueIdUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Set;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.InterruptableJob;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.quartz.PersistJobDataAfterExecution;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.UnableToInterruptJobException;
import org.quartz.impl.matchers.GroupMatcher;
import org.quartz.utils.Key;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>RescheduleMisfiredJob takes care of long time waiting jobs, rescheduling
 * them with a backoff delay and a raised priority.</p>
 */
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class RescheduleMisfiredJob implements InterruptableJob {
  private static final String mJobName = RescheduleMisfiredJob.class.getName();
  /**
   * Backoff delays in seconds, indexed by trigger priority minus 5: priority 5 waits 1 second,
   * priority 11 waits 64.
   */
  private static int BACKOFF[] = { 1, 2, 4, 8, 16, 32, 64 };

  private Logger logger = LoggerFactory.getLogger(RescheduleMisfiredJob.class);
  private volatile boolean mIsJobInterrupted = false;
  private volatile Thread mThisThread;

  private Scheduler getScheduler(JobExecutionContext aContext) {
    JobDataMap jobDataMap = aContext.getJobDetail().getJobDataMap();
    Scheduler scheduler = (Scheduler) jobDataMap.get("monitored_item_scheduler");
    // Thrown before the try block, so a missing scheduler fails the whole run with an
    // IllegalStateException.
    Preconditions.checkState(null != scheduler, "Monitored item scheduler should not be null");
    return scheduler;
  }

  @Override
  public void execute(JobExecutionContext aContext) throws JobExecutionException {
    mThisThread = Thread.currentThread();
    Set<JobKey> jobKeys = null;
    Scheduler scheduler = getScheduler(aContext);

    try {
      // Any error while listing the jobs ends the run before any job is checked.
      jobKeys = scheduler.getJobKeys(GroupMatcher.groupEndsWith("GROUP"));
      logger.debug("Total Job Number: {}/{}. Begin checking if jobs stay too long in the jobstore....",
          scheduler.getCurrentlyExecutingJobs().size(), jobKeys.size());
    } catch(SchedulerException e) {
      logger.error("Fails to get all job names.", e);
      return;
    }

    // Per job the order is: skip jobs ConcurrentJobHandler reports running, stop if interrupted,
    // skip jobs the scheduler reports executing, then inspect; an exception on one job is logged
    // and the scan moves on.
    for (JobKey jobkey : jobKeys) {
      try {

        // Bypass jobs that are currently being executed.
        if (ConcurrentJobHandler.isRunningJob((Key) jobkey)) {
          continue;
        }

        // Checks if the job is interrupted
        if (true == mIsJobInterrupted) {
          logger.error("[{} job] is interrupted.", mJobName);
          return;
        }

        // check if job is being executing currently
        if (SchedulingUtil.isJobCurrentlyExecuted(scheduler, jobkey)) {
          continue;
        }

        // Holds this JobKey object's monitor while its trigger is inspected and possibly replaced.
        synchronized (jobkey) {
          protectJobSchedule(jobkey, scheduler, aContext);
        }
      } catch (Exception e) {
        logger.error("Fails to check MisfiredJob for {}.", jobkey, e);
      }
    }
  }

  private void protectJobSchedule(JobKey jobkey, Scheduler scheduler,
      JobExecutionContext aContext) throws SchedulerException {
    // Gets the job detail and trigger
    JobDetail jobDetail = scheduler.getJobDetail(jobkey);
    // Only the first trigger bound to the job is inspected.
    Trigger trigger = SchedulingUtil.getFirstTrigger(scheduler, jobkey);

    // If someone has cleared the trigger by any chance, give one chance
    // to reactivate our job
    if (null == trigger) {
      // Rechecked here so a job that is now running is left alone instead of being deleted and
      // re-added.
      if (ConcurrentJobHandler.isRunningJob((Key) jobkey)) {
        return;
      }
      logger.error("No trigger was bound to job '{}', reactivate it.", jobkey.getName());
      reactivateJob(scheduler, jobDetail);
      return;
    }

    // Jobs without a rescheduling_threshold entry, or whose detail is null, are never rescheduled;
    // this also ensures getInt in needToReschedule finds the key.
    if (bypassReschedule(jobDetail)) {
      return;
    }

    // Chances are the job is waiting too long, reschedule it
    rescheduleJob(aContext, jobDetail, trigger, scheduler);
  }

  private boolean bypassReschedule(JobDetail aJd) {
    if (null == aJd || !aJd.getJobDataMap().containsKey("rescheduling_threshold")) {
      return true;
    }
    return false;
  }

  private void reactivateJob(Scheduler aScheduler, JobDetail aJobDetail) throws SchedulerException {
    // The saved trigger name is reused when present; otherwise a unique name is generated.
    String triggerName = (String) aJobDetail.getJobDataMap().get("KEY_TRIGGER_NAME");

    if (null == triggerName) {
      triggerName = "reactivated_trigger_" + UniqueIdUtil.getUUID();
    }

    Trigger trigger = SchedulingUtil.newOneShotTrigger(triggerName, 6,
        new Date());

    // Delete the old job, and schedule a new one using the saved job detail and trigger
    aScheduler.deleteJob(aJobDetail.getKey());
    // The old job is deleted first because Quartz rejects scheduling a detail whose key already
    // exists.
    aScheduler.scheduleJob(aJobDetail, trigger);
  }

  private void rescheduleJob(JobExecutionContext aContext, JobDetail aJobDetail,
      Trigger aTrigger, Scheduler scheduler) throws SchedulerException {
    // Starts as the current time; needToReschedule measures the wait against it, and the backoff
    // is then added to it to form the new start time.
    GregorianCalendar cal = (GregorianCalendar) GregorianCalendar.getInstance();
    int newPriority = 0;

    // Check if the wait time exceeds the threshold, do not reschedule if
    // it still lower than the threshold
    if (!needToReschedule(aTrigger, aJobDetail, cal)) {
      logger.debug("No need to reschedule {}.", aTrigger.getJobKey().getName());
      return;
    }

    Date oldStartTime = aTrigger.getStartTime();
    Date now = cal.getTime();

    // Priority 11 is the top value: it drops back to 5 after this reschedule.
    if (11 == aTrigger.getPriority()) {
      newPriority = 5;
    }

    // Example: priority 7 gives index 2, a 4-second delay and new priority 8; priority 11 gives
    // index 6, a 64-second delay and new priority 5. Below 5 no delay is added; above 11 no delay
    // is added and newPriority stays 0.
    int index = aTrigger.getPriority() - 5;

    // Gets the backoff time in seconds
    if (index >= 0 && index < BACKOFF.length) {
      cal.add(Calendar.SECOND, BACKOFF[index]);
    }

    // Bump up priority if required
    if (aTrigger.getPriority() < 11) {
      newPriority = aTrigger.getPriority() + 1;
    }

    if (logger.isTraceEnabled()) {
      // The profiling text is built only when trace logging is on.
      logger.trace(getRescheduledJobInfo(aContext, aJobDetail, cal, now));
    }

    logger.debug("{} is waiting too long. Current time is {} and expected time is {}", aTrigger
        .getJobKey().getName(), DateUtil.toDateTimeString(now), DateUtil
        .toDateTimeString(oldStartTime));

    // Reschedule the job with a new trigger
    scheduler.rescheduleJob(aTrigger.getKey(),
        SchedulingUtil.newRescheduledTrigger(aTrigger, newPriority, cal));

    logger.debug("Rescheduling {} to {} and set priority to {}",
        aTrigger.getJobKey().getName(), DateUtil
            .toDateTimeString(cal.getTime()), newPriority);
  }

  private boolean needToReschedule(Trigger aTrigger, JobDetail aJobDetail, GregorianCalendar aCal) {
    // The threshold is in seconds and compared with how long ago the trigger's start time passed;
    // with threshold 30 and a start 40 seconds ago, 40000 >= 30000, so the job is rescheduled.
    int threshold = aJobDetail.getJobDataMap().getInt("rescheduling_threshold");
    return aCal.getTimeInMillis() - aTrigger.getStartTime().getTime() >= (threshold * 1000L);
  }

  private String getRescheduledJobInfo(JobExecutionContext aContext, JobDetail aJobDetail,
      GregorianCalendar aCal, Date aNow) {
    StringBuilder sb = new StringBuilder();

    try {
      sb.append("Reschedule a waiting job").append(", ");

      JobProfiling jp = new JobProfiling();
      int checkInterval;

      // A missing check_interval is passed on as -1 and shown as NA.
      if (aJobDetail.getJobDataMap().containsKey("check_interval")) {
        checkInterval = aJobDetail.getJobDataMap().getInt("check_interval");
        jp.setCheckInterval("" + checkInterval);
      } else {
        checkInterval = -1;
        jp.setCheckInterval("NA");
      }
      jp.setNextFireTime(DateUtil.toDateTimeString(aCal.getTime()));
      jp.setActualFireTime("NA");
      jp.setMisFireTime("NA");
      jp.setJobRunTime("NA");
      jp.setExceptionMsg("NA");

      jp.doPerfProfiling(sb, aContext, aNow, checkInterval);
    } catch (Exception e) {
      e.printStackTrace();
      // An exception while building the text returns its message instead, so tracing cannot abort
      // the reschedule.
      return e.getMessage();
    }

    return sb.toString();
  }

  @Override
  public void interrupt() throws UnableToInterruptJobException {
    // The scan loop checks this flag before each job, after the running-job check, and returns
    // when it is set.
    mIsJobInterrupted = true;

    if (null != mThisThread) {
      mThisThread.interrupt();
    }
  }
}
