/*
 * Links a Redfish AMT with PPR task to the Memory PFA check: onDone posts an
 * AMTWithPPRTaskIsSuccessEvent built from the fields set beforehand, which
 * AMTWithPPRTaskStatusEventHandler subscribes to.
 */
package com.velvera.ssm.tasks.listener;

import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.tasks.RedfishTaskEventListener;
import com.velvera.ssm.tasks.TaskListenerSetting;

public class RedfishPerformAMTWithPPRTaskEventListenerImpl implements RedfishTaskEventListener {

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
   * No result is inspected here; each onDone call posts one event.
   */
  public void onDone() {
    postEvent();
  }

  /**
   * The event takes the field values at post time, so the setters must run before onDone.
   */
  private void postEvent() {
    AMTWithPPRTaskIsSuccessEvent event = new AMTWithPPRTaskIsSuccessEvent(this.hostName, this.instanceId, this.taskListenerSetting);
    this.eventBus.post(event);
  }
}
