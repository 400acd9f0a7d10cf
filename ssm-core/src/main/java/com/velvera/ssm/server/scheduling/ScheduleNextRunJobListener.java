package com.velvera.ssm.server.scheduling;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.SchedulerUtil;
import com.velvera.ssm.common.enums.StateTypeEnum;
import com.velvera.ssm.server.monitor.IMonitorItem;

import java.util.Date;
import java.util.GregorianCalendar;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;
import org.quartz.PersistJobDataAfterExecution;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listens for all jobs schedule next run. 
 */
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class ScheduleNextRunJobListener
    implements JobListener
{
    /**
     * The name of a JobListener. JobListener.getName() use this value as its
     * return value.
     */
    public static final String NAME = ScheduleNextRunJobListener.class
        .toString();

    /** Log objects. */
    private static Logger logger = LoggerFactory
        .getLogger(ScheduleNextRunJobListener.class);

    /**
     * Returns the name of the <code>JobListener</code>.
     * 
     * @return the name of the <code>JobListener</code>
     * @see org.quartz.JobListener#getName()
     */
    @Override
    public String getName()
    {
        // Class.toString() puts "class " before the fully qualified name, so any lookup of this
        // listener by name must use NAME itself, not the plain class name.
        return NAME;
    }

    /** Always do nothing. */
    @Override
    public void jobExecutionVetoed(JobExecutionContext aContext)
    {
        // Do nothing.
    }

    /** Always do nothing. */
    @Override
    public void jobToBeExecuted(JobExecutionContext aContext)
    {
        // Do nothing.
    }

    /**
     * Called by the <code>{@link Scheduler}</code> after a job
     * has been executed; reschedules the job for its next run.
     * 
     * @see org.quartz.JobListener#jobWasExecuted(org.quartz.JobExecutionContext,org.quartz.JobExecutionException)
     */
    @Override
    public void jobWasExecuted(
        JobExecutionContext aContext, JobExecutionException aEx)
    {
        // Every Throwable is logged below and swallowed, so nothing escapes into the scheduler's
        // listener notification; a failure anywhere in this block just leaves the job without a
        // new trigger from this run.
        try
        {
            // Increase the executed count due to the completed execution of a given job.
            SchedulingUtil.incExecutedCount(aContext.getJobDetail());

            // Get the calendar of current time.
            GregorianCalendar cal =
                (GregorianCalendar)GregorianCalendar
                    .getInstance();
            // aNow is kept apart because cal is reused further down to hold the next fire time;
            // aNow stays the reference time for getNextScheduledTime and the trace output.
            Date aNow = cal.getTime();

            // Get the job data map from an execution instance of the given job.
            JobDataMap dataMap = aContext.getJobDetail().getJobDataMap();

            // Get information from the job data map in order for the check interval.
            int checkInterval = getNextCheckInterval(dataMap);

            // Debug via log
            if (logger.isDebugEnabled())
            {
                // cal has not been changed yet, so cal.getTime() here is still the same instant as
                // aNow.
                logger.debug(getExecutedJobInfo(aContext, aEx, cal.getTime()));
            }

            // Get the scheduler instance in order to complete the reproduce of a given job.
            Scheduler scheduler = aContext.getScheduler();

            // Both checks return before any trigger is built, so no reschedule is attempted
            // against a missing or shut-down scheduler.
            if(null == scheduler)
            {
                logger.error("No need to reschedule due to the dereference of scheduler.");
                return;
            }

            if (scheduler.isShutdown())
            {
                logger.info("No need to reschedule due to the shutdown of scheduler.");
                return;
            }

            // Get the old trigger for a job detail
            Trigger oldTrigger = aContext.getTrigger();

            // Reset the next scheduled time of the desired job's trigger
            //   based on the value of the start_time.
            cal.setTime(SchedulerUtil.getNextScheduledTime(oldTrigger.getStartTime(), aNow, checkInterval));

            // Construct a new trigger for rescheduling the desired job.           
            Trigger newTrigger = SchedulingUtil.newRescheduledTrigger(oldTrigger, 5, cal);

            // Reschedule the given job.
            reschedule(aContext, scheduler, oldTrigger, newTrigger);

            // Debug via log
            if (logger.isTraceEnabled())
            {
                // Runs after reschedule, when cal holds the newly computed fire time rather than
                // the current time.
                logger.trace(getNextScheduledJobInfo(aContext, cal, aNow, checkInterval));
            }
        } catch(Throwable e)
        {
            logger.error("Schedule Next Run error!", e);
        } // End of try catch block.
    }

    /**
     * Reschedule a new trigger for a given job.
     * 
     * @param aContext the current context for an execution of a given job.
     * @param scheduler an instance of scheduler.
     * @param oldTrigger the old trigger of execution for a given job.
     * @param newTrigger the new trigger of execution to reschedule for a given job.
     * 
     * @throws SchedulerException when any unexpected condition occurs.
     */
    private void reschedule(JobExecutionContext aContext, Scheduler scheduler, Trigger oldTrigger, Trigger newTrigger)
        throws SchedulerException
    {
        // Serialize the rescheduling of the same job.
        synchronized(aContext.getJobDetail().getKey())
        {
            // Reschedule the given job.
            Date newExecutionDate = scheduler.rescheduleJob(
                oldTrigger.getKey(), newTrigger);

            // The old trigger was not found, so the job could not be rescheduled.
            if (newExecutionDate == null)
            {
                // Delete the job detail.
                scheduler.deleteJob(aContext.getJobDetail().getKey());

                // The job should be deleted now. Schedule it again.
                scheduler.scheduleJob(aContext.getJobDetail(), newTrigger);
            }
        }
    }

    /**
     * Get the information while this job was executed for performance profiling.
     * 
     * @param aContext an instance of {@link JobExecutionContext}
     * @param aEX an instance of {@link JobExecutionException}
     * @param aNow an instance including the current system time.
     * 
     * @return a {@link String} including the information while this job was executed for performance profiling. 
     */
    private String getExecutedJobInfo(
        JobExecutionContext aContext,
        JobExecutionException aEX,
        Date aNow)
    {
        StringBuilder sb = new StringBuilder();
        try
        {        
            sb.append("JobWasExecuted").append(", ");

            // Delay in seconds between the scheduled and the actual fire time; scheduled
            // 10:00:00.000 and fired 10:00:02.500 gives 2.5.
            double misFireTime =
                (aContext.getFireTime().getTime() - aContext
                    .getScheduledFireTime().getTime()) / 1000.0;
            // Run time is in milliseconds; 1500 becomes 1.5 seconds.
            double jobRunTime = aContext.getJobRunTime() / 1000.0;
            // Unboxing cast: a missing or non-Integer "check_interval" throws, and the catch below
            // returns that exception's message instead of the profiling text.
            int checkInterval =
                (Integer)aContext.getJobDetail().getJobDataMap()
                    .get("check_interval");

            JobProfiling jp = new JobProfiling();
            jp.setNextFireTime(DateUtil.toDateTimeString(aContext
                .getScheduledFireTime()));
            jp.setActualFireTime(DateUtil.toDateTimeString(aContext
                .getFireTime()));
            jp.setMisFireTime("" + misFireTime);
            jp.setJobRunTime("" + jobRunTime);
            jp.setCheckInterval("" + checkInterval);
            if (null != aEX)
                jp.setExceptionMsg(aEX.getMessage());
            else
                jp.setExceptionMsg("NA");

            // This passes the raw check_interval from the map, which can differ from the
            // retry-based interval that getNextCheckInterval picks for the actual reschedule.
            jp.doPerfProfiling(sb, aContext, aNow, checkInterval);            
        } catch (Exception e)
        {
            e.printStackTrace();
            // Any Exception ends up as the returned text, so debug logging never throws into
            // jobWasExecuted.
            return e.getMessage();
        } // End of try catch block.

        return sb.toString();
    }

    /**
     * Get the information while the next time of scheduling this job for performance profiling.
     * 
     * @param aContext an instance of {@link JobExecutionContext}
     * @param aCal an instance of {@link GregorianCalendar}
     * @param aNow an instance including the current system time.
     * @param aCheckInterval an instance including the current check interval.
     * 
     * @return a {@link String} including the information while the next time of scheduling this job for performance profiling.
     */
    private String getNextScheduledJobInfo(
        JobExecutionContext aContext, GregorianCalendar aCal, Date aNow, int aCheckInterval)
    {
        JobProfiling jp = new JobProfiling();
        StringBuilder sb = new StringBuilder();
        sb.append("Schedule the next time").append(", ");
        jp.setNextFireTime(DateUtil.toDateTimeString(aCal.getTime()));
        jp.setActualFireTime("NA");
        jp.setMisFireTime("NA");
        jp.setJobRunTime("NA");
        // The field reads "NA", but the interval actually used is still passed to doPerfProfiling
        // below.
        jp.setCheckInterval("NA");
        jp.setExceptionMsg("NA");

        jp.doPerfProfiling(sb, aContext, aNow, aCheckInterval);            

        return sb.toString();
    }

    /**
     * Get the next check interval for a host/service.
     * 
     * @param aDataMap the job data map of a given host/service.
     * 
     * @return the next check interval for a host/service.
     */
    private int getNextCheckInterval(JobDataMap aDataMap)
    {
        IMonitorItem item = SchedulingUtil.getMonitorItem(aDataMap);
        int checkInterval;
        // item could be null while punching baby services
        //   Under such circumstance, use check_interval instead of retry_interval.
        if (null != item && null != item.getCurrentState())
        {
            // Only a HARD state uses check_interval; every other state type uses retry_interval.
            if (StateTypeEnum.HARD == item
                .getCurrentState().getStateType())
            {
                // JobDataMap.getInt throws when the key is missing or not an int; jobWasExecuted
                // catches that, so the job is then not rescheduled.
                checkInterval =
                    aDataMap
                        .getInt("check_interval");
            } else
            {
                checkInterval =
                    aDataMap
                        .getInt("retry_interval");
            }
        } else
        {
            checkInterval =
                aDataMap.getInt("check_interval");
        }
        return checkInterval;
    }
}
