/*
 * Immutable event holding the host name, instance id and task listener setting of a host whose BMC
 * factory-default task succeeded. GroupTaskBmcFactoryDefaultListener builds and posts it, and
 * subscribers read the values back through the getters.
 */
package com.velvera.ssm.tasks.listener;

import com.velvera.ssm.tasks.TaskListenerSetting;

/**
 * class BmcFactoryDefaultSuccessfullyEvent
 *
 */
public class BmcFactoryDefaultSuccessfullyEvent implements TaskStatusEvent {

  private final String hostName;

  private final Integer instanceId;

  /**
   * Passed through as given; null is not rejected here.
   */
  private final TaskListenerSetting taskListenerSetting;

  /**
   * constructor
   * @param hostName host name
   * @param instanceId instance id
   * @param taskListenerSetting task Listener Setting
   */
  public BmcFactoryDefaultSuccessfullyEvent(String hostName, Integer instanceId, TaskListenerSetting taskListenerSetting) {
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
