package com.velvera.ssm.usecase.task.createtask;

import com.google.common.base.Optional;
import com.velvera.ssm.domain.actionlog.annotation.Parameter;
import com.velvera.ssm.domain.usecase.Input;

/**
 * Input for use cases that create and start a new task.
 */
public class CreateTaskInput implements Input {

  /**
   * Name of the command to run
   */
  private String cmdName;

  /**
   * User that created/submitted the task for execution.
   */
  private String submittedBy;

  /**
   * Base path for the task's data (where applicable)
   */
  private String basePath;

  /**
   * Source data file path to process
   */
  private String source;

  /**
   * Time-out for each task in seconds
   */
  @Parameter(name="timeout", isVisible=true, type="Integer")
  private Integer timeoutSec;

  /**
   * An optional task ID; absent unless set.
   */
  private Optional<Long> taskId = Optional.absent();

  /**
   * scheduled job to be dry run or real execution
   */
  private boolean dryRun = false;

  /**
   * Default options check that the target is available.
   */
  public CreateTaskInput() {
    this.precheckOptions = new PrecheckOptions();
  }

  /**
   * The options are kept by reference, so later changes to them show through here; null makes the
   * flag accessors below throw.
   */
  public CreateTaskInput(PrecheckOptions precheckOptions) {
    this.precheckOptions = precheckOptions;
  }
  
  /**
   * One-way switch: nothing turns dry run back off.
   */
  public void enableDryRun() {
    this.dryRun = true;
  }

  public boolean isDryRun() {
    return this.dryRun;
  }
  
  /**
   * Optional configuration for "create task" precheck. 
   */
  protected final PrecheckOptions precheckOptions;
  
  /**
   * Precheck options used to adjust the checks performed when scheduling a new task.
   */
  public static class PrecheckOptions {
    /**
     * Whether to check that the specified target is available prior to scheduling the task.
     */
    private boolean checkTargetAvailable = true;

    /**
     * Construct options with the default settings.
     */
    protected PrecheckOptions() {
    }

    public boolean isCheckTargetAvailable() {
      return this.checkTargetAvailable;
    }

    public void setCheckTargetAvailable(boolean checkTargetAvailable) {
      this.checkTargetAvailable = checkTargetAvailable;
    }
  }
  
  /**
   * Convenience method to directly access internal flag exposed by the precheck options
   */
  public boolean isCheckTargetAvailable() {
    // Reads the options object, so inputs built with the same options share this flag.
    return precheckOptions.isCheckTargetAvailable();
  }
  
  /**
   * Convenience method to directly access internal flag exposed by the precheck options
   */
  public void setCheckTargetAvailable(boolean checkTargetAvailable) {
    precheckOptions.setCheckTargetAvailable(checkTargetAvailable);
  }

  public String getCmdName() {
    return cmdName;
  }

  public void setCmdName(String cmdName) {
    this.cmdName = cmdName;
  }

  public String getSubmittedBy() {
    return submittedBy;
  }

  public void setSubmittedBy(String submittedBy) {
    this.submittedBy = submittedBy;
  }

  public String getBasePath() {
    return basePath;
  }

  public void setBasePath(String basePath) {
    this.basePath = basePath;
  }

  public String getSource() {
    return source;
  }

  public void setSource(String source) {
    this.source = source;
  }

  public Integer getTimeoutSec() {
    return timeoutSec;
  }

  /**
   * The boxed type lets the timeout stay null.
   */
  public void setTimeoutSec(Integer timeoutSec) {
    this.timeoutSec = timeoutSec;
  }

  public Optional<Long> getTaskId() {
    return taskId;
  }

  /**
   * Once set, the ID stays present; nothing resets it to absent.
   */
  public void setTaskId(long taskId) {
    this.taskId = Optional.of(taskId);
  }
}
