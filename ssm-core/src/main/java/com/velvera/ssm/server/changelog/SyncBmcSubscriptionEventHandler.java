/*
 * Passes a subscription sync request from a change log to the SyncSubscriptionInteractor. The log
 * becomes a SyncSubscriptionSyncItem whose host config holds the log's object id and whose
 * reschedule parameter comes from the log content. The host is then fetched through the model
 * context adapter, and its id, its instance's id and the parameter's delay, with its Calendar unit
 * converted to a TimeUnit, form the SyncSubscriptionInput. A SyncSubscriptionFailedException from
 * the interactor is only logged.
 */
package com.velvera.ssm.server.changelog;

import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.common.schedule.RescheduleParameter;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.server.internal.HostConfigImp;
import com.velvera.ssm.dao.changelog.vo.ChangeLogBean;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.server.scheduling.SyncSubscriptionSyncItem;
import com.velvera.ssm.server.usecase.syncsubscription.SyncSubscriptionFailedException;
import com.velvera.ssm.server.usecase.syncsubscription.SyncSubscriptionInput;
import com.velvera.ssm.server.usecase.syncsubscription.SyncSubscriptionInteractor;
import com.velvera.ssm.server.usecase.syncsubscription.SyncSubscriptionOutput;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncBmcSubscriptionEventHandler
        implements ChangeLogEventHandler {

    private static Logger logger = LoggerFactory.getLogger(
            SyncBmcSubscriptionEventHandler.class
    );

    private final ServerModelContextAdapter serverModelContextAdapter;
    private final SyncSubscriptionInteractor syncSubscriptionInteractor;

    public SyncBmcSubscriptionEventHandler(ServerModelContextAdapter context,
            SyncSubscriptionInteractor syncSubscriptionInteractor) {
        this.serverModelContextAdapter = context;
        this.syncSubscriptionInteractor = syncSubscriptionInteractor;
    }


    @Override
    public void handle(ChangeLogBean changeLogBean) {
        SyncSubscriptionSyncItem syncItem = toSyncItem(changeLogBean);
        syncSubscription(syncItem);
    }


    private static SyncSubscriptionSyncItem toSyncItem(
            ChangeLogBean changeLogBean) {

        ModelOperationEnum opEnum =
                ModelOperationEnum.valueOf(changeLogBean.getOperateType());

        // The target is always treated as a host, whatever the log's type name, and only its id is
        // set.
        IRootConfig configObj = new HostConfigImp();
        configObj.setId(changeLogBean.getObjectId());

        SyncSubscriptionSyncItem syncItem =
                new SyncSubscriptionSyncItem(changeLogBean.getContent());

        syncItem.setModelOperationEnum(opEnum);
        syncItem.setTargetConfig(configObj);

        return syncItem;
    }


    private void syncSubscription(SyncSubscriptionSyncItem syncItem) {

        IRootConfig rootConfig = syncItem.getTargetConfig();
        // The parameter supplies both the delay amount and its Calendar unit.
        RescheduleParameter param = syncItem.getRescheduleParameter();

        int id = rootConfig.getId();
        IHostObject hostObj = this.serverModelContextAdapter.getHost(
                this.serverModelContextAdapter.getObjectKey(id));

        // The input uses the id of the model object fetched from the adapter and the id of that
        // host's instance.
        int hostOid = hostObj.getId();
        int instanceId = hostObj.getInstance().getId();
        // For example, a delay of 30 with unit Calendar.MINUTE gives an input of (instanceId,
        // hostOid, 30, TimeUnit.MINUTES).
        SyncSubscriptionInput input = new SyncSubscriptionInput(instanceId,
                hostOid, param.getCheckDelays(), convertTimeUnit(param.getDelayUnit()));

        try {
            this.syncSubscriptionInteractor.execute(input,
                    SyncSubscriptionOutput.NO_OUTPUT);

        } catch (SyncSubscriptionFailedException e) {
            logger.error("Failed to sync subscription.", e);
        }
    }

    /**
     * Converts a Calendar field constant to a TimeUnit. Calendar.HOUR_OF_DAY gives HOURS and
     * Calendar.MINUTE gives MINUTES; every other value gives SECONDS.
     */
    private static TimeUnit convertTimeUnit(int calendarTimeUnit) {
        switch (calendarTimeUnit) {
            case Calendar.HOUR_OF_DAY:
                return TimeUnit.HOURS;

            case Calendar.MINUTE:
                return TimeUnit.MINUTES;

            default:
                return TimeUnit.SECONDS;
        }
    }
}
