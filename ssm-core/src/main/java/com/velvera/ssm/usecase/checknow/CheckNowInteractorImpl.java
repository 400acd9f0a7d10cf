/*
 * Runs a check now for an instance. It first confirms the server is alive through
 * CheckServerStatusHelper, then writes one CHECK_NOW change-log entry per object id. Each entry
 * carries the delay serialized to JSON as a RescheduleParameter.
 */
package com.velvera.ssm.usecase.checknow;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.common.schedule.RescheduleParameter;
import com.velvera.ssm.dao.changelog.IChangeLogDao;
import com.velvera.ssm.dao.history.IServerHistoryDao;
import com.velvera.ssm.dao.instance.IInstanceDao;
import com.velvera.ssm.server.web.util.CheckServerStatusHelper;

import java.io.IOException;
import java.util.Optional;

public class CheckNowInteractorImpl implements CheckNowInteractor {

    private static final long serialVersionUID = 1L;
    private static final String MSG_SERVER_NOT_ALIVE = "Instance %d is not alive";
    private static final String ERROR_MSG = "Cannot convert JSON for check now.";
    private final IInstanceDao instanceDao;
    private final IChangeLogDao changeLogDao;
    private final IServerHistoryDao serverHistoryDao;

    public CheckNowInteractorImpl(IInstanceDao instanceDao, IChangeLogDao changeLogDao, IServerHistoryDao serverHistoryDao) {
        this.instanceDao = instanceDao;
        this.changeLogDao = changeLogDao;
        this.serverHistoryDao = serverHistoryDao;
    }

    @Override
    public void execute(CheckNowInput input, CheckNowOutput output) throws CheckNowFailedException {
        // A new helper is built on every call. A failed status check throws
        // ServerNotAliveException before any change-log entry is written.
        if (!new CheckServerStatusHelper(instanceDao, serverHistoryDao).checkServerStatus(input.getInstanceId())) {
            throw new ServerNotAliveException(
                    String.format(MSG_SERVER_NOT_ALIVE, input.getInstanceId()));
        }
        addChangeLog(input);
    }

    /**
     * Each oid gets its own entry, and the JSON is rebuilt for each one. An empty oid list writes
     * nothing.
     */
    private void addChangeLog(CheckNowInput input) {
        input.getOids()
                .stream()
                .forEach(oid -> changeLogDao.addChangeLog(oid, ModelOperationEnum.CHECK_NOW.getValue(), convertJsonString(input)));
    }

    private String convertJsonString(CheckNowInput input) {
        int delayTime = 0;
        Optional<Integer> delayDuration = input.getDelayDuration();
        if (delayDuration.isPresent()) {
          delayTime = delayDuration.get().intValue();
        }
        RescheduleParameter parameter = new RescheduleParameter();
        parameter.setDelayUnit(13);
        // The delay is copied unchanged; for example, a delay of 30 is stored as checkDelays 30.
        parameter.setCheckDelays(delayTime);
        
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            return objectMapper.writeValueAsString(parameter);
        } catch (IOException e) {
            // Serialization failures are rethrown unchecked, so convertJsonString can be called
            // inside the forEach lambda, which cannot throw checked exceptions.
            throw new IllegalStateException(ERROR_MSG);
        }
    }

}
