/*
 * Serializable row for one host of a task, not changed after construction, whose getters turn
 * status, exit code and artifact into display strings.
 */
package com.velvera.ssm.usecase.task.getstatus;

import com.google.common.base.Optional;
import com.velvera.ssm.tasks.StatusFutureTask;

import java.io.File;
import java.io.Serializable;

public class HostDetailInfo implements Serializable {

  private static final long serialVersionUID = 1L;

  private String mHostName;

  private String mIpmiAddress;

  private String mDuration;

  private StatusFutureTask.TaskStatus mStatus;

  private Optional<Integer> mExitCode;

  private String mArtifact;

  public HostDetailInfo(String aHostName, String aIpmiAddress,
                        String aDuration, StatusFutureTask.TaskStatus aStatus, Optional<Integer> aExitCode, String aArtifact) {
    mHostName = aHostName;
    mIpmiAddress = aIpmiAddress;
    mDuration = aDuration;
    mStatus = aStatus;
    mExitCode = aExitCode;
    mArtifact = aArtifact;
  }

  public String getHostName() {
    return mHostName;
  }

  public String getIpmiAddress() {
    return mIpmiAddress;
  }

  public String getDuration() {
    return mDuration;
  }

  /**
   * Requires a non-null status; returns the enum constant's name.
   */
  public String getStatus() {
    return mStatus.name();
  }

  /**
   * An absent exit code gives "N/A", a running task gives an empty string, and otherwise the
   * number is returned; for example, RUNNING with code 0 present gives "".
   */
  public String getExitCode() {
    if (!mExitCode.isPresent()) {
      return "N/A";
    }
    if (this.mStatus == StatusFutureTask.TaskStatus.RUNNING) {
      return "";
    }
    return String.valueOf(mExitCode.get());
  }

  public String getArtifact() {
    return mArtifact;
  }

  /**
   * True only when the task is not running and the artifact path exists on the local file system;
   * the check is made again on each call.
   */
  public boolean hasArtifact() {
    File artifact = new File(mArtifact);
    if (this.mStatus != StatusFutureTask.TaskStatus.RUNNING
        && artifact.exists()) {
      return true;
    }
    return false;
  }

}
