/*
 * Clears the firmware-update state of each host listed in a finished task's "selectedHostOids"
 * data by setting it to State.NULL. It uses the same steps as the cancelled handler: parse the
 * comma-separated IDs into integers, look up the matching records in one query, then change and
 * save each record.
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

public class UpdateFwByComplianceResultDoneEventHandler {

    private static Logger logger = LoggerFactory.getLogger(UpdateFwByComplianceResultDoneEventHandler.class);

    private final FwUpdateStateRepository fwUpdateStateRepository;

    private static final String TASK_META_DATA_HOST_OBJECT_IDS = "selectedHostOids";

    private static final String UPDATE_FW_BY_COMPLIANCE_RESULT_DONE_MESSAGE = "Update FW compliance result done event handler. tastID: {}, hostOIDs: {}";

    public UpdateFwByComplianceResultDoneEventHandler(
        final FwUpdateStateRepository fwUpdateStateRepository) {
        this.fwUpdateStateRepository = fwUpdateStateRepository;
    }

    /**
     * The bus may run this on several threads at once, because the only shared state is the
     * repository.
     */
    @AllowConcurrentEvents
    @Subscribe
    public void handle(UpdateFwByComplianceResultDoneEvent doneEvent) {
        final IStatusFutureTask<?> task = doneEvent.getTask();
        // "7 , ,8" parses to [7, 8]: blank pieces are filtered out after trimming, but any
        // non-integer piece throws NumberFormatException.
        final List<Integer> hostOIDs = Stream.of(task.getData(TASK_META_DATA_HOST_OBJECT_IDS).toString().split(","))
            .map(String::trim)
            .filter(hostOID -> !Strings.isNullOrEmpty(hostOID))
            .mapToInt(Integer::parseInt).boxed()
            .collect(Collectors.toList());
        final List<FwUpdateState> fwUpdateStatus = fwUpdateStateRepository.findByHostOIDs(hostOIDs);
        // Each returned record is updated in place and saved one at a time; hosts without a stored
        // record are not touched.
        fwUpdateStatus.stream()
            .map(fwUpdateState -> {
                fwUpdateState.setName(State.NULL);
                return fwUpdateState;
            })
            .forEach(fwUpdateStateRepository::saveOrUpdate);
        logger.debug(UPDATE_FW_BY_COMPLIANCE_RESULT_DONE_MESSAGE, task.getTaskId(), hostOIDs);
    }
}
