/*
 * Drives a BIOS update through Redfish and BMC commands, then waits for the host to finish POST.
 * startUpdate triggers the update action, takes the task id from the response Location header or
 * from the upload task, polls that task until it has an end time, and then requires a COMPLETED
 * state at 100 percent. The latest task snapshot lives in taskInfo, which each poll overwrites and
 * getPercentage and getTaskInfo expose; isUpdateDone turns true only after the completion check
 * passes. waitPostComplete polls the system BootProgress and falls back to waiting for an external
 * event. Every wait measures time from a caller-supplied start time rather than from its own call.
 */
package com.velvera.ssm.tasks.callable.updatebios;

import com.intel.podm.common.types.BootProgressType;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.TaskState;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.updatefw.GetUpdateBiosArgsCommand;
import com.velvera.ssm.bmc.updatefw.UpdateBiosArguments;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.exception.InterruptedExceptionHandler;
import com.velvera.ssm.externalevent.ExternalEvent;
import com.velvera.ssm.externalevent.RedfishEventParser;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.computersystem.SystemResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.firmware.UpdateFwServiceResourceController;
import com.velvera.ssm.redfish.manager.ManagerResourceController;
import com.velvera.ssm.redfish.response.ActionResponse;
import com.velvera.ssm.redfish.response.RedfishResponse;
import com.velvera.ssm.redfish.task.Message;
import com.velvera.ssm.redfish.task.Task;
import com.velvera.ssm.redfish.task.TaskServiceController;
import com.velvera.ssm.tasks.callable.CallableTaskUtil;
import com.velvera.ssm.tasks.callable.UpdateFwParams;
import com.velvera.ssm.tasks.callable.updatebios.exceptions.DetectUpdateArgsFailException;
import com.velvera.ssm.tasks.callable.updatebios.exceptions.PostIsNotCompleteException;
import com.velvera.ssm.tasks.callable.updatebios.exceptions.UpdateBiosFailedWhenTaskDoneException;
import com.velvera.ssm.web.externalevent.TaskExternalEventListener;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Path;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A class that is used to manage BIOS update combining multiple operations, such as start, wait, check state and other. All are
 * specific for UpdateBios task
 */
public class UpdateBiosStepHelper {

    private static Logger logger = LoggerFactory.getLogger(UpdateBiosStepHelper.class);

    private static final int ONE_HUNDRED_PERCENT = 100;
    /**
     * Shared by task polling and boot-progress polling, so changing it alters both loops.
     */
    private static final int POLLING_INTERVAL_MS = 5_000;


    /**
     * Pause between retries of a failed task fetch; it is static and not final, so it is shared by
     * every instance.
     */
    private static int waitMiliSeconds = (int) TimeUnit.SECONDS.toMillis(10);

    private final BmcInterfaceConfig bmcConfig;
    /**
     * Whole update budget in milliseconds, measured from the caller's start time; for example, a
     * 600 s timeout gives 600000.
     */
    private final long timeoutMillis;

    private final TaskServiceController taskController;
    private final UpdateFwServiceResourceController updateServiceController;
    private final RedfishResourceControllerProvider redfishResourceProvider;

    private final BMCCommandProvider bmcCmdProvider;
    private final StringBuilder logBuilder;
    private final RedfishEventParser eventParser;
    private final SystemResourceController systemResourceController;

    /**
     * Null until the first successful poll; each later fetch replaces it with a fresh snapshot.
     */
    private Task taskInfo;

    private boolean isUpdateDone = false;

    public UpdateBiosStepHelper(RedfishResourceControllerProvider redfishResourceProvider, BMCCommandProvider bmcCmdProvider,
                                UpdateFwParams params, StringBuilder logBuilder) {
        // Leaves the event parser null; waitForRebootSuccessEvent passes that parser to the
        // predicate builder.
        this(redfishResourceProvider, bmcCmdProvider, params, logBuilder, null);
    }

    public UpdateBiosStepHelper(RedfishResourceControllerProvider redfishResourceProvider, BMCCommandProvider bmcCmdProvider,
                                UpdateFwParams params, StringBuilder logBuilder, RedfishEventParser eventParser) {
        this.bmcConfig = params.getBmcConfig();
        // Multiplying by 1000L widens to long before the product is formed, so large second counts
        // do not wrap as int.
        this.timeoutMillis = params.getTimeout() * 1000L;
        this.logBuilder = logBuilder;
        this.bmcCmdProvider = bmcCmdProvider;

        this.redfishResourceProvider = redfishResourceProvider;
        this.taskController = redfishResourceProvider.provide(TaskServiceController.class, bmcConfig);

        this.updateServiceController = redfishResourceProvider.provide(UpdateFwServiceResourceController.class, bmcConfig);
        this.eventParser = eventParser;
        this.systemResourceController = redfishResourceProvider.provide(SystemResourceController.class, bmcConfig);
    }
    /**
     * Starts the BIOS update and waits for its task to complete.
     */
    public void startUpdate(long startTime, Task uploadTaskInfo) throws ResourceRequestException, BMCCommandRequestException, TimeoutException, UpdateBiosFailedWhenTaskDoneException {

        // Start the update.
        RedfishResponse<ActionResponse> response = updateServiceController.startUpdate();

        // Records the raw action response in the task log before the task id is parsed from it.
        CallableTaskUtil.logTaskInfomation(logBuilder, JsonUtil.toJson(response), ">>> update response");

        int updateTaskId = getUpdateTaskId(response, uploadTaskInfo);

        // Polling and wait for the given task complete.
        pollingUpdateStatus(startTime, updateTaskId);

        // The snapshot logged here already has an end time, because polling stops only then.
        CallableTaskUtil.logTaskInfomation(logBuilder, JsonUtil.toJson(this.taskInfo), ">>> update taskInfo");

        checkTaskCompleted(startTime, updateTaskId);
    }

    /**
     * Ends either when the task reports an end time or when pollingTaskInfoById throws
     * TimeoutException; an interrupt during the sleep propagates out.
     */
    public void pollingUpdateStatus(long startTime, int updateTaskId) throws ResourceRequestException, TimeoutException {
        boolean isDone = false;
        while (!isDone) {
            // Wait for update task complete
            // This action will change 'taskInfo' to newest task information.
            pollingTaskInfoById(startTime, updateTaskId);

            // Uses the end time rather than the state, so failed tasks also stop the loop and are
            // then judged by checkTaskCompleted.
            if (this.taskInfo.getEndTime().isPresent()) {
                isDone = true;
            } else {
                // Wait 5 seconds and then get next status.
                ThreadUtil.sleep(POLLING_INTERVAL_MS, InterruptedExceptionHandler.PROPAGATE_EXCEPTION);
            }
        }
    }

    private void pollingTaskInfoById(long startTime, int updateTaskId) throws ResourceRequestException, TimeoutException {
        long endTime = System.currentTimeMillis();
        logger.debug("{}", endTime - startTime);
        // The budget is checked once per poll, before the retries, so up to two 10 s retry waits
        // can run past it.
        CallableTaskUtil.checkTaskTimeout(startTime, endTime, timeoutMillis);

        int maxAttemps = 3;
        // The counter moves only in the catch. Trace: fetch 1 fails, counter 2, sleep; fetch 2
        // fails, counter 3, sleep; fetch 3 fails, counter 4, exception rethrown. That is three
        // fetches and two waits at most.
        for (int currentAttemps = 1;  currentAttemps <= maxAttemps;) {
            try {
                this.taskInfo = taskController.getTaskById(updateTaskId);
                break;
            } catch (ResourceRequestException e) {
                currentAttemps++;
                if (currentAttemps <= maxAttemps) {
                    ThreadUtil.sleep(waitMiliSeconds);
                } else {
                    throw e;
                }
            }
        }
    }

    private int getUpdateTaskId(RedfishResponse<ActionResponse> response, Task uploadTaskInfo) throws BMCCommandRequestException {
        logger.debug("fetch update task id");
        Optional<URI> location = response.getLocation();
        // With no Location header and a still-PENDING upload task, the upload task's id is reused;
        // parseInt needs that id to be numeric.
        if (!location.isPresent() && uploadTaskInfo.getTaskState() == TaskState.PENDING) {
            return Integer.parseInt(uploadTaskInfo.getId());
        }
        // Without a Location header and no pending upload task, there is nothing to poll.
        if (!location.isPresent()) {
            throw new BMCCommandRequestException("The location uri is not found in the response header.");
        }

        return CallableTaskUtil.getTaskId(taskController, bmcConfig, location.get());
    }

    /**
     * Needs taskInfo set by a prior poll; on a null snapshot this would fail before any state
     * check.
     */
    public void checkTaskCompleted(long startTime, int updateTaskId) throws TimeoutException, ResourceRequestException, UpdateBiosFailedWhenTaskDoneException {
        if (TaskState.COMPLETED == taskInfo.getTaskState()) {
            // If the task state is completed, keep polling the task until the percentage becomes 100.
            while (ONE_HUNDRED_PERCENT != taskInfo.getPercentage()) {
                pollingTaskInfoById(startTime, updateTaskId);
            }
            isUpdateDone = true;
        } else {
            // Prefers the task's first message as the error text and falls back to naming the
            // final state when there are none.
            throw new UpdateBiosFailedWhenTaskDoneException(taskInfo.getMessages().isEmpty()
                    ? "Update BIOS task ended in state " + taskInfo.getTaskState()
                    : taskInfo.getMessages().get(0).getMessage());
        }
    }

    /**
     * Returns 0 before the first poll, so progress readers need no null check.
     */
    public int getPercentage() {
        if (taskInfo != null) {
            return taskInfo.getPercentage();
        } else {
            return 0;
        }
    }

    public boolean isUpdateDone() {
        return isUpdateDone;
    }

    public Task getTaskInfo() {
        return taskInfo;
    }

    /**
     * A null result counts as failure, and BMC request errors are wrapped into the same exception
     * type for callers.
     */
    public UpdateBiosArguments detectUpdateArgs() throws DetectUpdateArgsFailException {
        GetUpdateBiosArgsCommand cmd = bmcCmdProvider.createCommand(bmcConfig, GetUpdateBiosArgsCommand.class);
        UpdateBiosArguments args;
        try {
            args = cmd.getUpdateBiosArgs();
            if (args == null) {
                throw new DetectUpdateArgsFailException("Failed to detect Update BIOS parameters on this Host.");
            }
        } catch (BMCCommandRequestException ex) {
            throw new DetectUpdateArgsFailException(ex);
        }

        return args;
    }

    public String getVersion() {
        // Controllers are requested on each call here instead of reusing the fields.
        ManagerResourceController managerController = redfishResourceProvider.provide(ManagerResourceController.class,
                bmcConfig);

        SystemResourceController systemController = redfishResourceProvider.provide(SystemResourceController.class,
                bmcConfig);

        try {
            return String.format("The BMC version: %s, the BIOS version: %s.", managerController.getFirmwareVersion(),
                    systemController.getBiosVersion());
        } catch (ResourceRequestException ex) {
            logger.debug("Fail to get fw version. ex: {}", ex.getMessage(), ex);
            // Gives an empty string on failure, so a version lookup never aborts the caller.
            return "";
        }
    }

    public void logToFile(StringBuilder sb, Path workspacePath) throws IOException {
        // Prepare logs of the BIOS updating.
        // Generate the update BIOS log file.
        Path logPath = CallableTaskUtil.generateLogPath("UpdateBiosLog", bmcConfig, workspacePath);
        logger.debug("logPath: {}", logPath);

        CallableTaskUtil.logToFile(logPath, sb);
    }

    public void waitPostComplete(
            TaskExternalEventListener externalEventlistener,
            long startTime,
            int waitBootProgressTimeout,
            int waitRebootSuccessEventTimeout,
            boolean isSupportedPostCompleted) throws PostIsNotCompleteException {
        // BootProgress is tried first; if it times out, the event wait gets the same start time,
        // so it only has whatever budget is left.
        if (isSupportedPostCompleted) {
            try {
                waitForBootProgressCompleted(startTime, waitBootProgressTimeout);
            } catch (PostIsNotCompleteException e) {
                waitForRebootSuccessEvent(externalEventlistener, startTime, waitRebootSuccessEventTimeout);
            }
        } else {
            waitForRebootSuccessEvent(externalEventlistener, startTime, waitRebootSuccessEventTimeout);
        }
    }

    private void waitForBootProgressCompleted(long taskStartTime, int waitBootProgressTimeOut) throws PostIsNotCompleteException {
        // Counted from the task start, not from this call. For example, with a 1200 s limit and
        // 900 s already spent on the update, about 300 s of polling remain.
        long waitBootProgressTimeOutMillis = waitBootProgressTimeOut * 1000L;
        int interval = POLLING_INTERVAL_MS;
        while (System.currentTimeMillis() - taskStartTime < waitBootProgressTimeOutMillis) {
            try {
                Ref<BootProgressType> bootProgressRef = getBootProgress();
                // Only the hardware-initialization-complete state ends the wait; an unassigned
                // value or any other state keeps polling.
                if (bootProgressRef.isAssigned()
                        && bootProgressRef.get() == BootProgressType.SYSTEM_HARDWARE_INITIALIZATION_COMPLETE)
                    return;
                else {
                    ThreadUtil.sleep(interval, InterruptedExceptionHandler.PROPAGATE_EXCEPTION);
                }

            } catch (ResourceRequestException e) {
                // Request failures count as transient and are retried after the same interval
                // until time runs out.
                ThreadUtil.sleep(interval, InterruptedExceptionHandler.PROPAGATE_EXCEPTION);
            }
        }
        throw new PostIsNotCompleteException("Failed to wait BootProgress completed");
    }

    private void waitForRebootSuccessEvent(TaskExternalEventListener externalEventlistener,
                                          long taskStartTime,
                                          int waitTimeout) throws PostIsNotCompleteException {
        // The predicate is built from a message-id pattern ending in FileUploaded and the
        // "fullsmbios" string.
        final Predicate<ExternalEvent> predicate = CallableTaskUtil.createMatchEventPredicate(
                eventParser,
                ".+\\.(FileUploaded)",
                "fullsmbios");

        ThreadUtil.sleep(1 * 1000L);

        int waitEventTimeoutSec = waitTimeout;
        // The cast applies to the millisecond difference before the division. For example, 125700
        // ms elapsed gives 125 s, and a 600 s timeout then leaves 475 s to wait.
        int taskDuration = (int) (System.currentTimeMillis() - taskStartTime) / 1000;
        int maxSecForWaitingEvent = waitEventTimeoutSec - taskDuration;
        // The result of waitFor is not used; the outcome is decided only by the elapsed-time check
        // below.
        externalEventlistener.waitFor(predicate, maxSecForWaitingEvent, TimeUnit.SECONDS);
        long endTime = System.currentTimeMillis();
        try {
            // If the whole wait since the task start exceeds the timeout, it becomes
            // PostIsNotCompleteException; returning within the budget counts as success.
            CallableTaskUtil.checkTaskTimeout(taskStartTime, endTime, waitEventTimeoutSec * 1000L);
        } catch (TimeoutException e) {
            throw new PostIsNotCompleteException (e.getMessage());
        }

    }

    private Ref<BootProgressType> getBootProgress () throws ResourceRequestException {
        return systemResourceController.getSystemResource().getBootProgress().getLastState();
    }

    /**
     * Support means the BMC reports an assigned last BootProgress state; a failed request is
     * logged and treated as unsupported.
     */
    public boolean isSupportedPostCompleted() {
        try {
            return systemResourceController.getSystemResource().getBootProgress().getLastState().isAssigned();
        } catch (ResourceRequestException e) {
            logger.warn("Failed to get BootProgress");
        }

        return false;
    }

}
