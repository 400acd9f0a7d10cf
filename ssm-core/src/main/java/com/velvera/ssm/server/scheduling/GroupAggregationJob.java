/*
 * Runs on a Quartz schedule to aggregate group power consumption for one server instance, then
 * checks every active power policy against its effective power budget. execute reads the instance
 * name, check interval, model and monitor context from the JobDataMap, asks the DAO to aggregate,
 * and hands off to checkAllActivePTPolicy. Each policy's last OK/CRITICAL result is kept in a map
 * stored in the Scheduler context, so it carries over from one run to the next. A system event is
 * written only when a policy's result differs from its previous one. interrupt() sets a flag and
 * interrupts the thread recorded at the start of execute.
 */
package com.velvera.ssm.server.scheduling;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.enums.SeverityEnum;
import com.velvera.ssm.common.enums.SystemEventEnum;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.model.server.IPTPolicyObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginFactory;
import com.velvera.ssm.server.dao.DaoFactory;
import com.velvera.ssm.server.dao.IDao;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.IMonitorItemContext;
import com.velvera.ssm.server.monitor.internal.MonitorItemContextImp;
import com.velvera.ssm.server.ptpolicy.PolicyUtil;

import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.InterruptableJob;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.PersistJobDataAfterExecution;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.UnableToInterruptJobException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/*
 * Aggregates group power consumption and checks active power policies.
 */
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class GroupAggregationJob implements InterruptableJob {

    /**
     * String.format template filled with the host name when a host policy's monitor item cannot be
     * found.
     */
    private static final String THE_HOST_MAY_HAVE_BEEN_CHANGED_OR_REMOVED = "The host %s may have been changed or removed.";
    private static Logger logger = LoggerFactory.getLogger(GroupAggregationJob.class);
    /**
     * Used only as a label in log lines.
     */
    private static final String mJobName = GroupAggregationJob.class.getName();
    private IInstanceObject mInstanceObj = null;
    /**
     * Taken from DaoFactory when the job is built; setDao can replace it before execute runs.
     */
    private IDao mDao = DaoFactory.getDao();

    /**
     * Scheduler context key for the policy-key to ExitCodeEnum map. The map lives in the context
     * rather than in the job, so it outlasts any one run.
     */
    final static String PRE_POLICYCHECK_STATE_MAPKEY = StringUtil
            .apendStrings(GroupAggregationJob.class.getName(),".previousCheckStateMap");

    /**
     * MessageFormat templates: the doubled quote '' prints as one literal quote. Arguments are
     * entity type, entity name, current watts, threshold label, limit watts and policy name.
     */
    final static String RECOVERY_MSG_TEMPLATE = "Recovery: {0} ''{1}'' current power consumption({2}W) belows the {3}({4}W) defined in policy ''{5}''.";
    final static String PROBLEM_MSG_TEMPLATE = "Problem: {0} ''{1}'' current power consumption({2}W) exceeds the {3}({4}W) defined in policy ''{5}''.";

    public GroupAggregationJob() {
    }

    public IDao getDao() {
        return mDao;
    }

    public void setDao(IDao aDao) {
        this.mDao = aDao;
    }

    public void setInstanceObject(IInstanceObject aInstanceObject) {
        mInstanceObj = aInstanceObject;
    }

    @Override
    public void execute(JobExecutionContext context)
            throws JobExecutionException {
        // Recorded so interrupt() can interrupt the thread that is running this job.
        mThisThread = Thread.currentThread();
        IPluginState state = PluginFactory.createStatusInstance();
        java.lang.String instanceName;
        Integer checkInterval;
        JobDetail jDetail = context.getJobDetail();
        try {
            JobDataMap dataMap = jDetail.getJobDataMap();
            checkInterval = dataMap
                .getInt(IDataMapConst.KEY_CHECK_INTERVAL);
            instanceName = dataMap
                 .getString(IDataMapConst.KEY_INSTANCE_NAME);
            ServerModelContextAdapter model = (ServerModelContextAdapter)dataMap.get(ServerModelContextAdapter.class.getName());
            IMonitorItemContext monitorItemContext = (IMonitorItemContext)dataMap.get(MonitorItemContextImp.class.getName());

            Assert.notNull(model,"ServerModelContextAdapter should not be null");
            Assert.notNull(monitorItemContext,"IMonitorItemContext should not be null");

            // Instance is looked up by name on each run, and its id scopes both the aggregation
            // and the policy checks.
            mInstanceObj = model.getInstance(instanceName);
            logger.debug("Aggregate Power Consumption=>instanceId:{}, checkInterval:{}",mInstanceObj.getId(),checkInterval);
            // Aggregation runs before the policy checks, which read group consumption through the
            // same DAO.
            mDao.aggregateGroupPowerConsumption(mInstanceObj.getId(), checkInterval);

            checkAllActivePTPolicy(context);

        }catch (Throwable e) {
            logger.error("[{} job] exception:", mJobName,e);
            state.setExitCode(ExitCodeEnum.UNKNOWN);
            state.setSummary(e.getMessage());
            state.setEndDate();

            throw new JobExecutionException(e);

        } finally {
            // An interrupted run returns here and stores no state. Because the return is in
            // finally, it also replaces any exception thrown above.
            if (mIsJobInterrupted) {
                logger.debug("[{} Job] did not complete.", mJobName);
                return;
            }
            logger.trace("Execute [{} job] End",mJobName);
            state.setEndDate();
            // Under @PersistJobDataAfterExecution, this state stays in the JobDataMap after the
            // run.
            jDetail.getJobDataMap().put(IPluginState.class.getName(),state);
        }
    }

    /**
     * Allows 5% over the budget before a result counts as CRITICAL. With a 1000W budget, 1050W
     * stays OK because 1050 is not greater than 1050, while 1051W is CRITICAL.
     */
    private ExitCodeEnum checkEffectivePowerUsage(Double aEffectivePowerUsage,Double aCurrentPowerUsage){

        if(aCurrentPowerUsage > aEffectivePowerUsage * 1.05){
            return ExitCodeEnum.CRITICAL;
        }
        return ExitCodeEnum.OK;

    }

    /**
     * get previous check state from scheduler contexts
     */
    @SuppressWarnings("unchecked")
    Map<String, ExitCodeEnum> getPreviousCheckStateMap(JobExecutionContext aContext) throws SchedulerException {

        // Returns the map stored by the previous run, or an empty map on the first run or when no
        // scheduler is available.
        Map<String, ExitCodeEnum> previousCheckStateMap = null;

        Scheduler schedule = aContext.getScheduler();
        if (null != schedule && schedule.getContext().containsKey(PRE_POLICYCHECK_STATE_MAPKEY)) {
            previousCheckStateMap = (Map<String, ExitCodeEnum>) schedule.getContext().get(PRE_POLICYCHECK_STATE_MAPKEY);
        }

        if (null == previousCheckStateMap) {
            previousCheckStateMap = new HashMap<>();
        }

        return previousCheckStateMap;
    }

    /**
     * A policy with no recorded result counts as OK, so its first CRITICAL check raises a problem
     * event and its first OK check raises nothing.
     */
    private ExitCodeEnum getPreviousCheckState(Map<String, ExitCodeEnum> aPreviousCheckStateMap, String aPolicyKey) {

        if (aPreviousCheckStateMap.containsKey(aPolicyKey)) {
            return aPreviousCheckStateMap.get(aPolicyKey);
        }

        return ExitCodeEnum.OK;

    }

    /**
     * Builds and stores one recovery or problem event. A policy with a host is worded as a host
     * threshold; otherwise it is worded as a host group's effective power budget.
     */
    private void insertCheckPolicySystemEvent(int aInstanceID, ExitCodeEnum aCheckStat, Integer eventObjectId,
            IPTPolicyObject aPtpolicyObj, Double aCurrentPower, Double aEffectivePowerUsage) {

        String policyName = aPtpolicyObj.getPtpolicyName();
        IHostObject hostObject = aPtpolicyObj.getHost();
        IHostgroupObject hostGroupObject = aPtpolicyObj.getHostgroup();

        /* entity means either host or group. */
        String thresholdType = (hostObject == null) ? "effective power budget" : "threshold";
        String entityType = (hostObject == null) ? "Host group" : "Host";
        String entityName = (hostObject == null) ? hostGroupObject.getHostgroupName() : hostObject.getHostName();

        SystemEventEnum systemEventEnum = null;
        String msg_template = null;
        SeverityEnum severityEnum = null;

        // Only OK and CRITICAL map to an event. Any other result leaves the enums null and fails
        // the assertions below.
        switch (aCheckStat) {
            case OK:
                systemEventEnum = SystemEventEnum.SSM_SERVER_POLICY_RECOVERY;
                msg_template = RECOVERY_MSG_TEMPLATE;
                severityEnum = SeverityEnum.INFO;
                break;
            case CRITICAL:
                systemEventEnum = SystemEventEnum.SSM_SERVER_POLICY_PROBLEM;
                msg_template = PROBLEM_MSG_TEMPLATE;
                severityEnum = SeverityEnum.ERROR;
                break;
            default:
                break;
        }

        Assert.notNull(systemEventEnum, "System event enum cannot be null.");
        Assert.notNull(severityEnum, "Severity enum cannot be null.");
        // MessageFormat formats the Double values with locale grouping, so 1234.5 may appear as
        // 1,234.5.
        String msg = MessageFormat.format(msg_template, entityType, entityName, aCurrentPower, thresholdType,
            aEffectivePowerUsage, policyName);

        if (logger.isDebugEnabled()) {
            logger.debug(
                "Insert check policy system event: state = {}, eventObjectId = {}, policy = {}, current = {}, aEffectivePowerUsage = {}, msg = {}",
                aCheckStat.getFullName(), eventObjectId, policyName, aCurrentPower, aEffectivePowerUsage, msg);
        }

        mDao.insertSystemEvent(eventObjectId, aInstanceID, systemEventEnum.getValue(), new Date(), msg,
            severityEnum.getValue());

    }

    /**
     * Works out the current power for a single policy: a live reading from the host's monitor item
     * for host policies, or the DAO's group consumption over the check interval for group
     * policies. It then compares that power against the budget and records the result in the new
     * map.
     */
    public void checkActivePTPolicy(IPTPolicyObject aPtpolicyObj, int aInstanceID,
                                     IMonitorItemContext aMonitorItemContext, Integer aCheckInterval,
                                     Map<String, ExitCodeEnum> aPreviousCheckStateMap,
                                     Map<String, ExitCodeEnum> aNewPreviousCheckStateMap) {

        IHostObject hostObj = aPtpolicyObj.getHost();
        IHostgroupObject hostgroupObj = aPtpolicyObj.getHostgroup();
        Double effectivePowerUsage = aPtpolicyObj.getEffectivePowerBudget();
        Double currentPowerUsage = null;
        String policyKey = aPtpolicyObj.getKey();
        Integer objectID = null;

        if (null != hostObj) {
            // The monitor item is looked up by the host key. A missing item means the model and
            // the monitor context no longer agree about that host.
            IHostItem hostItem = (IHostItem) aMonitorItemContext.getMonitorItem(hostObj.getKey());

            if (null == hostItem) {
                throw new IllegalStateException(String.format(THE_HOST_MAY_HAVE_BEEN_CHANGED_OR_REMOVED,
                    hostObj.getHostName()));
            }

            currentPowerUsage = hostItem.getCurrentPowerUsage();
            objectID = hostObj.getId();

        } else if (null != hostgroupObj) {

            currentPowerUsage = mDao.getGroupPowerConsumption(aInstanceID, hostgroupObj,
                aCheckInterval);

            objectID = hostgroupObj.getId();

        } else {
            // A policy with neither a host nor a host group fails here with
            // IllegalArgumentException.
            Assert.isTrue(false,
                StringUtil.apendStrings("PTPolicy ", policyKey, " should be assigned to a host or hostgroup."));
        }

        // With no reading, the policy gets no entry in the new map, so the next run compares its
        // result against the OK default.
        if (currentPowerUsage == null) {
            return;
        }

        Assert.notNull(objectID, "Object id cannot be null.");
        ExitCodeEnum checkStat = checkEffectivePowerUsage(effectivePowerUsage, currentPowerUsage);
        ExitCodeEnum preCheckStat = getPreviousCheckState(aPreviousCheckStateMap, policyKey);
        // An event is written only on a transition, for example OK to CRITICAL or CRITICAL to OK.
        // Repeated results stay silent.
        if (!preCheckStat.equals(checkStat)) {

            /* change */
            insertCheckPolicySystemEvent(aInstanceID, checkStat, objectID, aPtpolicyObj, currentPowerUsage,
                effectivePowerUsage);
        }

        aNewPreviousCheckStateMap.put(policyKey, checkStat);

    }

    /**
     * Walks all policies in the model and skips inactive ones. Results go into a fresh map that
     * then replaces the stored one, so inactive, failing or unreadable policies drop out of it.
     */
    void checkAllActivePTPolicy(JobExecutionContext aContext) throws SchedulerException {

        JobDataMap jobDataMap = aContext.getJobDetail().getJobDataMap();
        Integer checkInterval = jobDataMap.getInt(IDataMapConst.KEY_CHECK_INTERVAL);
        ServerModelContextAdapter model = (ServerModelContextAdapter) jobDataMap
            .get(ServerModelContextAdapter.class.getName());
        IMonitorItemContext monitorItemContext = (IMonitorItemContext) jobDataMap
            .get(MonitorItemContextImp.class.getName());
        String instanceName = jobDataMap.getString(IDataMapConst.KEY_INSTANCE_NAME);

        final IInstanceObject instanceObject = model.getInstance(instanceName);
        Assert.notNull(instanceObject, "Instance object cannot be null.");
        int instanceID = instanceObject.getId();

        Map<String /* key */, ExitCodeEnum /* state */> newPreviousCheckStateMap = new HashMap<>();
        Map<String /* key */, ExitCodeEnum /* state */> previousCheckStateMap = getPreviousCheckStateMap(aContext);

        for (IPTPolicyObject ptpolicyObj : model.getPTPolicies()) {

            if (!PolicyUtil.IsActivePolicy(ptpolicyObj)) {
                continue;
            }

            try {
                checkActivePTPolicy(ptpolicyObj, instanceID, monitorItemContext,
                    checkInterval, previousCheckStateMap, newPreviousCheckStateMap);
            }
            catch (Throwable e) {
                logger.error("Check policy failed.", e);
            }

        }

        Scheduler schedule = aContext.getScheduler();
        if (null != schedule) {
            // Stored only when a scheduler is available. Otherwise the next run starts from an
            // empty map again.
            schedule.getContext().put(PRE_POLICYCHECK_STATE_MAPKEY, newPreviousCheckStateMap);
        }

    }

    /**
     * Both fields are volatile because interrupt() is called from a thread other than the one
     * running execute.
     */
    private volatile boolean mIsJobInterrupted = false;
    private volatile Thread mThisThread;

    @Override
    public void interrupt() throws UnableToInterruptJobException {
        mIsJobInterrupted = true;
        if (mThisThread != null) {
            mThisThread.interrupt();
        }
    }
}
