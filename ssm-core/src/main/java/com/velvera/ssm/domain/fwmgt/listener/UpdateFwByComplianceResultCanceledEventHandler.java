/*
 * Resets the stored firmware-update state to State.NULL for every host named in the task's
 * "selectedHostOids" data when the cancelled event arrives on a Guava event bus. The
 * comma-separated ID string is parsed into integers, the matching records are loaded with one
 * repository query, and each record is changed in place and saved separately.
 */
package com.velvera.ssm.domain.fwmgt.listener;

import com.google.common.base.Strings;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.velvera.ssm.domain.fwmgt.compliance.FwUpdateState;
import com.velvera.ssm.domain.fwmgt.compliance.State;
import com.velvera.ssm.repository.fwmgt.FwUpdateStateRepository;
import com.velvera.ssm.tasks.IStatusFutureTask;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateFwByComplianceResultCanceledEventHandler {

    private static Logger logger = LoggerFactory.getLogger(UpdateFwByComplianceResultCanceledEventHandler.class);

    private final FwUpdateStateRepository fwUpdateStateRepository;

    private static final String TASK_META_DATA_HOST_OBJECT_IDS = "selectedHostOids";

    private static final String UPDATE_FW_BY_COMPLIANCE_RESULT_CANCELED_MESSAGE = "Update FW compliance result canceled event handler. tastID: {}, hostOIDs: {}";

    public UpdateFwByComplianceResultCanceledEventHandler(
        final FwUpdateStateRepository fwUpdateStateRepository) {
        this.fwUpdateStateRepository = fwUpdateStateRepository;
    }

    @AllowConcurrentEvents
    @Subscribe
    public void handle(UpdateFwByComplianceResultCanceledEvent canceledEvent) {
        final IStatusFutureTask<?> task = canceledEvent.getTask();
        // Splits on commas, trims, and drops blank entries, so "12, 34,,56" becomes [12, 34, 56];
        // a non-numeric entry makes Integer.parseInt throw before any record is changed.
        final List<Integer> hostOIDs = Stream.of(task.getData(TASK_META_DATA_HOST_OBJECT_IDS).toString().split(","))
            .map(String::trim)
            .filter(hostOID -> !Strings.isNullOrEmpty(hostOID))
            .mapToInt(Integer::parseInt).boxed()
            .collect(Collectors.toList());
        final List<FwUpdateState> fwUpdateStatus = fwUpdateStateRepository.findByHostOIDs(hostOIDs);
        // Only records returned by the query are touched, so a host with no stored state is
        // skipped and is not created here.
        fwUpdateStatus.stream()
            .map(fwUpdateState -> {
                fwUpdateState.setName(State.NULL);
                return fwUpdateState;
            })
            .forEach(fwUpdateStateRepository::saveOrUpdate);
        logger.debug(UPDATE_FW_BY_COMPLIANCE_RESULT_CANCELED_MESSAGE, task.getTaskId(), hostOIDs);
    }


}
