/*
 * Uploads a firmware image to the BMC through the Redfish multipart update service and follows the
 * Redfish task the upload creates. uploadFw is the main path: send the file, log the response, get
 * the task id, poll the task until it ends or reaches PENDING, log the final task, then reject any
 * state other than COMPLETED or PENDING. taskInfo and isUploadDone hold the polling state that
 * getPercentage, isUploadDone and getTaskInfo expose. checkFirmwareSupport is a separate precheck
 * that passes only when the update service advertises a multipart push URI.
 */
package com.velvera.ssm.tasks.callable;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.intel.podm.common.types.TaskState;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.exception.InterruptedExceptionHandler;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.firmware.UpdateFwServiceObject;
import com.velvera.ssm.redfish.firmware.UpdateFwServiceResourceController;
import com.velvera.ssm.redfish.firmware.UpdateParametersResource;
import com.velvera.ssm.redfish.response.ActionResponse;
import com.velvera.ssm.redfish.response.RedfishResponse;
import com.velvera.ssm.redfish.task.Task;
import com.velvera.ssm.redfish.task.TaskServiceController;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Optional;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadFwStepHelper {

   private static Logger logger = LoggerFactory.getLogger(UploadFwStepHelper.class);

   private static final int POLLING_INTERVAL_MS = 5000;

   private static final String REDFISH_NOT_SUPPORT_MSG = "Does not support %s for this redfish version. %s";

   private final BmcInterfaceConfig bmcConfig;
   private final long timeoutMillis;
   private final File image;
   private final TaskServiceController taskController;
   private final UpdateFwServiceResourceController updateServiceController;
   private final StringBuilder logBuilder;

   private Task taskInfo;
   private boolean isUploadDone = false;

   public UploadFwStepHelper(RedfishResourceControllerProvider redfishResourceProvider, UpdateFwParams params,
      StringBuilder logBuilder) {
      this.bmcConfig = params.getBmcConfig();
      // Seconds to milliseconds; the 1000L keeps the product in long arithmetic, e.g. 600 s
      // becomes 600000 ms.
      this.timeoutMillis = params.getTimeout() * 1000L;
      this.image = params.getImage();
      this.logBuilder = logBuilder;
      this.taskController = redfishResourceProvider.provide(TaskServiceController.class, bmcConfig);
      this.updateServiceController =
         redfishResourceProvider.provide(UpdateFwServiceResourceController.class, bmcConfig);

   }

   /**
    * The supplier is only evaluated when support is missing, to fill the error message.
    */
   public void checkFirmwareSupport(String cmdName, Supplier<String> fwVersionSupplier)
      throws ResourceRequestException, BMCCommandRequestException {
      if (!isFirmwareSupport()) {
         throw new BMCCommandRequestException(String.format(REDFISH_NOT_SUPPORT_MSG, cmdName, fwVersionSupplier.get()));
      }
   }

   private boolean isFirmwareSupport() throws ResourceRequestException {
      UpdateFwServiceObject updateObj = updateServiceController.getUpdateService();
      Optional<URI> updateUri = updateObj.getMultipartHttpPushUri();

      return updateUri.isPresent();
   }

   private RedfishResponse<ActionResponse> uploadFileToBmc(UpdateParametersResource uploadParams)
      throws IOException, ResourceRequestException {
      logParams(uploadParams, image, ">>> upload request params");

      return updateServiceController.upload(uploadParams, image);
   }

   private void logParams(UpdateParametersResource uploadParams, File image, String title)
      throws JsonProcessingException {
      // Serializes the upload parameters to JSON for the artifact log; a serialization failure
      // surfaces as JsonProcessingException, an IOException.
      ObjectMapper mapper = new ObjectMapper();
      String updateParamStr = mapper.writeValueAsString(uploadParams);
      logBuilder.append(title).append(":").append(System.lineSeparator())
         .append("uploadParams:").append(updateParamStr).append(System.lineSeparator())
         .append("image:").append(image.getName()).append(System.lineSeparator());
   }

   private int getUploadTaskId(RedfishResponse<ActionResponse> response) throws BMCCommandRequestException {
      logger.debug("fetch upload task id");
      return CallableTaskUtil.getTaskId(this.taskController, this.bmcConfig, response);
   }

   /**
    * startTime comes from the caller, so time spent before the upload also counts toward
    * timeoutMillis; the timeout check runs before each task fetch.
    */
   private void pollingUploadStatus(int taskId, long startTime) throws ResourceRequestException, TimeoutException {
      // isUploadDone is never reset, so a second uploadFw on the same helper skips polling and
      // reuses the last taskInfo.
      while (!isUploadDone) {
         long endTime = System.currentTimeMillis();
         CallableTaskUtil.checkTaskTimeout(startTime, endTime, timeoutMillis);

         this.taskInfo = taskController.getTaskById(taskId);
         // A set end time or a PENDING state both end polling; otherwise it sleeps 5000 ms, and an
         // interrupt during the sleep propagates.
         if (taskInfo.getEndTime().isPresent() || taskInfo.getTaskState() == TaskState.PENDING) {
            isUploadDone = true;
         } else {
            ThreadUtil.sleep(POLLING_INTERVAL_MS, InterruptedExceptionHandler.PROPAGATE_EXCEPTION);
         }
      }
   }

   private void checkTaskCompleted() throws BMCCommandRequestException {
      switch (taskInfo.getTaskState()) {
         case COMPLETED:
         case PENDING:
            break;
         default:
            // Prefers the first task message as the error text and falls back to the state name
            // when the task carries no messages.
            String errMsg = taskInfo.getMessages().isEmpty()
                  ? "Task ended in state " + taskInfo.getTaskState()
                  : taskInfo.getMessages().get(0).getMessage();
            throw new BMCCommandRequestException(errMsg);
      }
   }

   public void uploadFw(long startTime, UpdateParametersResource uploadParams) throws IOException,
      ResourceRequestException, BMCCommandRequestException, TimeoutException {

      RedfishResponse<ActionResponse> response = uploadFileToBmc(uploadParams);
      CallableTaskUtil.logTaskInfomation(logBuilder, JsonUtil.toJson(response), ">>> upload response");

      int taskId = getUploadTaskId(response);

      pollingUploadStatus(taskId, startTime);
      CallableTaskUtil.logTaskInfomation(logBuilder, JsonUtil.toJson(taskInfo), ">>> upload taskInfo");
      checkTaskCompleted();
   }

   public int getPercentage() {
      // Reports 0 until the first poll has stored a task.
      if (taskInfo != null) {
         return taskInfo.getPercentage();
      }
      return 0;
   }

   public boolean isUploadDone() {
      return isUploadDone;
   }

   public Task getTaskInfo() {
      return taskInfo;
   }

}
