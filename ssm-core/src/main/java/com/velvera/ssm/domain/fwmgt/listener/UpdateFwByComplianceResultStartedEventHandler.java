/*
 * Marks each host in a started task as UPDATING and, for updates a user started by hand, switches
 * off that host's scheduled firmware-update-by-compliance settings. For each host ID in the task's
 * "selectedHostOids" data, handle saves a new FwUpdateState that holds the task ID as a string. If
 * the task's "user" data is not "System", disableScheduledSetting finds the matching schedule
 * settings, saves each one as disabled, and then asks the TaskScheduler to cancel it.
 */
package com.velvera.ssm.domain.fwmgt.listener;

import com.google.common.base.Strings;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.velvera.ssm.domain.fwmgt.compliance.FwUpdateState;
import com.velvera.ssm.domain.fwmgt.compliance.State;
import com.velvera.ssm.domain.tasks.scheduler.ScheduledTaskSetting;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.repository.fwmgt.FwUpdateStateRepository;
import com.velvera.ssm.repository.tasks.scheduler.ScheduledTaskSettingRepository;
import com.velvera.ssm.repository.tasks.scheduler.TypeIDEnum;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.usecase.scheduler.TaskScheduler;
import com.velvera.ssm.usecase.scheduler.TaskSchedulerException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;

public class UpdateFwByComplianceResultStartedEventHandler {

    private static Logger logger = LoggerFactory.getLogger(UpdateFwByComplianceResultStartedEventHandler.class);

    private final FwUpdateStateRepository fwUpdateStateRepository;

    private final ScheduledTaskSettingRepository scheduledTaskSettingRepository;

    private final TaskScheduler taskScheduler;

    public UpdateFwByComplianceResultStartedEventHandler(
        final FwUpdateStateRepository fwUpdateStateRepository,
        final ScheduledTaskSettingRepository scheduledTaskSettingRepository,
        final TaskScheduler taskScheduler) {
        this.fwUpdateStateRepository = fwUpdateStateRepository;
        this.scheduledTaskSettingRepository = scheduledTaskSettingRepository;
        this.taskScheduler = taskScheduler;
    }

    @AllowConcurrentEvents
    @Subscribe
    public void handle(UpdateFwByComplianceResultStartedEvent startEvent) {
        final IStatusFutureTask<?> task = startEvent.getTask();
        // IDs stay strings here: the string is parsed per host when the state is built, but passed
        // unparsed into the schedule query.
        final List<String> hostOIDs = Stream.of(task.getData("selectedHostOids").toString().split(","))
            .map(String::trim)
            .filter(hostOID -> !Strings.isNullOrEmpty(hostOID))
            .collect(Collectors.toList());

        // Read once outside the loop, because the same submitter decides the schedule handling for
        // every host.
        final Object submittedBy = task.getData("user");
        hostOIDs.forEach(oid -> {
            // Hosts are handled in list order, so if a later ID is non-numeric, the earlier hosts
            // are already marked UPDATING and their schedules already disabled.
            fwUpdateStateRepository.saveOrUpdate(
                new FwUpdateState(Integer.parseInt(oid), State.UPDATING, String.valueOf(task.getTaskId())));
            if (!this.isSubmittedByTaskScheduler(submittedBy)){
                this.disableScheduledSetting(oid);
            }
        });
    }

    /**
     * Queries settings by target resource ID and the update-FW-by-compliance type ID. Each match
     * is saved disabled before it is cancelled, so if the cancel fails the setting still stays
     * disabled.
     */
    private void disableScheduledSetting(final String hostOID){
        final Map<String, Object> queries = new HashMap<>();
        queries.put("targetResourceObjectIds", hostOID);
        queries.put("taskTypeId", TypeIDEnum.UPDATE_FW_BY_COMPLIANCE_RESULT_ID.getValue());

        QueryRequest request = new QueryRequest();
        request.addQueries(queries);
        final Page<ScheduledTaskSetting> scheduledTaskSettingPage = scheduledTaskSettingRepository
                .findAll(request);

        scheduledTaskSettingPage.getContent().forEach(scheduledTaskSetting -> {
            scheduledTaskSetting.setIsEnabled(false);
            scheduledTaskSettingRepository.save(scheduledTaskSetting);
            this.cancelScheduledTask(scheduledTaskSetting);
        });

    }

    /**
     * A failed cancel is logged as a warning and not thrown again, so the remaining settings and
     * hosts still get processed.
     */
    private void cancelScheduledTask(final ScheduledTaskSetting scheduledTaskSetting){
        try {
            taskScheduler.cancel(scheduledTaskSetting);
        } catch (TaskSchedulerException e) {
            logger.warn("Failed to cancel scheduled task setting. settingID={}, erorr={}", scheduledTaskSetting, e);
        }
    }

    /**
     * Literal comparison with "System": a null or non-String value returns false, so schedules are
     * disabled whenever the submitter is missing.
     */
    private boolean isSubmittedByTaskScheduler(Object submittedBy){
        return Objects.equals("System", submittedBy);
    }
}
