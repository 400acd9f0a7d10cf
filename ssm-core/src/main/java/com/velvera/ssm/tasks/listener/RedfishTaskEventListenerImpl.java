/*
 * Posts a TaskIsSuccessEvent for one host when a Redfish task's plugin reports success, using the
 * host name, instance id and setting supplied through the setters. The event bus must be set
 * before onSuccess is called.
 */
package com.velvera.ssm.tasks.listener;

import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.tasks.RedfishTaskEventListener;
import com.velvera.ssm.tasks.TaskListenerSetting;

public class RedfishTaskEventListenerImpl implements RedfishTaskEventListener {

  private String hostName;

  private Integer instanceId;

  private EventBus eventBus;

  private TaskListenerSetting taskListenerSetting;

  public void setHostName(String hostName) {
    this.hostName = hostName;
  }

  public void setInstanceId(Integer instanceId) {
    this.instanceId = instanceId;
  }

  public void setDomainEventBus(EventBus eventBus) {
    this.eventBus = eventBus;
  }

  public void setTaskListenerSetting(TaskListenerSetting taskListenerSetting) {
    this.taskListenerSetting = taskListenerSetting;
  }

  /**
   * The plugin state argument is unused; each call posts exactly one event.
   */
  @Override
  public void onSuccess(IPluginState pluginState) {
    postEvent();
  }

  private void postEvent() {
    TaskIsSuccessEvent event = new TaskIsSuccessEvent(this.hostName, this.instanceId, this.taskListenerSetting);
    this.eventBus.post(event);
  }
}
