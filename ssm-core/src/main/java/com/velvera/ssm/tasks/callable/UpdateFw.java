/*
 * Runs a firmware update on a BMC through its Redfish update service in two phases: upload the
 * image, then start the update. Each phase is tracked by polling a Redfish task. call() first gets
 * the task, update-service and system controllers and checks that the service offers a multipart
 * push URI and that the subclass's backup-image check passes. It then uploads, polls, verifies the
 * task state, starts the update, polls again and verifies again. Subclasses supply the version,
 * upload parameters, backup-image check, update polling and log writing. Progress and the text log
 * live in fields that getPercentage and getSummary read.
 */
package com.velvera.ssm.tasks.callable;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.intel.podm.common.types.TaskState;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.exception.InterruptedExceptionHandler;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.computersystem.SystemResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.firmware.UpdateFwServiceObject;
import com.velvera.ssm.redfish.firmware.UpdateFwServiceResourceController;
import com.velvera.ssm.redfish.firmware.UpdateParametersResource;
import com.velvera.ssm.redfish.response.ActionResponse;
import com.velvera.ssm.redfish.response.RedfishResponse;
import com.velvera.ssm.redfish.task.Task;
import com.velvera.ssm.redfish.task.TaskServiceController;
import com.velvera.ssm.tasks.IProgressCallable;
import com.velvera.ssm.tasks.callable.updatebios.exceptions.DetectUpdateArgsFailException;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Path;
import java.util.Optional;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class UpdateFw implements IProgressCallable<Void> {

    private static Logger logger = LoggerFactory.getLogger(UpdateFw.class);

    /**
     * Pause between task queries in the upload loop; subclasses can reuse it for their update
     * polling.
     */
    protected static final int POLLING_INTERVAL_MS = 5000;
    private static final String LOCATION_NOT_FOUND_MSG =
            "The location uri is not found in the response header.";

    protected static final String NOT_SUPPORT_ROT_MSG =
            "Backup image is not supported in non-RoT model.";
    protected static final String OPERATION_APPLY_TIME = "OnStartUpdateRequest";
    protected static final String REDFISH_NOT_SUPPORT_MSG =
            "Does not support %s for this redfish version. %s";

    protected final RedfishResourceControllerProvider redfishResourceProvider;
    protected final BMCCommandProvider bmcCmdProvider;
    protected final BmcInterfaceConfig bmcConfig;
    private final int timeout;
    protected long timeoutMillis;
    private final File image;

    protected TaskServiceController taskController;
    protected UpdateFwServiceResourceController updateServiceController;
    protected SystemResourceController systemController;
    protected Path workspacePath;

    /**
     * Set once in call() and used as the base of every timeout check, so the timeout covers upload
     * and update together rather than each phase.
     */
    protected long startTime;
    protected long endTime;
    protected boolean isUploadDone = false;
    protected boolean isUpdateDone = false;
    protected Task taskInfo;
    /**
     * Atomic because getPercentage can be read while call() is updating the value during polling.
     */
    protected AtomicInteger percentage;

    protected String cmdName;
    protected String firmwareVersion;
    /**
     * Only declared here; subclasses set it.
     */
    protected boolean isRoTHost;
    protected boolean backupImg;

    protected StringBuilder logBuilder;
    protected StringBuilder summary;

    /**
     * Id of the most recent Redfish task; getUpdateTaskId falls back to it when the update
     * response carries no Location.
     */
    private int taskId;

    protected UpdateFw(RedfishResourceControllerProvider redfishResourceProvider,
                       BMCCommandProvider bmcCmdProvider,
                       UpdateFwParams params) {
        this.redfishResourceProvider = redfishResourceProvider;
        this.bmcCmdProvider = bmcCmdProvider;
        this.bmcConfig = params.getBmcConfig();
        this.timeout = params.getTimeout();
        // Widened to long before multiplying, so large second counts cannot overflow int; for
        // example, a timeout of 600 gives 600000 ms.
        this.timeoutMillis = timeout * 1000L;
        this.image = params.getImage();
        startTime = 0;
        endTime = 0;
        taskInfo = null;
        this.percentage = new AtomicInteger(0);
        this.taskId = 0;
        this.logBuilder = new StringBuilder();
        // summary starts as the same builder object as logBuilder, so everything logged also
        // appears in getSummary until a failure replaces it with a copy.
        this.summary = logBuilder;
    }

    @Override
    public Void call() throws Exception {
        // Controllers are resolved on each run for this BMC and must exist before the support
        // checks, which query updateServiceController.
        taskController = redfishResourceProvider.provide(TaskServiceController.class, bmcConfig);
        updateServiceController =
                redfishResourceProvider.provide(
                        UpdateFwServiceResourceController.class,
                        bmcConfig
                );
        systemController = redfishResourceProvider.provide(SystemResourceController.class, bmcConfig);
        startTime = System.currentTimeMillis();
        try {
            // isFirmwareSupport also records firmwareVersion, which fills the second placeholder
            // of the error message.
            if (!isFirmwareSupport()) {
                throw new BMCCommandRequestException(
                        String.format(REDFISH_NOT_SUPPORT_MSG, cmdName, firmwareVersion));
            }
            if (!isBackupImgSupport()) {
                throw new BMCCommandRequestException(NOT_SUPPORT_ROT_MSG);
            }
            RedfishResponse<ActionResponse> response = uploadFileToBmc();
            CallableTaskUtil.logTaskInfomation(logBuilder, JsonUtil.toJson(response),
                    ">>> upload response");
            taskId = getUploadTaskId(response);
            pollingUploadStatus(taskId);
            CallableTaskUtil.logTaskInfomation(logBuilder, JsonUtil.toJson(taskInfo),
                    ">>> upload taskInfo");
            // Throws unless the upload task is COMPLETED or PENDING, so startUpdate is never sent
            // after a failed upload.
            checkTaskCompleted();

            // Reuses the response variable for the update action; its Location header identifies
            // the update task.
            response = updateServiceController.startUpdate();
            CallableTaskUtil.logTaskInfomation(logBuilder, JsonUtil.toJson(response),
                    ">>> update response");
            taskId = getUpdateTaskId(response);
            pollingUpdateStatus(taskId);
            CallableTaskUtil.logTaskInfomation(logBuilder, JsonUtil.toJson(taskInfo),
                    ">>> update taskInfo");

            // Applies the same state check to the update task before logSuccessMsg runs.
            checkTaskCompleted();
            logSuccessMsg();
        } catch (ResourceRequestException ex) {
            BMCCommandRequestException errorEx = CallableTaskUtil.convertException(ex);
            // Copies the text logged so far. Whatever logForErrorMsg then writes into logBuilder
            // no longer reaches getSummary.
            summary = new StringBuilder(summary.toString());
            CallableTaskUtil.logForErrorMsg(logBuilder, errorEx);
            throw errorEx;
        } catch (Exception ex) {
            summary = new StringBuilder(summary.toString());
            CallableTaskUtil.logForErrorMsg(logBuilder, ex);
            throw ex;
        } finally {
            // Runs on success and on failure. An IOException here is only logged, so it never
            // replaces the exception already being thrown.
            try {
                logToFile(logBuilder);
            } catch (IOException e) {
                logger.warn("Failed to log firmware update file.", e);
            }
            // Drops the log builder after it is written; summary keeps its own reference.
            logBuilder = null;
        }
        return null;
    }

    protected void logSuccessMsg() {}

    /**
     * Support is decided only by whether the update service advertises a multipart HTTP push URI.
     * The version is fetched first so it is available for the error message.
     */
    private boolean isFirmwareSupport()
            throws ResourceRequestException {
        firmwareVersion = getVersion();
        UpdateFwServiceObject updateObj = updateServiceController.getUpdateService();
        Optional<URI> updateUri = updateObj.getMultipartHttpPushUri();
        return updateUri.isPresent();
    }

    /**
     * Subclass check; returning false aborts call() with the RoT message.
     */
    protected abstract boolean isBackupImgSupport() throws ResourceRequestException;

    public String getSummary() {
        return summary.toString();
    }

    public int getPercentage() {
        return percentage.get();
    }

    public boolean isDone() {
        return isUpdateDone;
    }

    /**
     * Builds the subclass's upload parameters and logs them with the image's file name before
     * sending both to the update service.
     */
    private RedfishResponse<ActionResponse> uploadFileToBmc()
            throws IOException, ResourceRequestException, DetectUpdateArgsFailException {
        UpdateParametersResource uploadParams = createUploadParam();
        logParams(uploadParams, image, ">>> upload request params");
        return updateServiceController.upload(uploadParams, image);
    }

    protected abstract String getVersion();

    protected abstract UpdateParametersResource createUploadParam()
            throws DetectUpdateArgsFailException;

    /**
     * A fresh ObjectMapper serializes the parameters. A JsonProcessingException propagates and
     * aborts the run before the upload is sent.
     */
    private void logParams(UpdateParametersResource uploadParams, File image, String title)
            throws JsonProcessingException {
        ObjectMapper mapper = new ObjectMapper();
        String updateParamStr = mapper.writeValueAsString(uploadParams);
        this.logBuilder.append(title)
                .append(":")
                .append(System.lineSeparator())
                .append("uploadParams:")
                .append(updateParamStr)
                .append(System.lineSeparator())
                .append("image:")
                .append(image.getName())
                .append(System.lineSeparator());
    }

    protected abstract void logToFile(StringBuilder logBuilder) throws IOException;

    /**
     * Delegates to CallableTaskUtil to resolve the task id from the upload response.
     */
    protected int getUploadTaskId(RedfishResponse<ActionResponse> response)
            throws BMCCommandRequestException {
        logger.debug("fetch upload task id");
        return CallableTaskUtil.getTaskId(taskController, bmcConfig, response);
    }

    /**
     * If the update response has no Location and the last polled upload task ended PENDING, the
     * upload task's id is reused. Without a Location, any other state is an error.
     */
    protected int getUpdateTaskId(RedfishResponse<ActionResponse> response)
            throws BMCCommandRequestException {
        logger.debug("fetch update task id");
        Optional<URI> location = response.getLocation();
        if (!location.isPresent()) {
            if (taskInfo.getTaskState() == TaskState.PENDING) {
                return taskId;
            }
            throw new BMCCommandRequestException(LOCATION_NOT_FOUND_MSG);
        }
        return CallableTaskUtil.getTaskId(taskController, bmcConfig, location.get());
    }

    /**
     * Each pass first checks the overall timeout measured from startTime, then fetches the task.
     * It maps the task's percentage into 0 to 50, since upload is the first half; for example, 73
     * becomes 36 through integer division. The loop stops once the task reports an end time or is
     * PENDING; otherwise it sleeps and lets an interrupt propagate.
     */
    protected void pollingUploadStatus(final int taskId)
            throws ResourceRequestException, TimeoutException {
        while (!isUploadDone) {
            endTime = System.currentTimeMillis();
            CallableTaskUtil.checkTaskTimeout(startTime, endTime, timeoutMillis);
            taskInfo = taskController.getTaskById(taskId);
            // upload covers the first half of the overall progress
            int uploadPercentage =
                    0 + taskInfo.getPercentage() / 2;
            percentage.set(uploadPercentage);
            if (taskInfo.getEndTime().isPresent()
                    || taskInfo.getTaskState() == TaskState.PENDING) {
                isUploadDone  = true;
            } else {
                ThreadUtil.sleep(POLLING_INTERVAL_MS, InterruptedExceptionHandler.PROPAGATE_EXCEPTION);
            }
        }
    }

    protected abstract void pollingUpdateStatus(final int taskId)
            throws TimeoutException, ResourceRequestException;

    /**
     * COMPLETED and PENDING both count as success. Any other state throws with the task's first
     * message, or with the state name when the task has no messages.
     */
    protected void checkTaskCompleted()
            throws BMCCommandRequestException {
        switch (taskInfo.getTaskState()) {
            case COMPLETED:
            case PENDING:
                return;
            default:
                String errMsg = taskInfo.getMessages().isEmpty()
                        ? "Task ended in state " + taskInfo.getTaskState()
                        : taskInfo.getMessages().get(0).getMessage();
                throw new BMCCommandRequestException(errMsg);
        }
    }

    public void setWorkspacePath(Path workspacePath) {
        this.workspacePath = workspacePath;
    }

    public Path getWorkspacePath() {
        return workspacePath;
    }

    /**
     * Formats the last polled task's id, name, state and percentage, one per line.
     */
    protected String getTaskInfo() {
        StringBuilder builder = new StringBuilder();
        builder.append("task id : ").append(taskInfo.getId()).append(System.lineSeparator());
        builder.append("task name : ").append(taskInfo.getName()).append(System.lineSeparator());
        builder.append("task state : ").append(taskInfo.getTaskState())
                .append(System.lineSeparator());
        builder.append("percentage : ").append(taskInfo.getPercentage())
                .append("%")
                .append(System.lineSeparator());
        return builder.toString();
    }
}
