/*
 * Schedules one host-check job for each host monitor item. build takes the monitor-item scheduler
 * and the monitor item context from the server execution context and passes them to scheduleJobs.
 * scheduleJobs builds the job details, registers a listener for the host job group, and then adds
 * each job with a start time one second after the one before.
 */
package com.velvera.ssm.server.builder;

import com.velvera.ssm.server.ServerExecutionContext;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.IMonitorItemContext;
import com.velvera.ssm.server.scheduling.CheckHostJob;
import com.velvera.ssm.server.scheduling.CheckHostJobListener;
import com.velvera.ssm.server.scheduling.SchedulingUtil;
import com.velvera.ssm.server.util.JobDetailCreator;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.quartz.JobDetail;
import org.quartz.JobListener;
import org.quartz.ListenerManager;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.matchers.GroupMatcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * The builder of host monitoring job
 * 
 *
 */
public class HostJobBuilder implements ISSMServerBuilder {

    private static Logger logger = LoggerFactory.getLogger(HostJobBuilder.class);

    @Override
    public void build(ServerExecutionContext aSSMServerContext) throws SchedulerException {

        logger.info("build HostJobBuilder");
        Assert.notNull(aSSMServerContext, "ServerExecutionContext should not be null");
        // Host jobs go to the monitor-item scheduler, not to the getScheduler scheduler that other
        // builders use.
        Scheduler aScheduler = aSSMServerContext.getMonitorItemScheduler();
        IMonitorItemContext aMonitorItemContext = aSSMServerContext.getMonitorItemContext();

        scheduleJobs(aScheduler, aMonitorItemContext);
    }

    /**
     * Each job detail's data map must hold an IHostItem under the IHostItem class name, because
     * the loop reads it from there to log and schedule the job.
     */
    @SuppressWarnings("unchecked")
    private void scheduleJobs(Scheduler aScheduler, IMonitorItemContext aMonitorItemContext) throws SchedulerException {

        // 1. Create JobDetail objects for monitoring job and
        // register the job listener
        List<JobDetail> jobDetails = JobDetailCreator.createCheckHostJobDetail(aMonitorItemContext, CheckHostJob.class);
        JobListener jobListener = new CheckHostJobListener();
        ListenerManager listenerManager = aScheduler.getListenerManager();
        // The listener is added before any job is scheduled, and GroupMatcher limits it to jobs
        // whose key group is exactly HOST_JOB_GROUP.
        listenerManager.addJobListener(jobListener, GroupMatcher.groupEquals("HOST_JOB_GROUP"));

        // 2. Schedule each job to start one second after the previous one
        GregorianCalendar cal = (GregorianCalendar) GregorianCalendar.getInstance();
        // The calendar starts at the current time and moves forward before each job, so three
        // hosts start at now+1s, now+2s and now+3s.
        for (JobDetail detail : jobDetails) {
            cal.add(Calendar.SECOND, 1);
            IHostItem hostItem = (IHostItem) detail.getJobDataMap().get(IHostItem.class.getName());
            logger.info("The name of hostJob = {}, desc = {} (Start time:{})", detail.getKey().toString(),
                    hostItem.getObject().getKey(), cal.getTime());
            SchedulingUtil.addHostJob(aScheduler, hostItem, cal);
        }
        // An empty list schedules nothing and logs a size of 0, but the listener is still
        // registered.
        logger.debug("Host JobDetails size = {} ", jobDetails.size());
    }
}
