/*
 * Records a sync-subscription change for a host, but only after confirming that the target
 * instance's server is alive. execute runs the status check through a CheckServerStatusHelper
 * built from the instance and server-history DAOs. A false result throws ServerNotAliveException
 * naming the instance id, and nothing is written. Otherwise a reschedule parameter holding the
 * input's delay is serialized to JSON and stored as a change log entry under the host oid with the
 * sync-subscription operation value. The output argument is not used.
 */
package com.velvera.ssm.usecase.syncsubscription.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.common.schedule.RescheduleParameter;
import com.velvera.ssm.dao.changelog.IChangeLogDao;
import com.velvera.ssm.dao.history.IServerHistoryDao;
import com.velvera.ssm.dao.instance.IInstanceDao;
import com.velvera.ssm.server.web.util.CheckServerStatusHelper;
import com.velvera.ssm.usecase.syncsubscription.ServerNotAliveException;
import com.velvera.ssm.usecase.syncsubscription.SyncPassiveCheckSubscriptionInput;
import com.velvera.ssm.usecase.syncsubscription.SyncPassiveCheckSubscriptionInteractor;
import com.velvera.ssm.usecase.syncsubscription.SyncPassiveCheckSubscriptionOutput;
import com.velvera.ssm.usecase.syncsubscription.SyncSubscriptionFailedException;

import java.io.IOException;

public class SyncPassiveCheckSubscriptionInteractorImpl implements SyncPassiveCheckSubscriptionInteractor {

    private static final long serialVersionUID = 1L;

    private static final String MSG_SERVER_NOT_ALIVE = "Instance %d is not alive";

    private static final String ERROR_MSG = "Cannot convert JSON for addSyncSubscription.";

    private final IInstanceDao instanceDao;
    private final IChangeLogDao changeLogDao;
    private final IServerHistoryDao serverHistoryDao;

    public SyncPassiveCheckSubscriptionInteractorImpl(IInstanceDao instanceDao, IChangeLogDao changeLogDao,
            IServerHistoryDao serverHistoryDao) {
        this.instanceDao = instanceDao;
        this.changeLogDao = changeLogDao;
        this.serverHistoryDao = serverHistoryDao;
    }

    @Override
    public void execute(SyncPassiveCheckSubscriptionInput input, SyncPassiveCheckSubscriptionOutput output)
            throws SyncSubscriptionFailedException {
        if (!checkServerAlive(input)) {
            // For instance id 7 the message reads "Instance 7 is not alive".
            throw new ServerNotAliveException(String.format(MSG_SERVER_NOT_ALIVE, input.getInstanceId()));
        }

        addChangeLog(input);
    }

    private void addChangeLog(SyncPassiveCheckSubscriptionInput input) {
        // Runs only after the alive check has passed, so a dead server leaves no change log entry.
        this.changeLogDao.addChangeLog(input.getHostOid(), ModelOperationEnum.SYNC_SUBSCRIPTION.getValue(),
                convertJsonString(input));
    }

    private String convertJsonString(SyncPassiveCheckSubscriptionInput input) {
        int delayDuration = input.getDelayDuration();
        RescheduleParameter rp = new RescheduleParameter();
        // unit code for the check delay
        rp.setDelayUnit(13);
        // The delay duration from the input goes in unchanged; for example, 30 yields a parameter
        // with checkDelays 30.
        rp.setCheckDelays(delayDuration);

        ObjectMapper mapper = new ObjectMapper();

        String jsonString = null;
        try {
            jsonString = mapper.writeValueAsString(rp);
        }
        catch (IOException e) {
            // Jackson signals serialization errors as IOException subclasses. They are rethrown
            // unchecked with a fixed message and without the cause, which keeps IOException out of
            // the execute signature.
            throw new IllegalStateException(ERROR_MSG);
        }

        return jsonString;
    }

    private boolean checkServerAlive(SyncPassiveCheckSubscriptionInput input) {
        // A new helper is created for each call; its boolean result alone decides whether execute
        // continues.
        return new CheckServerStatusHelper(instanceDao, serverHistoryDao).checkServerStatus(input.getInstanceId());
    }

}
