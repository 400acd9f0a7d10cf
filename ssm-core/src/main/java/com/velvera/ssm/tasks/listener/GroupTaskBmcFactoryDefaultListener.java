/*
 * Turns a successful BMC factory-default plugin result into a BmcFactoryDefaultSuccessfullyEvent
 * on the domain event bus. The setters must supply the host name, instance id, setting and bus
 * before onSuccess runs, because postEvent reads the fields at that moment.
 */
package com.velvera.ssm.tasks.listener;

import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.tasks.BmcFactoryDefaultListener;
import com.velvera.ssm.tasks.HostNameAware;
import com.velvera.ssm.tasks.TaskListenerSetting;

/**
 * class GroupTaskBmcFactoryDefaultListener
 *
 */
public class GroupTaskBmcFactoryDefaultListener implements HostNameAware, BmcFactoryDefaultListener {

  private EventBus eventBus;

  private Integer instanceId;

  private TaskListenerSetting taskListenerSetting;

  private String hostName;

  @Override
  public void setHostName(String hostName) {
    this.hostName = hostName;
  }

  public void setInstanceId(Integer instanceId) {
    this.instanceId = instanceId;
  }

  public void setDomainEventBus(EventBus eventBus) {
    this.eventBus = eventBus;
  }

  /**
   * The plugin state is not inspected; each call to onSuccess posts one event.
   */
  @Override
  public void onSuccess(IPluginState pluginState) {
    postEvent();
  }

  private void postEvent() {
    BmcFactoryDefaultSuccessfullyEvent event = new BmcFactoryDefaultSuccessfullyEvent(this.hostName, this.instanceId, this.taskListenerSetting);
    this.eventBus.post(event);
  }

  public void setTaskListenerSetting(TaskListenerSetting taskListenerSetting) {
    this.taskListenerSetting = taskListenerSetting;
  }

}
