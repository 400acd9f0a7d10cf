/*
 * EventBus subscriber that creates a reminder for administrators whenever a firmware-compliance
 * update task starts, finishes or is canceled. Each handler picks a reminder type and severity and
 * passes the task to triggerReminder. That method reads the task's selected hosts and submitter,
 * skips tasks that have no hosts or were submitted by "System", and builds the reminder data from
 * the first host and the task id. Errors from the reminder interactor are logged as warnings
 * rather than thrown to the bus.
 */
package com.velvera.ssm.web.websocket.fwcompliance;

import com.google.common.collect.ImmutableMap;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.domain.fwmgt.listener.UpdateFwByComplianceResultCanceledEvent;
import com.velvera.ssm.domain.fwmgt.listener.UpdateFwByComplianceResultDoneEvent;
import com.velvera.ssm.domain.fwmgt.listener.UpdateFwByComplianceResultStartedEvent;
import com.velvera.ssm.domain.reminders.ReminderType;
import com.velvera.ssm.domain.reminders.SeverityEnum;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.usecase.reminder.createreminder.CreateReminderException;
import com.velvera.ssm.usecase.reminder.createreminder.CreateReminderInput;
import com.velvera.ssm.usecase.reminder.createreminder.CreateReminderInteractor;
import com.velvera.ssm.usecase.reminder.createreminder.CreateReminderOutput;
import com.velvera.ssm.usecase.usermanagement.RoleEnum;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateFwComplianceReminderEventHandler {

    private static Logger logger = LoggerFactory.getLogger(UpdateFwComplianceReminderEventHandler.class);
    /**
     * Keys of the reminder data map built in triggerReminder.
     */
    private static final String KEY_HOST_OID = "HostOID";
    private static final String KEY_HOST_NAME = "HostName";
    private static final String KEY_TASK_ID = "TaskID";
    private static final String NO_SELECTED_HOST_WARN_MSG = "There are no selected hosts in the task. Please ensure that hosts are selected and try again.";
    /**
     * The first placeholder receives the host address; the exception is the last argument.
     */
    private static final String CREATE_REMINDER_FAIL_WARN_MSG = "Failed to create a reminder by host {}. {}";

    private CreateReminderInteractor createReminderInteractor;

    public UpdateFwComplianceReminderEventHandler(CreateReminderInteractor createReminderInteractor) {
        this.createReminderInteractor = createReminderInteractor;
    }

    @AllowConcurrentEvents
    @Subscribe
    public void handle(UpdateFwByComplianceResultStartedEvent updateFwByComplianceResultStartedEvent) {
        logger.debug("UpdateFwComplianceReminderEventHandler got a started event.");
        IStatusFutureTask<?> task = updateFwByComplianceResultStartedEvent.getTask();
        // Starts are reported at INFO severity.
        triggerReminder(ReminderType.FW_COMPLIANCE_UPDATE_STATE_START, SeverityEnum.INFO, task);
    }

    @AllowConcurrentEvents
    @Subscribe
    public void handle(UpdateFwByComplianceResultDoneEvent updateFwByComplianceResultDoneEvent) {
        logger.debug("UpdateFwComplianceReminderEventHandler got a done event.");
        IStatusFutureTask<?> task = updateFwByComplianceResultDoneEvent.getTask();
        // Only a FINISHED status counts as success; any other status on a done event, such as a
        // failed run, becomes a CRITICAL failure reminder.
        if (StatusFutureTask.TaskStatus.FINISHED == task.getStatus()) {
            triggerReminder(ReminderType.FW_COMPLIANCE_UPDATE_STATE_DONE, SeverityEnum.OK, task);
        } else {
            triggerReminder(ReminderType.FW_COMPLIANCE_UPDATE_STATE_FAIL, SeverityEnum.CRITICAL, task);
        }
    }

    @AllowConcurrentEvents
    @Subscribe
    public void handle(UpdateFwByComplianceResultCanceledEvent updateFwByComplianceResultCanceledEvent) {
        logger.debug("UpdateFwComplianceReminderEventHandler got a canceled event.");
        IStatusFutureTask<?> task = updateFwByComplianceResultCanceledEvent.getTask();
        // Cancellations are reported at INFO, like starts.
        triggerReminder(ReminderType.FW_COMPLIANCE_UPDATE_STATE_CANCEL, SeverityEnum.INFO, task);
    }

    private CreateReminderInput generateCreateReminderInput(String reminderType, String severity, String targetRole, Map<String, Object> reminderData) {
        CreateReminderInput input = new CreateReminderInput();
        input.setReminderType(reminderType);
        input.setSeverity(severity);
        input.setTargetRole(targetRole);
        input.setReminderData(reminderData);
        return input;
    }

    /**
     * The host check runs before the submitter check, so a system task with no hosts still logs
     * the warning.
     */
    private void triggerReminder(ReminderType reminderType, SeverityEnum severity, IStatusFutureTask<?> task) {
        // Unchecked cast: a list with another element type fails only when the first element is
        // read.
        List<SsmViewHostdetail> hosts = (List<SsmViewHostdetail>) task.getData("selectedHosts");
        Object submittedBy = task.getData("user");
        if (hosts == null || hosts.isEmpty()) {
            logger.warn(NO_SELECTED_HOST_WARN_MSG);
            return;
        }

        // Tasks submitted by the system get no reminder.
        if (isSubmittedBySystem(submittedBy)) {
            return;
        }

        // String.valueOf turns the object id into text, so the map value is never null.
        String hostOID = String.valueOf(hosts.get(0).getHostObjectId());
        String hostName = Objects.toString(hosts.get(0).getHostName(), "");
        // Same conversion for the task id, which ImmutableMap.of would otherwise reject if it were
        // null.
        String taskID = String.valueOf(task.getTaskId());

        // Guava's ImmutableMap.of rejects null values, so a host with no name is given an empty
        // name above.
        Map<String, Object> reminderData = ImmutableMap.of(KEY_TASK_ID, taskID, KEY_HOST_OID, hostOID, KEY_HOST_NAME, hostName);
        // The enum constant names are passed as strings, and every reminder targets the
        // administrator role.
        CreateReminderInput input = generateCreateReminderInput(reminderType.name(), severity.name(), RoleEnum.ADMINISTRATOR.getName(), reminderData);
        CreateReminderOutput output = new CreateReminderOutput();
        try {
            createReminderInteractor.execute(input, output);
        } catch (CreateReminderException e) {
            // The warning names the first host by its address, not by the OID or name used in the
            // reminder data.
            logger.warn(CREATE_REMINDER_FAIL_WARN_MSG, hosts.get(0).getAddress(), e);
        }
    }

    private boolean isSubmittedBySystem(Object submittedBy) {
        // Objects.equals handles a missing "user" value, so a task with no submitter is not
        // treated as a system task and still gets a reminder.
        return Objects.equals("System", submittedBy);
    }
}
