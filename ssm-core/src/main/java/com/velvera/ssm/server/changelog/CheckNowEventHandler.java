/*
 * Handles check-now change logs by rescheduling a host's or service's monitoring job on the
 * monitor-item scheduler. The log first becomes a CheckNowSyncItem whose target is a bare host or
 * service config holding only the object id and, for services, the raw content as rescheduling
 * threshold. handle resolves that id through the model context adapter to the model object, uses
 * its key to find the monitor item in the monitor item context, and passes the item with a start
 * time to SchedulingUtil. Hosts get the current time; services get the current time plus any delay
 * from the reschedule parameter.
 */
package com.velvera.ssm.server.changelog;

import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.common.schedule.RescheduleParameter;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.server.IHostConfig;
import com.velvera.ssm.config.server.IServiceConfig;
import com.velvera.ssm.config.server.internal.HostConfigImp;
import com.velvera.ssm.config.server.internal.ServiceConfigImp;
import com.velvera.ssm.dao.ObjectTypeEnum;
import com.velvera.ssm.dao.changelog.vo.ChangeLogBean;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.IMonitorItemContext;
import com.velvera.ssm.server.monitor.IServiceItem;
import com.velvera.ssm.server.scheduling.CheckNowSyncItem;
import com.velvera.ssm.server.scheduling.SchedulingUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckNowEventHandler implements ChangeLogEventHandler {

    private static Logger logger = LoggerFactory.getLogger(
            CheckNowEventHandler.class
    );

    private final ServerModelContextAdapter serverModelContextAdapter;
    private final Scheduler scheduler;
    private final IMonitorItemContext monitorItemContext;

    public CheckNowEventHandler(
            ServerModelContextAdapter serverModelContext,
            Scheduler scheduler,
            IMonitorItemContext monitorItemContext) {
        this.serverModelContextAdapter = serverModelContext;
        this.scheduler = scheduler;
        this.monitorItemContext = monitorItemContext;
    }

    @Override
    public void handle(ChangeLogBean bean) {

        CheckNowSyncItem syncItem = this.toSyncItem(bean);
        // Null means the type name was neither host nor service; the log is dropped after the
        // warning logged in toSyncItem.
        if (syncItem == null) {
            return;
        }

        // Only the id is taken from the built config; the live host or service object is fetched
        // through the adapter by that id's object key.
        int id = syncItem.getTargetConfig().getId();

        try {

            // The config class chosen in toSyncItem picks the branch, and only the service branch
            // uses the reschedule parameter from the log content.
            if (syncItem.getTargetConfig() instanceof IHostConfig) {
                IHostObject hostObj = this.serverModelContextAdapter.getHost(
                        this.serverModelContextAdapter.getObjectKey(id));
                rescheduleHost(hostObj, this.scheduler, this.monitorItemContext);
            }
            else if (syncItem.getTargetConfig() instanceof IServiceConfig) {
                IServiceObject serviceObj = this.serverModelContextAdapter
                        .getService(
                                this.serverModelContextAdapter.getObjectKey(id));
                rescheduleService(
                        serviceObj, this.scheduler, this.monitorItemContext,
                        syncItem.getRescheduleParameter());
            }
        }
        catch (SchedulerException e) {
            // Scheduler failures are logged with the object id and not rethrown.
            logger.error("Failed to check now for object {}.", id, e);
        }
    }

    private static CheckNowSyncItem toSyncItem(ChangeLogBean changeLog) {

        // Enum.valueOf throws IllegalArgumentException for a string that names no constant, so an
        // unknown operate type fails here before the type name is checked.
        ModelOperationEnum opEnum =
                ModelOperationEnum.valueOf(changeLog.getOperateType());
        String logTypeName = changeLog.getTypeName();
        IRootConfig configObj = null;

        switch (ObjectTypeEnum.parseString(logTypeName)) {

            case host:
                configObj = new HostConfigImp();
                configObj.setId(changeLog.getObjectId());
                break;

            case service:
                configObj = new ServiceConfigImp();
                configObj.setId(changeLog.getObjectId());
                ((IServiceConfig)configObj).setReschedulingThreshold(
                        changeLog.getContent());
                break;

            default:
                // TODO: We do not support the operation to the other config.
                logger.warn(
                        "Detected an unsupported targetConfig type: {}",
                        logTypeName);
                return null;
        }

        // The raw content goes to CheckNowSyncItem, from which handle later reads the reschedule
        // parameter for services.
        CheckNowSyncItem syncItem = new CheckNowSyncItem(changeLog.getContent());
        syncItem.setModelOperationEnum(opEnum);
        syncItem.setTargetConfig(configObj);
        return syncItem;
    }

    private static void rescheduleHost(
            IHostObject aHostObj, Scheduler aScheduler,
            IMonitorItemContext aMonitorItemContext) throws SchedulerException {

        logger.debug("Enter rescheduleHost, host key: {}", aHostObj.getKey());

        IHostItem hostItem = (IHostItem)aMonitorItemContext.getMonitorItem(
                aHostObj.getKey());

        // A host with no monitor item is skipped with a warning and no job is rescheduled.
        if (hostItem == null) {
            logger.warn(
                    "Leave rescheduleHost, cannot find the host item: {}",
                    aHostObj.getKey());
            return;
        }

        // Hosts are always rescheduled for the current time, with no delay.
        Calendar cal = Calendar.getInstance();

        SchedulingUtil.rescheduleHostJob(
                aScheduler, hostItem, (GregorianCalendar)cal);

        logger.debug("Leave rescheduleHost");
    }

    private static void rescheduleService(
            IServiceObject aServiceObj, Scheduler aScheduler,
            IMonitorItemContext aMonitorItemContext, RescheduleParameter parameter)
            throws SchedulerException {

        logger.debug(
                "Enter rescheduleService, service key: {}",
                aServiceObj.getKey());

        IServiceItem serviceItem = (IServiceItem)
                aMonitorItemContext.getMonitorItem(aServiceObj.getKey());

        if (serviceItem == null) {
            logger.warn(
                    "Leave rescheduleService, cannot find the service item: {}",
                    aServiceObj.getKey());
            return;
        }

        GregorianCalendar cal = (GregorianCalendar)Calendar.getInstance();

        // A null parameter means no delay, so the service is rescheduled for now.
        if (parameter != null) {
            addDelayTime(cal, parameter);
        }

        SchedulingUtil.rescheduleServiceJob(aScheduler, serviceItem, cal);

        logger.debug("Leave rescheduleService");
    }

    private static void addDelayTime(
            GregorianCalendar cal, RescheduleParameter parameter) {
        // The delay unit is a Calendar field constant; for example unit Calendar.MINUTE with 5
        // check delays moves a 10:00:00 calendar to 10:05:00.
        switch (parameter.getDelayUnit()) {

            case (Calendar.HOUR_OF_DAY):
                cal.add(Calendar.HOUR_OF_DAY, parameter.getCheckDelays());
                break;

            case (Calendar.MINUTE):
                cal.add(Calendar.MINUTE, parameter.getCheckDelays());
                break;

            case (Calendar.SECOND):
                cal.add(Calendar.SECOND, parameter.getCheckDelays());
                break;

            // Any other unit leaves the calendar unchanged, so the service is still rescheduled,
            // but for the current time.
            default:
                logger.warn("Delay time unit is not supported.");
        }
    }
}
