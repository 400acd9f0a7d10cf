/*
 * Starts a Redfish secure erase on one drive slot, then polls the BMC task service every five
 * seconds until the returned task ends or the timeout passes. call() gets a task id, and
 * pollingStatus loops through queryTaskInfo and checkTaskCompleted. The latest Task snapshot and
 * its percentage are kept in fields that getSummary and getPercentage read, possibly from other
 * threads. Each failure is written to a separate error log and rethrown, mostly wrapped as
 * BMCCommandRequestException. Whatever the outcome, the task summary is written to a log file that
 * is also exposed as a task artifact, provided at least one poll succeeded.
 */
package com.velvera.ssm.tasks.callable;

import com.intel.podm.common.types.TaskState;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.exception.InterruptedExceptionHandler;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.storage.SecureEraseFailException;
import com.velvera.ssm.redfish.storage.SecureEraseIsInProgressException;
import com.velvera.ssm.redfish.storage.StorageResourceController;
import com.velvera.ssm.redfish.task.Message;
import com.velvera.ssm.redfish.task.Task;
import com.velvera.ssm.redfish.task.TaskServiceController;
import com.velvera.ssm.tasks.IProgressCallable;
import com.velvera.ssm.tasks.TaskArtifactAware;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Callable to instantiate and invoke secure erase on a StorageResourceController.
 */
public class SecureEraseCallable implements IProgressCallable<Void>, TaskArtifactAware {

  /**
   * Pause between status queries while the task has not yet ended.
   */
  private static final int POLLING_INTERVAL_MS = 5 * 1000;
  private static final String SECURE_ERASE = "SecureErase";
  private static final String SECURE_ERASE_ERROR = "SecureEraseError";
  // Percentage of progress when completing the task.
  private static final int ONE_HUNDRED_PERCENT = 100;
  private int controllerId;
  private int enclosureId;
  private int slotId;
  /**
   * Overall limit measured from the start of call(), covering the erase request and every poll;
   * the factory passes seconds times 1000.
   */
  private long timeoutMillis;
  private volatile int percentage;
  /**
   * Set only when the BMC reports a fully completed task; it ends the polling loop and is what
   * isDone() reports.
   */
  private AtomicBoolean isDone;
  private StorageResourceController secureEraseController;
  private TaskServiceController statusController;
  /**
   * Latest snapshot from the task service; it stays null until the first successful poll, which
   * keeps getSummary empty.
   */
  private Task taskInfo;
  private BmcInterfaceConfig bmcConfig;
  /**
   * Filled in call()'s finally block with the summary log path, so it stays empty until a summary
   * has been written.
   */
  private List<Path> artifactPath;
  private List<String> artifactNames;
  private Path workspacePath;

  /**
   * Public constructor accepting necessary parameters for secure erase.
   *
   * @param controllerId storage controller ID
   * @param enclosureId storage enclosure ID
   * @param slotId storage slot ID
   * @param timeoutMillis Milliseconds after which request will automatically be failed.
   * @param bmcConfig config of controller.
   * @param secureEraseController Redfish command codifying secure erase
   */
  public SecureEraseCallable(int controllerId,
                              int enclosureId,
                              int slotId,
                              long timeoutMillis,
                              BmcInterfaceConfig bmcConfig,
                              StorageResourceController secureEraseController,
                              TaskServiceController statusController,
                              Path workspacePath) {
    this.controllerId = controllerId;
    this.enclosureId = enclosureId;
    this.slotId = slotId;
    this.timeoutMillis = timeoutMillis;
    this.bmcConfig = bmcConfig;
    this.isDone = new AtomicBoolean(false);
    this.percentage = 0;
    this.secureEraseController = secureEraseController;
    this.statusController = statusController;
    this.taskInfo = null;
    this.artifactPath = new ArrayList<>();
    this.artifactNames = new ArrayList<>();
    this.workspacePath = workspacePath;
  }

  /**
   * Invoke the storage secure erase Redfish command.
   *
   * @return null on successful completion. Throws on error.
   */
  @Override
  public Void call() throws Exception {
    // Taken before the erase request, so the timeout also counts the time the request itself
    // takes.
    long startTime = System.currentTimeMillis();
    StringBuilder logBuilder = new StringBuilder();
    try {
      int taskId = secureEraseController.secureErase(controllerId, enclosureId, slotId);
      pollingStatus(startTime, taskId);

    } catch (SecureEraseFailException | 
             SecureEraseIsInProgressException e) { 
      // Both erase-specific failures, including the one thrown when the task ends in a state other
      // than COMPLETED, are written to the error log and wrapped with the BMC config.
      logError(e);
      throw BMCCommandRequestException.as(bmcConfig, e);
      
    } catch (ResourceRequestException ex) { 
      logError(ex);
      // Redfish request failures are translated by the mapper; timeouts and all other exceptions
      // are rethrown unchanged after logging.
      throw BmcCmdRequestExceptionMapper.map(bmcConfig, ex); 
      
    } catch (Exception e) {
      logError(e);
      throw e;
      
    } finally {
     // Runs on success and on failure, so a task that was polled but then failed still leaves its
     // last known state on disk.
     logSummaryAsArtifact(logBuilder);
    }

    return null;
  }

  private void logSummaryAsArtifact(StringBuilder logBuilder) throws IOException {
    // The summary is empty while taskInfo is null, for example when secureErase itself threw; then
    // no file or artifact is recorded.
    if (!getSummary().isEmpty()) {
      Path logPath = CallableTaskUtil.generateLogPath(SECURE_ERASE, bmcConfig, workspacePath);

      this.artifactPath.add(logPath);
      this.artifactNames.add(logPath.getFileName().toString());
      // logBuilder holds nothing before this append, so the file contains only the summary text.
      logBuilder.append(getSummary());
      CallableTaskUtil.logToFile(logPath, logBuilder);
    }
  }

  /**
   * Writes each error to its own file under the SecureEraseError prefix, separate from the summary
   * log.
   */
  private void logError(Exception ex) throws IOException {
    StringBuilder errorBuilder = new StringBuilder();
    CallableTaskUtil.logForErrorMsg(errorBuilder, ex);
    Path errorLogPath = CallableTaskUtil.generateLogPath(SECURE_ERASE_ERROR, bmcConfig,
            workspacePath);
    CallableTaskUtil.logToFile(errorLogPath, errorBuilder);
  }

  /**
   * Retrieve Task Information, after executing the secure erase operation.
   */
  public String getSummary() {
    return this.taskInfo == null ? "" : getTaskInfo();
  }

  private String getTaskInfo() {
    StringBuilder builder = new StringBuilder();
    builder.append("task id : ")
        .append(this.taskInfo.getId())
        .append(System.lineSeparator());
    builder.append("task name : ")
        .append(this.taskInfo.getName())
        .append(System.lineSeparator());
    builder.append("task state : ")
        .append(this.taskInfo.getTaskState())
        .append(System.lineSeparator());
    // Reports the percentage from the latest poll, not a value computed here.
    builder.append("percentage : ")
        .append(this.percentage)
        .append("%")
        .append(System.lineSeparator());
    return builder.toString();
  }

  /**
   * Return the progress of the secure erase task as last reported by the BMC.
   *
   * @return the completion percentage.
   */
  public int getPercentage() {
    return percentage;
  }

  private void pollingStatus(long startTime, int updateTaskId) 
      throws ResourceRequestException, TimeoutException, SecureEraseFailException {
    // Each round queries first and only then decides; the loop exits through isDone or through an
    // exception from either step.
    while (!isDone.get()) {
      queryTaskInfo(startTime, updateTaskId);
      checkTaskCompleted();
    }
  }

  private void queryTaskInfo(long startTime, int updateTaskId) 
      throws TimeoutException, ResourceRequestException {
    long endTime = System.currentTimeMillis();
    // Checked before every query, so a task that never ends stops with a TimeoutException instead
    // of being polled forever.
    CallableTaskUtil.checkTaskTimeout(startTime, endTime, timeoutMillis);

    this.taskInfo = statusController.getTaskById(updateTaskId);
    this.percentage = this.taskInfo.getPercentage();
  }

  private void checkTaskCompleted() 
      throws SecureEraseFailException {
    if (isTaskFinished()) {
      this.isDone.set(true);
    } else if (isTaskStateNotComplete()) {
      // Uses the first task message as the error text when the BMC supplies any; otherwise the
      // text names the final state.
      String errMsg = this.taskInfo.getMessages().isEmpty()
          ? "Secure erase task ended in state " + this.taskInfo.getTaskState()
          : this.taskInfo.getMessages().get(0).getMessage();
      throw new SecureEraseFailException(errMsg);
    } else {
      // Reached while the task has no end time, and also when it ended COMPLETED but reported
      // under 100 percent. For example, an end time with COMPLETED at 95 percent keeps polling
      // until another branch applies or the timeout hits.
      ThreadUtil.sleep(POLLING_INTERVAL_MS, InterruptedExceptionHandler.PROPAGATE_EXCEPTION);
    }
  }

  /**
   * All three conditions must hold: an end time plus COMPLETED plus exactly 100 percent is the
   * only success signal.
   */
  private boolean isTaskFinished() {
    return this.taskInfo.getEndTime().isPresent()
        && TaskState.COMPLETED == this.taskInfo.getTaskState()
        && ONE_HUNDRED_PERCENT == this.taskInfo.getPercentage();
  }

  /**
   * An ended task in any state other than COMPLETED counts as failed, whatever its percentage.
   */
  private boolean isTaskStateNotComplete() {
    return this.taskInfo.getEndTime().isPresent()
        && TaskState.COMPLETED != this.taskInfo.getTaskState();
  }

  public boolean isDone() {
    return isDone.get();
  }

  @Override
  public List<Path> getArtifactPaths() {
    // Returns the live list that the summary logging appends to.
    return artifactPath;
  }

  @Override
  public List<String> getArtifactNames() {
    return artifactNames;
  }
}
