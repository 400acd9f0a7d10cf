package com.velvera.ssm.tasks.callable;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.chassis.ClearIntrusionCommand;
import com.velvera.ssm.redfish.task.Task;
import com.velvera.ssm.tasks.IProgressCallable;

import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the logic to reset chassis intrusion.
 *
 * <p>
 * This class implements the `IProgressCallable<Void>` interface to perform the task 
 * of resetting the chassis intrusion status via BMC commands. It tracks progress, logs
 * the process details, and allows retrieval of a task summary and progress percentage.
 * </p>
 */
public class ResetChassisIntrusionImplementor implements IProgressCallable<Void> {
  private static Logger logger = LoggerFactory.getLogger(ResetChassisIntrusionImplementor.class);

  private static final String RESET_CHASSIS_INTRUSION_TITLE = ">>> Reset Chassis Intrusion";
  private static final String RESET_CHASSIS_INTRUSION_SUCCESS =
      "Reset Chassis Intrusion successfully.";
  private static final String LOG_PREFIX = "ResetChassisIntrusion";
  private final BMCCommandProvider cmdProvider;
  private final BmcInterfaceConfig bmcConfig;
  private Path workspacePath;
  protected Task taskInfo;
  /**
   * Volatile so that getPercentage, called from another thread, sees updates made inside call.
   */
  protected volatile int percentage;
  /**
   * Created once per instance and appended to on each call, so repeated runs accumulate in one
   * summary.
   */
  private StringBuilder mSummary;

  public ResetChassisIntrusionImplementor(BMCCommandProvider cmdProvider, BmcInterfaceConfig bmcConfig) {
    this.cmdProvider = cmdProvider;
    this.bmcConfig = bmcConfig;
    this.mSummary = new StringBuilder();
  }

  /**
   * Executes the reset chassis intrusion task, interacting with the BMC via commands.
   *
   * <p>
   * This method logs the task's progress, calls the appropriate commands to clear
   * the chassis intrusion status, and logs the summary. It updates the progress 
   * percentage and generates logs for success or failure.
   * </p>
   *
   * @return A {@code null} result upon successful completion.
   * @throws Exception if any error occurs during the task execution.
   */
  @Override
  public Void call() throws Exception {
    StringBuilder logBuilder = new StringBuilder();

    CallableTaskUtil.logTaskInfomationForMultiStringBuidler(null, 
        RESET_CHASSIS_INTRUSION_TITLE, logBuilder, mSummary);
    // Reset at the start of each run. It stays 0 if the command throws, because 100 is set only
    // after the try block.
    this.percentage = 0;

    try {
      ClearIntrusionCommand command = 
          cmdProvider.createCommand(bmcConfig, ClearIntrusionCommand.class);
      command.setBMCInterfaceConfig(bmcConfig);
      command.clearIntrusion();
      CallableTaskUtil.logTaskInfomationForMultiStringBuidler(RESET_CHASSIS_INTRUSION_SUCCESS, 
          null, logBuilder, mSummary);
    } catch (Exception e) {
      CallableTaskUtil.logForErrorMsg(logBuilder, e);
      throw e;
    } finally {
      // The log file is written in finally, so both success and error text reach disk before any
      // exception propagates.
      Path logPath = CallableTaskUtil.generateLogPath(LOG_PREFIX, bmcConfig, workspacePath);

      logger.debug("logPath: {}", logPath);
      CallableTaskUtil.logToFile(logPath, logBuilder);
    }

    // Reached only when clearIntrusion returned without throwing.
    this.percentage = 100;
    return null;
  }

  /**
   * Returns the current progress percentage.
   *
   * @return The progress percentage.
   */
  public int getPercentage() {
    return percentage;
  }

  /**
   * Sets the workspace path where the logs and artifacts should be stored.
   *
   * @param workspacePath The workspace path for the task.
   */
  public void setWorkspacePath(Path workspacePath) {
    this.workspacePath = workspacePath;
  }

  /**
   * Returns the workspace path where the logs and artifacts are stored.
   *
   * @return The workspace path.
   */
  public Path getWorkspacePath() {
    return workspacePath;
  }

  /**
   * Returns the summary of the task's progress, which includes logs from the task's execution.
   *
   * @return The task's progress summary as a string.
   */
  public String getSummary() {
    return mSummary.toString();
  }

}
