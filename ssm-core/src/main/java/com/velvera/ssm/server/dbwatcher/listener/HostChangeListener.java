/*
 * Keeps the monitoring scheduler and the monitor item registry in step with host model changes. On
 * DELETE, beforeChange removes the host's power policy, its service jobs and its host job. On
 * UPDATE, beforeChange saves the old check, retry and notification intervals into fields.
 * afterChange on UPDATE compares against those saved values to decide whether to rewrite and
 * reschedule the host's Quartz job and whether to reset the next notification. On ADD it converts
 * the host into a monitor item, registers it and schedules a job. init must run first, and an
 * UPDATE's beforeChange must come before its afterChange with no other host update in between,
 * because the saved intervals are shared instance state.
 */
package com.velvera.ssm.server.dbwatcher.listener;

import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.listener.IModelListener;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IPTPolicyObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.plugin.HostStateEnum;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.IMonitorItem;
import com.velvera.ssm.server.monitor.IMonitorItemContext;
import com.velvera.ssm.server.monitor.internal.MonitorItemContextImp;
import com.velvera.ssm.server.monitor.util.ConverterUtil;
import com.velvera.ssm.server.ptpolicy.IActivePowerLimitContext;
import com.velvera.ssm.server.ptpolicy.IPolicyControl;
import com.velvera.ssm.server.ptpolicy.PTPolicyEngine;
import com.velvera.ssm.server.ptpolicy.PolicyUtil;
import com.velvera.ssm.server.ptpolicy.enums.PolicyOpEnum;
import com.velvera.ssm.server.ptpolicy.internal.ActivePowerLimitContextImp;
import com.velvera.ssm.server.ptpolicy.internal.PolicyControl;
import com.velvera.ssm.server.scheduling.SchedulingUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostChangeListener implements IModelListener {

    private static Logger logger = LoggerFactory.getLogger(HostChangeListener.class);

    /**
     * Set by init; used to add, rewrite, reschedule and remove host and service jobs.
     */
    private Scheduler mScheduler = null;

    /**
     * Set by init; maps model keys to the monitor items whose jobs this listener manages.
     */
    private IMonitorItemContext mMonitorItemContext = null;

    private IActivePowerLimitContext mActivePowerLimitContext = null;

    // Intervals captured before an update, compared after it
    private Integer mOldCheckInterval = -1;

    /**
     * The -1 start values compare unequal to any non-negative interval, so an update seen without
     * a preceding beforeChange is treated as changed.
     */
    private Integer mOldRetryInterval = -1;

    private Integer mOldNotifyInterval = -1;

    public HostChangeListener() {

    }

    /**
     * Only host objects are handled; other object types and operations pass through untouched.
     */
    @Override
    public void beforeChange(ModelOperationEnum aOperation, Class<? extends IRootObject> aObjType,
            IRootObject aChangedObject) {
        if (aChangedObject instanceof IHostObject) {
            logger.info("Changed Object : Host, OP: {}", aOperation.getName());
            logger.info("Changed Host ==> \n {} ", DumpUtil.dumpHostObject((IHostObject) aChangedObject));

            IHostObject hostObj = (IHostObject) aChangedObject;

            switch (aOperation) {
                case DELETE:
                    try {
                        logger.debug("Delete a host = {}", hostObj.getKey());
                        // The policy must go first: removePTPolicyOnHost looks up the host's
                        // monitor item, which removeHostAndServiceJobs takes out of the context,
                        // so the reverse order would skip the policy.
                        removePTPolicyOnHost(hostObj);
                        removeHostAndServiceJobs(hostObj);
                    } catch (SchedulerException e) {
                        logger.error("Fails to execute HostChangeListener. exception = ", e);
                    }
                    break;
                case UPDATE:
                    logger.info("Update a host:{}, check interval:{}, retry interval:{}",
                            hostObj.getKey(), hostObj.getCheckInterval(), hostObj.getRetryInterval());
                    // Read here, while the object still has its old values, so afterChange can
                    // tell which intervals moved.
                    mOldCheckInterval = hostObj.getCheckInterval();
                    mOldRetryInterval = hostObj.getRetryInterval();
                    mOldNotifyInterval = hostObj.getNotificationInterval();

                    break;
            }
        }

    }

    @Override
    public void afterChange(ModelOperationEnum aOperation, Class<? extends IRootObject> aObjType,
            IRootObject aChangedObject) {
        if (aChangedObject instanceof IHostObject) {

            IHostObject hostObj = (IHostObject) aChangedObject;
            logger.debug("hostObj = {}", hostObj.getHostName());

            switch (aOperation) {
                case UPDATE:
                    logger.debug("Update a new host = {}", hostObj.getKey());
                    dumpObjectInHostItem(hostObj);
                    try {
                        // Only check and retry intervals force a reschedule; for example old 60/30
                        // and new 60/15 reschedules, while a change only to the notification
                        // interval does not. A null new value also compares unequal.
                        if (mOldCheckInterval.equals(hostObj.getCheckInterval())
                                && mOldRetryInterval.equals(hostObj.getRetryInterval())) {
                            logger.debug("No need to reschedule a host job = {}", hostObj.getKey());
                        } else {
                            logger.info("Need to reschedule a host job = {}", hostObj.getKey());
                            updateAndRescheduleHostJob(hostObj);
                        }
                        // Runs whether or not the job was rescheduled, but a SchedulerException
                        // from rescheduling skips it.
                        handleReNotify(hostObj);
                    } catch (SchedulerException e) {
                        logger.error("Fails to execute HostChangeListener. exception = ", e);
                    }
                    break;

                case ADD:
                    logger.debug("Add a new host = {}", hostObj.getKey());
                    try {
                        addHostJob(hostObj);
                    } catch (SchedulerException e) {
                        logger.error("Fails to execute HostChangeListener. exception = ", e);
                    } catch (Exception e) {
                        logger.error("Fails to execute HostChangeListener. exception = ", e);
                    }
                    break;
            }
        }

    }

    /**
     * A host with no registered, keyed item is ignored. A changed interval first resets the
     * pending notification; a notification is then started only if none is pending. Example:
     * interval 0 to 300 on a DOWN host sets next to now plus 300 s and returns. With 300 unchanged
     * and nothing pending, it sets last to now and next to now plus 300 s.
     */
    private void handleReNotify(IHostObject aHostObj) {
        IMonitorItem item = mMonitorItemContext.getMonitorItem(aHostObj.getKey());

        if (null == item || null == item.getKey()) {
            return;
        }

        Integer newNotifyInterval = aHostObj.getNotificationInterval();

        if (!mOldNotifyInterval.equals(newNotifyInterval)) {
            resetNextNotification(newNotifyInterval, item);
        }

        if (null != item.getNextNotification()) {
            return;
        }

        // Schedule a notification if none is pending and the host is not up.
        if (newNotifyInterval != 0 && isInNOKstate((IHostItem)item)) {
            item.setLastNotification(new Date());
            // The 1000L makes the multiplication long, so a large interval in seconds cannot
            // overflow int milliseconds.
            item.setNextNotification(new Date(new Date().getTime() + newNotifyInterval * 1000L));
        }
    }

    private boolean isInNOKstate(IHostItem aHostItem) {
        // Any state code other than UP, including unknown ones, counts as not OK.
        if (aHostItem.getCurrentState().getStateCode() == HostStateEnum.UP.getValue()) {
            return false;
        }
        return true;
    }

    private void resetNextNotification(Integer newNotifyInterval, IMonitorItem item) {
        // A positive interval restarts the countdown from now rather than from the last
        // notification (600 gives now plus 600000 ms). Zero or negative clears the pending
        // notification.
        if (newNotifyInterval > 0) {
            Date now = new Date();
            item.setNextNotification(new Date(now.getTime() + newNotifyInterval * 1000L));
        } else {
            item.setNextNotification(null);
        }
        logger.info("Need to reset nextNotification, nextNotification = {}", item.getNextNotification());
    }

    private void addHostJob(IHostObject aHostObj) throws SchedulerException {

        // Current time, handed to SchedulingUtil as the job's schedule base.
        GregorianCalendar cal = (GregorianCalendar) GregorianCalendar.getInstance();
        IHostItem hostItem = ConverterUtil.convertToIHostItem(aHostObj);
        if (null != hostItem) {

            // The connector is set before registration; removePTPolicyOnHost later uses it to
            // decide whether a policy needs deleting.
            hostItem.setPTConnectorEnum(PolicyUtil.getPTConnectorEnum(aHostObj));

            mMonitorItemContext.addMonitorItem(hostItem);
            SchedulingUtil.addHostJob(mScheduler, hostItem, cal);
        } else {
            throw new InternalErrorException("Unable to convert a host object into a host item.");
        }
    }

    /**
     * Silently does nothing when the host has no item or the item has no key, so a repeated delete
     * is harmless.
     */
    private void removeHostJob(IHostObject aHostObj) throws SchedulerException {
        IMonitorItem item = mMonitorItemContext.getMonitorItem(aHostObj.getKey());
        if (null == item) {
            return;
        }

        if (null == item.getKey()) {
            return;
        }

        SchedulingUtil.removeJob(mScheduler, item.getKey(), "HOST_JOB_GROUP");
        mMonitorItemContext.removeMonitorItem(item);
    }

    private void removeHostAndServiceJobs(IHostObject aHostObj) throws SchedulerException {
        logger.info("Total number of services of Host: {} ", aHostObj.getServices().size());
        // Service items missing from the context are skipped; each found one has its job removed
        // from the service group before it is unregistered.
        for (IServiceObject serviceObj : aHostObj.getServices()) {
            IMonitorItem item = mMonitorItemContext.getMonitorItem(serviceObj.getKey());
            if (null == item) {
                continue;
            }

            SchedulingUtil.removeJob(mScheduler, item.getKey(), "SERVICE_JOB_GROUP");
            mMonitorItemContext.removeMonitorItem(item);
        }
        // The host job goes last, after all of its services.
        removeHostJob(aHostObj);
    }

    private void removePTPolicyOnHost(IHostObject aHostObj) throws SchedulerException {
        IMonitorItem item = mMonitorItemContext.getMonitorItem(aHostObj.getKey());
        if (null == item) {
            return;
        }
        IHostItem hostitem = (IHostItem) item;
        // A host item without a PT connector has no power policy to remove.
        if (null == hostitem.getPTConnectorEnum()) {
            return;
        }

        // Look up the policy applied to this host
        IPTPolicyObject ptpolicyObj = PolicyUtil.getAppliedPTPolicy(aHostObj.getKey(), mActivePowerLimitContext);

        if (null != ptpolicyObj) {
            // Sends a DELETE control for the applied policy, flagged as group or single, to the
            // policy engine, which carries out the removal.
            IPolicyControl deletePC = new PolicyControl(ModelOperationEnum.DELETE, PolicyOpEnum.DELETE, aHostObj.getKey(),
                    ptpolicyObj.getKey(), PolicyUtil.isGroupPolicy(ptpolicyObj));

            PTPolicyEngine.getInstance().acceptPolicyControl(deletePC);
            logger.debug("Delete a static ptpolicy:{} for host:{}", ptpolicyObj.getKey(), aHostObj.getKey());
        }

    }

    private void dumpObjectInHostItem(IHostObject aHostObj) {
        logger.info("Dump IHostObject in Quartz job ==> {} \n", DumpUtil.dumpHostObject(aHostObj));
    }

    /**
     * Returns null when the host has no monitor item. Otherwise it swaps the new host object into
     * the item stored in the job's data map and refreshes the interval entries. Quartz keeps job
     * data in its store, so the edited detail is written back with addJob and replace set to true.
     */
    private IHostItem updateObjectInHostItem(IHostObject aHostObj) throws SchedulerException {
        IMonitorItem item = mMonitorItemContext.getMonitorItem(aHostObj.getKey());
        if (null == item) {
            return null;
        }
        JobDetail jobDetail = mScheduler.getJobDetail(new JobKey(item.getKey(), "HOST_JOB_GROUP"));
        IHostItem hostItem = (IHostItem) jobDetail.getJobDataMap().get(IHostItem.class.getName());

        hostItem.setObject(aHostObj);

        jobDetail.getJobDataMap().put("check_interval", aHostObj.getCheckInterval());
        jobDetail.getJobDataMap().put("retry_interval", aHostObj.getRetryInterval());

        mScheduler.addJob(jobDetail, true);

        return hostItem;
    }

    private void updateAndRescheduleHostJob(IHostObject aHostObj) throws SchedulerException {

        // The returned item is the one stored in the job, not the context's item, so rescheduling
        // uses the updated object.
        IHostItem hostItem = updateObjectInHostItem(aHostObj);
        if (null == hostItem) {
            logger.error("Fails to updateAndReschedule Host Job because the hostItem is null.");
            return;
        }

        GregorianCalendar cal = (GregorianCalendar) GregorianCalendar.getInstance();
        // The next run is now plus the new check interval in seconds; for example, 60 fires one
        // minute from now.
        cal.add(Calendar.SECOND, aHostObj.getCheckInterval());
        SchedulingUtil.rescheduleHostJob(mScheduler, hostItem, cal);

    }

    @Override
    public void init(Map<String, Object> aDataMap) {
        // Each of the three dependencies is keyed by a class name. A missing one throws at once,
        // leaving it and any later fields null.
        mScheduler = (Scheduler) aDataMap.get(Scheduler.class.getName());

        if (null == mScheduler) {
            throw new InternalErrorException("The required initial argument 'Scheduler' is null.");
        }

        mMonitorItemContext = (IMonitorItemContext) aDataMap.get(MonitorItemContextImp.class.getName());

        if (null == mMonitorItemContext) {
            throw new InternalErrorException("The required initial argument 'MonitorItemContext' is null.");
        }

        mActivePowerLimitContext = (IActivePowerLimitContext) aDataMap.get(ActivePowerLimitContextImp.class.getName());
        if (null == mActivePowerLimitContext) {
            throw new InternalErrorException("The required initial argument 'IActivePowerLimitContext' is null.");
        }

    }
}
