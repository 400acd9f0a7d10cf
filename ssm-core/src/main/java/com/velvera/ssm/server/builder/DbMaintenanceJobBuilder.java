/*
 * Schedules two recurring Quartz jobs for the server instance named in the execution context. One
 * is a daily maintenance job and the other a group aggregation job. Settings are read from that
 * instance's record through the model context adapter. Each job's collaborators and settings go
 * into its JobDataMap, under string keys the job side must read with the same names. build
 * schedules them in order, maintenance first, and a SchedulerException from the first call stops
 * the second from being scheduled.
 */
package com.velvera.ssm.server.builder;

import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.server.ServerExecutionContext;
import com.velvera.ssm.server.monitor.IMonitorItemContext;
import com.velvera.ssm.server.monitor.internal.MonitorItemContextImp;
import com.velvera.ssm.server.scheduling.JobEnum;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * A builder to build SSMServer for schedule db maintenance job.
 */
public class DbMaintenanceJobBuilder implements ISSMServerBuilder {

    /** * The logger object of this class. */
    private static Logger logger = LoggerFactory.getLogger(DbMaintenanceJobBuilder.class);

    /**
     * @see com.velvera.ssm.server.builder.ISSMServerBuilder#build(com.velvera.ssm.server.ServerExecutionContext)
     */
    @Override
    public void build(ServerExecutionContext aSSMServerContext) throws SchedulerException {
        logger.info("build DbMaintenanceJobBuilder");
        // A null context fails here with an IllegalArgumentException, before any scheduler or
        // adapter lookup is attempted.
        Assert.notNull(aSSMServerContext, "ServerExecutionContext should not be null");
        Scheduler scheduler = aSSMServerContext.getScheduler();
        ServerModelContextAdapter adapter = aSSMServerContext.getServerModelContextAdapter();
        // The instance name read here is the key for every later getInstance lookup in this
        // builder.
        String instanceName = aSSMServerContext.getInitInstance().getInstanceName();
        IMonitorItemContext monitorItemContext = aSSMServerContext.getMonitorItemContext();
        // The order matters only for failures: if this call throws, the aggregation job below is
        // never scheduled.
        scheduleDbMaintenanceJob(scheduler, adapter, instanceName);
        scheduleAggregationJob(scheduler, adapter, instanceName, monitorItemContext);
    }

    /**
     * create the db maintenance job.
     *
     * @param aScheduler        quartz scheduler.
     * @param aAdapter          the adapter of model context.
     * @param aInstanceName     the instance name.
     */
    private void scheduleDbMaintenanceJob(Scheduler aScheduler, ServerModelContextAdapter aAdapter, String aInstanceName) throws SchedulerException {
        // The maintenance time string is handed unchanged to newDailyTrigger; its accepted format
        // is whatever that factory parses.
        String time = aAdapter.getInstance(aInstanceName).getDbMaintenanceTime();
        // The instance is looked up a second time rather than kept in a local, so both values come
        // from separate getInstance calls.
        int timeout = aAdapter.getInstance(aInstanceName).getDbMaintenanceCommandTimeout();
        logger.debug("db maintenance time = {} and timeout = {}", time, timeout);

        JobDetail jd = JobEnum.DB_MAINTENANCE.getJobDetail();
        jd.getJobDataMap().put(ServerModelContextAdapter.class.getName(), aAdapter);
        jd.getJobDataMap().put("instance_name", aInstanceName);
        // The timeout is stored as an int under a literal key name, so the job must read it as an
        // int under the same key.
        jd.getJobDataMap().put("KEY_DB_MAINTENANCE_CMD_TIMEOUT", timeout);
        // A daily trigger is used here, unlike the aggregation job, which fires on a fixed
        // recurrence interval.
        Trigger trigger = JobEnum.DB_MAINTENANCE.newDailyTrigger(time);
        aScheduler.scheduleJob(jd, trigger);
    }
    

    /**
     * create the group aggregation job
     *
     * @param aScheduler        quartz scheduler.
     * @param aAdapter          the adapter of model context.
     * @param aInstanceName     the instance name.
     * @param aModelItemContext the monitor item context.
     * @throws SchedulerException
     */
    private void scheduleAggregationJob(Scheduler aScheduler, ServerModelContextAdapter aAdapter, String aInstanceName,
                                        IMonitorItemContext aModelItemContext) throws SchedulerException {
        // The aggregation interval is used twice: it builds the recurrence trigger and is also
        // passed to the job as check_interval.
        int checkInterval = aAdapter.getInstance(aInstanceName).getAggregatePowerInterval();
        Trigger trigger = JobEnum.GROUP_AGGREGATION.newRecurrenceTrigger(checkInterval);
        JobDetail jd = JobEnum.GROUP_AGGREGATION.getJobDetail();
        jd.getJobDataMap().put(ServerModelContextAdapter.class.getName(), aAdapter);
        // The key is the MonitorItemContextImp class name even though the value is typed as the
        // IMonitorItemContext interface; readers must look it up by that implementation class
        // name.
        jd.getJobDataMap().put(MonitorItemContextImp.class.getName(), aModelItemContext);
        jd.getJobDataMap().put("instance_name", aInstanceName);
        jd.getJobDataMap().put("check_interval", checkInterval);
        aScheduler.scheduleJob(jd, trigger);
    }
}
