package com.velvera.ssm.server.builder;

import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.server.ServerExecutionContext;
import com.velvera.ssm.server.dao.DaoFactory;
import com.velvera.ssm.server.dao.IDao;
import com.velvera.ssm.server.monitor.IMonitorItemContext;
import com.velvera.ssm.server.monitor.internal.MonitorItemContextImp;
import com.velvera.ssm.server.ptpolicy.IActivePowerLimitContext;
import com.velvera.ssm.server.ptpolicy.internal.ActivePowerLimitContextImp;
import com.velvera.ssm.server.scheduling.JobEnum;

import java.text.ParseException;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class PTPolicyJobBuilder implements ISSMServerBuilder {

    private static Logger logger = LoggerFactory.getLogger(PTPolicyJobBuilder.class);

    /**
     * Defaults to the factory DAO; setDao only takes effect if called before build.
     */
    private IDao mDao = DaoFactory.getDao();

    public IDao getDao() {
        return mDao;
    }
    public void setDao(IDao aDao ) {
        mDao = aDao;
    }

    @Override
    public void build(ServerExecutionContext aSSMServerContext) throws SchedulerException {

        logger.info("build PTPolicyJobBuilder");
        Assert.notNull(aSSMServerContext, "ServerExecutionContext should not be null");
        // Uses the general scheduler, not the monitor-item scheduler that the host job builders
        // use.
        Scheduler scheduler = aSSMServerContext.getScheduler();
        ServerModelContextAdapter adapter = aSSMServerContext.getServerModelContextAdapter();
        IMonitorItemContext monitorItemContext = aSSMServerContext.getMonitorItemContext();
        IActivePowerLimitContext activePowerLimitContext = aSSMServerContext.getActivePowerLimitContext();
        String instanceName = aSSMServerContext.getInitInstance().getInstanceName();


        // Runs before any policy job is scheduled.
        mDao.modifyPolicyMsg();
        // scheduled active power limit queue handling job.
        scheduleOnDemainHandlerJob(scheduler, adapter, monitorItemContext, activePowerLimitContext);

        // schedule scheduled power limit policy handling job.
        scheduleScheduledHandlerJob(instanceName, scheduler, adapter, monitorItemContext, activePowerLimitContext);

        // schedule the periodical job to sync power policies
        schedulePTConnectorSyncerJob(instanceName, scheduler, adapter, monitorItemContext, activePowerLimitContext);

        // schedule the recalculation of power policy
        scheduleRecalPTPolicyJob(instanceName, scheduler, adapter, monitorItemContext, activePowerLimitContext);
    }

    /**
     * Schedule the job to handle the active power policy request queue.
     * @param scheduler Job scheduler.
     * @param adapter The large model which stores system monitoring information.
     * @param aModelItemContext Monitor item context.
     * @param aActivePowerLimitContext The active power limit context which stores all power policies.
     */
    private void scheduleOnDemainHandlerJob(Scheduler scheduler, ServerModelContextAdapter adapter,
            IMonitorItemContext aModelItemContext, IActivePowerLimitContext aActivePowerLimitContext)
                    throws SchedulerException {
        // Every policy job gets the same three shared objects, keyed by the implementation class
        // names rather than the interface names; jobs must read them back with those keys.
        JobDetail jd = JobEnum.PTPOLICY_QUEUE_HANDLER.getJobDetail();
        jd.getJobDataMap().put(ServerModelContextAdapter.class.getName(), adapter);
        jd.getJobDataMap().put(MonitorItemContextImp.class.getName(), aModelItemContext);
        jd.getJobDataMap().put(ActivePowerLimitContextImp.class.getName(), aActivePowerLimitContext);
        Trigger trigger = JobEnum.PTPOLICY_QUEUE_HANDLER.newOneShotTrigger(11);
        scheduler.scheduleJob(jd, trigger);
    }

    /**
     * Scheduler the job to handle scheduled power limit policy.
     * This job runs every N minutes, where N is the instance's interval of
     * checking scheduled power limit policies (given in seconds).
     * @param aInstanceName The instance name.
     * @param aScheduler Job scheduler.
     * @param aAdapter The large model which stores system monitoring information.
     * @param aModelItemContext Monitor item context.
     * @param aActivePowerLimitContext The active power limit context which stores all power policies.
     */
    private void scheduleScheduledHandlerJob(String aInstanceName, Scheduler aScheduler, ServerModelContextAdapter aAdapter,
            IMonitorItemContext aModelItemContext, IActivePowerLimitContext aActivePowerLimitContext) throws SchedulerException {

        // 1. interval
        int interval = aAdapter.getInstance(aInstanceName).getCheckScheduledPtpolicyInterval();
        // Seconds are truncated to whole minutes: 300 gives 5, 90 gives 1, and any value below 60
        // gives 0, which a cron minute step cannot express.
        int minute = interval / 60;

        // 2. create Job detail
        JobDetail jd = JobEnum.SCHEDULED_PTPOLICY_HANDLER.getJobDetail();
        jd.getJobDataMap().put(ServerModelContextAdapter.class.getName(), aAdapter);
        jd.getJobDataMap().put(MonitorItemContextImp.class.getName(), aModelItemContext);
        jd.getJobDataMap().put(ActivePowerLimitContextImp.class.getName(), aActivePowerLimitContext);
        Trigger trigger = null;

        try {
            // Quartz field order is second, minute, hour, day-of-month, month, day-of-week. The
            // trigger fires at second 0 every N minutes counted from the top of the hour: N=5
            // gives :00, :05, :10. The step restarts at :00 each hour, so an N that does not
            // divide 60 leaves a shorter last gap, for example 7 gives :56 then :00.
            // A step outside 1-59 minutes uses a recurrence trigger on the interval as read.
            if (minute >= 1 && minute < 60) {
                trigger = JobEnum.SCHEDULED_PTPOLICY_HANDLER.newCronTrigger("0 0/" + minute + " * ? * *");
            } else {
                trigger = JobEnum.SCHEDULED_PTPOLICY_HANDLER.newRecurrenceTrigger(interval);
            }
        } catch (ParseException e) {
            // Wrapping the ParseException keeps the method's SchedulerException signature.
            throw new SchedulerException(e);
        }

        aScheduler.scheduleJob(jd, trigger);
    }

    /**
     * Schedule a periodic job for the purpose of syncing power policy.
     * @param aInstanceName The instance name.
     * @param aScheduler Job scheduler.
     * @param aAdapter The large model which stores system monitoring information.
     * @param aModelItemContext Monitor item context.
     * @param aActivePowerLimitContext The active power limit context which stores all power policies.
     */
    private void schedulePTConnectorSyncerJob(String aInstanceName, Scheduler aScheduler, ServerModelContextAdapter aAdapter,
            IMonitorItemContext aModelItemContext, IActivePowerLimitContext aActivePowerLimitContext) throws SchedulerException {
        int interval = aAdapter.getInstance(aInstanceName).getSyncPtpolicyInterval();
        JobDetail jd = JobEnum.SYNC_PTPOLICY.getJobDetail();
        jd.getJobDataMap().put(ServerModelContextAdapter.class.getName(), aAdapter);
        jd.getJobDataMap().put(MonitorItemContextImp.class.getName(), aModelItemContext);
        jd.getJobDataMap().put(ActivePowerLimitContextImp.class.getName(), aActivePowerLimitContext);
        // The interval is passed as read, without the minute conversion used by the cron-based
        // jobs.
        Trigger trigger = JobEnum.SYNC_PTPOLICY.newRecurrenceTrigger(interval);
        aScheduler.scheduleJob(jd, trigger);
    }

    /**
     * Schedule a periodic job for the purpose of re-calculating power policy.
     * @param aInstanceName The instance name.
     * @param aScheduler Job scheduler.
     * @param aAdapter The large model which stores system monitoring information.
     * @param aModelItemContext Monitor item context.
     * @param aActivePowerLimitContext The active power limit context which stores all power policies.
     */
    private void scheduleRecalPTPolicyJob(String aInstanceName, Scheduler aScheduler, ServerModelContextAdapter aAdapter,
            IMonitorItemContext aModelItemContext, IActivePowerLimitContext aActivePowerLimitContext) throws SchedulerException {
        // 1. interval
        int interval = aAdapter.getInstance(aInstanceName).getRecalcPtpolicyInterval();
        // convert to minute
        int minute = interval / 60;

        // 2. create Job detail
        JobDetail jd = JobEnum.RECALC_PTPOLICY.getJobDetail();
        jd.getJobDataMap().put(ServerModelContextAdapter.class.getName(), aAdapter);
        jd.getJobDataMap().put(MonitorItemContextImp.class.getName(), aModelItemContext);
        jd.getJobDataMap().put(ActivePowerLimitContextImp.class.getName(), aActivePowerLimitContext);

        Trigger trigger = null;
        try {
            // Second 30 instead of 0: with equal minute steps this job fires 30 seconds after the
            // scheduled-policy handler. The same truncation applies, so an interval below 60 gives
            // a minute step of 0.
            trigger = JobEnum.RECALC_PTPOLICY.newCronTrigger("30 0/" + minute + " * ? * *");
        } catch (ParseException e) {
            throw new SchedulerException(e);
        }

        aScheduler.scheduleJob(jd, trigger);
    }

}
