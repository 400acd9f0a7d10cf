/*
 * Immutable carrier of the host name, instance id and task listener setting for a finished AMT
 * with PPR task. RedfishPerformAMTWithPPRTaskEventListenerImpl builds and posts it, and
 * AMTWithPPRTaskStatusEventHandler reads all three values to run Memory PFA checks.
 */
package com.velvera.ssm.tasks.listener;

import com.velvera.ssm.tasks.TaskListenerSetting;

/**
 * AMTWithPPRTaskIsSuccessEvent
 *
 */
public class AMTWithPPRTaskIsSuccessEvent implements TaskStatusEvent {

  private final String hostName;

  private final Integer instanceId;

  /**
   * May be null; the handler then skips the check and only logs a warning.
   */
  private final TaskListenerSetting taskListenerSetting;

  /**
   * constructor
   * @param hostName host name
   * @param instanceId instance id
   * @param taskListenerSetting task Listener Setting
   */
  public AMTWithPPRTaskIsSuccessEvent(String hostName, Integer instanceId, TaskListenerSetting taskListenerSetting) {
    this.hostName = hostName;
    this.instanceId = instanceId;
    this.taskListenerSetting = taskListenerSetting;
  }

  @Override
  public String getHostName() {
    return hostName;
  }

  @Override
  public Integer getInstanceId() {
    return this.instanceId;
  }

  @Override
  public TaskListenerSetting getTaskListenerSetting() {
    return taskListenerSetting;
  }
}
