/*
 * After an IPMI group task completes, posts a TaskIsSuccessEvent for each of its finished
 * subtasks. onDone fetches the parent task from the task manager by the id given to
 * setParentTaskId, so the id, manager, bus, instance id and setting must all be set first.
 */
package com.velvera.ssm.tasks.listener;

import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.tasks.ITaskGroup;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.IpmiTaskEventListener;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.TaskListenerSetting;

import java.util.Arrays;

public class IpmiTaskEventListenerImpl implements IpmiTaskEventListener {

  private long taskId;

  private ITaskManager taskManager;


  private EventBus eventBus;


  private Integer instanceId;

  private TaskListenerSetting taskListenerSetting;

  public void setParentTaskId(long taskId) {
    this.taskId = taskId;
  }

  public void setTaskManager(ITaskManager taskManager) {
    this.taskManager = taskManager;
  }

  public void setDomainEventBus(EventBus eventBus) {
    this.eventBus = eventBus;
  }

  public void setInstanceId(Integer instanceId) {
    this.instanceId = instanceId;
  }

  public void setTaskListenerSetting(TaskListenerSetting taskListenerSetting) {
    this.taskListenerSetting = taskListenerSetting;
  }

  public void onDone() {
    // The status object is cast to ITaskGroup, so the id must name a group task.
    ITaskGroup task = (ITaskGroup)taskManager.getTaskStatus(this.taskId);
    // Only status is compared: of three subtasks with two FINISHED, two events are posted, one per
    // host.
    Arrays.asList(task.list()).stream()
            .filter(t -> t.getStatus().equals(StatusFutureTask.TaskStatus.FINISHED))
            .forEach(t -> this.postEvent(t));
  }

  private void postEvent(IStatusFutureTask<?> task) {
    // The host name comes from the subtask's hostName data entry.
    String hostName = (String)task.getData("hostName");
    TaskIsSuccessEvent event = new TaskIsSuccessEvent(hostName, this.instanceId, this.taskListenerSetting);
    this.eventBus.post(event);
  }
}
