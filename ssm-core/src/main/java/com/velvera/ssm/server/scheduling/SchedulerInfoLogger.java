/*
 * While debug logging is enabled, a daemon thread periodically writes a snapshot of a Quartz
 * scheduler to the debug log. The run loop checks for shutdown, calls dumpScheduler, then sleeps
 * PRINT_INTERVAL seconds, and ends on shutdown, interruption or a SchedulerException.
 * dumpScheduler fills one StringBuffer by calling the section writers in a fixed order and logs it
 * with the elapsed milliseconds. The scheduler-info, scheduler-listener, job-listener and trigger
 * sections catch their own SchedulerException and write an error line instead. The job and
 * trigger-listener sections let it propagate, which stops the thread.
 */
package com.velvera.ssm.server.scheduling;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.IServiceItem;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.JobListener;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerListener;
import org.quartz.Trigger;
import org.quartz.TriggerListener;
import org.quartz.impl.matchers.GroupMatcher;
import org.quartz.utils.Key;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class will log the scheduler information
 * 
 */
public class SchedulerInfoLogger extends Thread
{

    /** Log objects. */
    private static Logger logger = LoggerFactory
        .getLogger(SchedulerInfoLogger.class);

    /**
     * Scheduler being inspected; it is set once by the constructor, which rejects null, so the
     * dump methods use it without null checks.
     */
    private Scheduler mScheduler = null;

    /** Print the scheduler information every 10 seconds. */
    private static int PRINT_INTERVAL = 10;

    /**
     * Create a new instance of {@link SchedulerInfoLogger}
     * 
     * @param aScheduler an instance of {@link Scheduler}, not null
     */
    public SchedulerInfoLogger(Scheduler aScheduler)
    {
        // Names the thread so its log lines and thread dumps can be identified.
        super("SchedulerInfoLogger");

        // Check to see whether the parameter is null or not.
        if (null == aScheduler)
        {
            // Failing here, before start, keeps every later dereference of mScheduler valid.
            throw new IllegalArgumentException(
                "The scheduler parameter should not be null.");
        }

        // After this the thread is marked daemon, so it does not keep the JVM running once all
        // non-daemon threads have ended.
        mScheduler = aScheduler;

        // Run as a daemon thread.
        setDaemon(true);
    }

    /**
     * Body of the thread; it runs only after start() is called on an instance.
     */
    @Override
    public void run()
    {
        // The debug level is checked only once, at start. If debug is off, the thread ends at
        // once, and turning debug on later does not restart dumping for this instance.
        if (!logger.isDebugEnabled())
        {
            return;
        }

        boolean loop = true;
        // loop is cleared on shutdown or on either caught exception; those are the only ways out.
        while (loop)
        {
            try
            {
                // Shutdown is checked before every dump, so at most one sleep interval passes
                // after shutdown before the thread exits.
                if (mScheduler.isShutdown())
                {
                    logger
                        .info("No need to dump due to the shutdown of scheduler.");
                    loop = false;
                } else
                {
                    // The dump comes before the sleep, so the first snapshot is written right
                    // away. The sleep then lasts PRINT_INTERVAL * 1000L = 10 * 1000 = 10000 ms,
                    // and the long literal makes the product a long.
                    dumpScheduler();

                    // Sleep the current thread for a period of PRINT_INTERVAL seconds.
                    Thread.sleep(PRINT_INTERVAL * 1000L);
                } // End of if (mScheduler.isShutdown())
            } catch (InterruptedException e)
            {
                // An interrupt arriving during the sleep ends the thread instead of resuming the
                // loop.
                logger
                    .info("Thread was interrupted. Exit the SchedulerInfoLogger thread.");
                loop = false;
            } catch (SchedulerException e)
            {
                // Only dumpJobAndTrigger and dumpTriggerListener propagate SchedulerException
                // here. One failure in either ends dumping for good.
                loop = false;
                logger.debug("log scheduler info at running, exception:"
                    , e);
            } // End of try catch block.
        } // End of while (loop)

        logger.debug("Exit SchedulerInfoLogger thread.");
    }

    /**
     * Dump the scheduler information via scheduler API
     * @throws SchedulerException 
     */
    private void dumpScheduler() throws SchedulerException
    {
        // Elapsed time is divided by 1E06 to turn nanoseconds into fractional milliseconds. For
        // example, 2,500,000 ns is logged as 2.5ms.
        long begin = System.nanoTime();
        StringBuffer sb = new StringBuffer();

        // The call order fixes the section order in the single log entry.
        dumpSchedulerInfo(sb);
        dumpSchedulerListener(sb);
        dumpJobListener(sb);
        dumpJobAndTrigger(sb);
        dumpTriggerListener(sb);

        long end = System.nanoTime();
        logger.debug("{} {}ms\n\n", sb.toString(), ((end - begin) / 1E06));
    }

    /**
     * Dump the trigger listener information.
     * 
     * @param sb an instance of {@link StringBuffer}
     * 
     * @throws SchedulerException when any unexpected condition occurs.
     */
    private void dumpTriggerListener(StringBuffer sb)
        throws SchedulerException
    {
        // Zero-based index shown next to each trigger listener.
        int i = 0;

        // get the trigger listeners of the scheduler.
        List<TriggerListener> triggerListener =
            mScheduler
                .getListenerManager().getTriggerListeners();

        sb.append("*** TriggerListener Information \n");
        // Each listener is printed by its runtime class, not by its name.
        for (Object triggerListenr : triggerListener.toArray())
        {
            sb.append("triggerListenr[").append(i).append("] = ").append(
                triggerListenr.getClass());
            sb.append("\n");
            i++;
        }
        sb
            .append("=======================================================================");
    }

    /**
     * Only jobs in groups whose name ends with "GROUP" are listed. Jobs in any other group do not
     * appear in the total or the details.
     */
    private void dumpJobAndTrigger(StringBuffer sb) throws SchedulerException
    {
        Set<JobKey> jobKeys =
            mScheduler
                .getJobKeys(GroupMatcher
                    .groupEndsWith("GROUP"));

        sb.append("*** Total Jobs = " + jobKeys.size()).append("\n");

        int i = 0;
        JobDetail jobDetail = null;


        for (JobKey job : jobKeys)
        {
            sb.append("job[").append(i).append("] = ").append(job).append("\n");

            // Quartz returns null when the job no longer exists, for example if it was deleted
            // after getJobKeys ran. The detail block is then skipped, but the key is still listed.
            jobDetail = mScheduler.getJobDetail(job); 
            if (null != jobDetail)
            {
                dumpSingleJobDetail(sb, jobDetail);
            }
            
            // For a job that ConcurrentJobHandler reports as running, only the text "Job is
            // concurrent running." is written and no trigger is looked up. The JobKey is passed as
            // a Quartz Key.
            if(ConcurrentJobHandler.isRunningJob((Key)job))
            {
                sb.append("Job is concurrent running.");
            } else
            {
                // The job is not running concurrently.
                
                Trigger trigger = SchedulingUtil.getFirstTrigger(mScheduler, job);
                // A job may have no trigger, in which case nothing is printed for it.
                if(null != trigger)
                {
                    dumpTrigger(trigger, sb);
                }
            }

            sb.append("=======================\n");
            i++;
        }
        sb
            .append("=======================================================================\n\n");
    } // End of dumpJobAndTrigger(StringBuffer sb)

    /**
     * Dump the scheduler information.
     * 
     * @param sb an instance of {@link StringBuffer}
     */
    private void dumpSchedulerInfo(StringBuffer sb)
    {
        // Header for the scheduler section; it and the closing separator are written even when a
        // scheduler call fails.
        sb.append("\n*** Scheduler information:").append("\n");
        try
        {
            sb
                .append("SchedulerInstanceId = ").append(
                    mScheduler.getSchedulerInstanceId()).append("\n");
            sb
                .append("SchedulerName = ").append(
                    mScheduler.getSchedulerName()).append("\n");

            // List<JobExecutionContext>
            sb
                .append("CurrentlyExecutingJobs.size = ").append(
                    mScheduler.getCurrentlyExecutingJobs().size()).append("\n");
            // The list is fetched a second time, apart from the size printed just above. Each
            // element is cast to JobExecutionContext below.
            List<?> currentJobList = mScheduler.getCurrentlyExecutingJobs();

            for (Object currentJob : currentJobList.toArray())
            {
                sb.append("=======================").append("\n");
                sb
                    .append("Current Time = ").append(
                        DateUtil.toDateTimeString(new Date())).append("\n");
                sb
                    .append("Job Detail Name = ").append(
                        ((JobExecutionContext)currentJob).getJobDetail()
                            .getKey().getName()).append("\n");
                sb
                    .append("Job Detail FullName = ").append(
                        ((JobExecutionContext)currentJob).getJobDetail()
                            .getKey().toString()).append("\n");
                sb
                    .append("PreviousFireTime = ").append(
                        DateUtil.toDateTimeString(((JobExecutionContext)currentJob)
                            .getPreviousFireTime())).append("\n");
                sb
                    .append("NextFireTime = ").append(
                        DateUtil.toDateTimeString(((JobExecutionContext)currentJob)
                            .getNextFireTime())).append("\n");
                sb
                    .append("mFireTime = ").append(
                        DateUtil.toDateTimeString(((JobExecutionContext)currentJob)
                            .getFireTime())).append("\n");
                // Integer division turns the run time in milliseconds into whole seconds, for
                // example 2500 becomes 2.
                sb
                    .append("JobRunTime = ").append(
                        ((JobExecutionContext)currentJob).getJobRunTime() / 1000L)
                    .append("\n");
                sb
                    .append("Trigger.Name = ").append(
                        ((JobExecutionContext)currentJob).getTrigger().getKey()
                            .getName()).append("\n");
            }

            int i = 0;
            // Paused trigger group names are numbered from 0.
            for (Object pausedGroupName : mScheduler.getPausedTriggerGroups().toArray())
            {
                sb.append("PausedTriggerGroups ").append(i).append("=");
                sb
                    .append(pausedGroupName).append("\n");
                i++;
            }

            sb.append("isStarted = ").append(mScheduler.isStarted()).append(
                "\n");
            sb.append("isInStandbyMode = ").append(
                mScheduler.isInStandbyMode()).append("\n");
            sb.append("isShutdown = ").append(mScheduler.isShutdown()).append(
                "\n");

        } catch (SchedulerException e)
        {
            // A failing call skips the rest of this section. The message is written in its place,
            // and the separator after the block still closes the section.
            sb.append("/t/t----->");
            sb.append("DumpScheduler error :");
            sb.append(e.getMessage()).append("\n");
        } // End of try catch block

        sb
            .append("=======================================================================\n\n");
    } // End of dumpSchedulerInfo(StringBuffer sb)

    /**
     * Dump the scheduler listener information.
     * 
     * @param sb an instance of {@link StringBuffer}
     */
    private void dumpSchedulerListener(StringBuffer sb)
    {
        sb.append("*** SchedulerListener information:\n");
        try
        {
            // Listeners are printed with their toString output.
            List<?> schedulerListenerList =
                mScheduler.getListenerManager().getSchedulerListeners();
            int i = 0;
            for (Object schedulerListener : schedulerListenerList)
            {
                sb.append("schedulerListener ").append(i);
                sb
                    .append(" = ").append(
                        ((SchedulerListener)schedulerListener).toString());
                sb.append("\n");
                i++;
            }
        } catch (SchedulerException e)
        {
            sb.append("/t/t----->");
            sb.append("DumpSchedulerListener error :");
            sb.append(e.getMessage()).append("\n");
        }
        sb
            .append("=======================================================================\n\n");
    }

    /**
     * Dump the job listener information.
     * 
     * @param sb an instance of {@link StringBuffer}
     */
    private void dumpJobListener(StringBuffer sb)
    {
        sb.append("*** JobListener information:\n");
        try
        {
            int i = 0;
            // Job listeners are printed by getName(), unlike the other listener sections.
            for(JobListener listener :  mScheduler.getListenerManager().getJobListeners())
            {
                sb.append("JobListener Name[").append(i);
                sb.append("] = ").append(listener.getName());
                sb.append("\n");
                i++;
            }
        } catch (SchedulerException e)
        {
            sb.append("/t/t----->");
            sb.append("DumpJobListener error :");
            sb.append(e.getMessage()).append("\n");
        }
        sb
            .append("=======================================================================\n\n");
    }
    
    private void dumpSingleJobDetail(StringBuffer sb, JobDetail aJobDetail)
    {
        // The flags printed here come from the JobDetail itself, not from the job class.
        sb.append("Key = ").append(aJobDetail.getKey().toString()).append("\n");
        sb.append("Description = ").append(aJobDetail.getDescription()).append("\n");
        sb.append("isDurable = ").append(aJobDetail.isDurable()).append("\n");
        sb.append("isConcurrentExectionDisallowed = ").append(aJobDetail.isConcurrentExectionDisallowed()).append("\n");
        sb.append("isPersistJobDataAfterExecution = ").append(aJobDetail.isPersistJobDataAfterExecution()).append("\n");
        sb
            .append("Items in JobDataMap of ").append(aJobDetail.getKey().getName()).append(
                " :\n");
        // Each entry in the job's data map is printed as key = value.
        JobDataMap jobDataMap = aJobDetail.getJobDataMap();
        Iterator<?> i = jobDataMap.keySet().iterator();
        while (i.hasNext())
        {
            /*
            *  Host and service items are stored under their interface class names;
            *    print the key of the monitored object for them as well.
            */
            Object o = i.next();
            // Host and service items get an extra line with the key of their monitored object
            // before the generic key = value line for the same entry.
            if (o.equals(IHostItem.class.getName()))
            {
                sb
                    .append("HostObject ==>").append(
                        ((IHostItem)jobDataMap
                            .get(IHostItem.class.getName())).getObject().getKey())
                    .append("\n");
            } else if (o.equals(IServiceItem.class.getName()))
            {
                sb
                    .append("ServiceObject ==>")
                    .append(
                        ((IServiceItem)jobDataMap
                            .get(IServiceItem.class.getName())).getObject()
                            .getKey()).append("\n");
            }

            // The cast treats every data-map key as a String.
            String key = (String)o;
            sb
                .append(key).append(" = ").append(
                    jobDataMap.get(key)).append("\n");
        } // End of while (i.hasNext())
    }
    

    /**
     * Dump the trigger information.
     * 
     * @param aTrigger an instance of {@link Trigger} 
     * @param sb an instance of {@link StringBuffer}
     */
    private void dumpTrigger(Trigger aTrigger, StringBuffer sb) 
    {
        try
        {
            // Prints the trigger's group and the full key of the job it fires.
            sb
                .append("Group = ").append(
                    aTrigger.getKey().getGroup())
                .append("\n");
            sb
                .append("FullJobName = ").append(
                    aTrigger.getJobKey().toString()).append("\n");
            sb
                .append("Description = ").append(
                    aTrigger.getDescription()).append("\n");
            // Start, end, previous, next and final fire times are formatted with DateUtil. The
            // current time sits between them for comparison.
            sb
                .append("StartTime = ").append(DateUtil.toDateTimeString(aTrigger.getStartTime())).append("\n");
            sb
                .append("EndTime = ").append(DateUtil.toDateTimeString(aTrigger.getEndTime())).append("\n");
            sb
                .append("PreviousFireTime = ").append(DateUtil.toDateTimeString(aTrigger.getPreviousFireTime()))
                .append("\n");
            sb
                .append("Current Time = ").append(
                    DateUtil.toDateTimeString(new Date())).append("\n");
            sb
                .append("NextFireTime = ").append(DateUtil.toDateTimeString(aTrigger.getNextFireTime())).append("\n");
            sb
                .append("FinalFireTime = ").append(DateUtil.toDateTimeString(aTrigger.getFinalFireTime())).append("\n");
            // The trigger state is fetched from the scheduler, the only scheduler call in this
            // method. If it fails, the fields already written stay and the error message follows.
            sb
                .append("TriggerState = ")
                .append(mScheduler.getTriggerState(aTrigger.getKey())).append("\n");
        } catch (SchedulerException e)
        {
            sb.append("/t/t----->");
            sb.append("DumpTriggers error :");
            sb.append(e.getMessage()).append("\n");
        } // End of try catch block
    }
}
