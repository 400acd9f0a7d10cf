/*
 * Posts one BmcFactoryDefaultSuccessfullyEvent for each child task in a parent task group that
 * ended FINISHED, carrying that child's host name. The task manager, parent task id, instance id,
 * event bus and listener setting are all injected through setters and must be set before onDone
 * runs. onDone looks the group up by id, filters its children by status and hands each match to
 * postEvent.
 */
package com.velvera.ssm.tasks.listener;

import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.tasks.BmcFactoryDefaultListener;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.tasks.ITaskGroup;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.TaskInfoAware;
import com.velvera.ssm.tasks.TaskListenerSetting;
import com.velvera.ssm.tasks.TaskManagerAware;

import java.util.Arrays;

public class SumTaskBmcFactoryDefaultListener implements TaskInfoAware, TaskManagerAware, BmcFactoryDefaultListener {

    private long taskId;
    private ITaskManager taskManager;
    private Integer instanceId;
    private EventBus eventBus;
    private TaskListenerSetting taskListenerSetting;

    @Override
    public void setParentTaskId(long taskId) {
        this.taskId = taskId;
    }

    @Override
    public void setTaskManager(ITaskManager taskManager) {
        this.taskManager = taskManager;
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

    public void onDone() {
        // The status lookup is cast to ITaskGroup, so taskId must name a task group. Children in
        // any status other than FINISHED produce no event.
        ITaskGroup task = (ITaskGroup)taskManager.getTaskStatus(taskId);

        Arrays.asList(task.list())
            .stream()
            .filter(t -> t.getStatus().equals(StatusFutureTask.TaskStatus.FINISHED))
            .forEach(this::postEvent);
    }

    private void postEvent(IStatusFutureTask<?> task) {
        // The host name comes from each child's own data map under "hostName", while the instance
        // id and setting are the same for every event from this group.
        String hostName = (String)task.getData("hostName");
        BmcFactoryDefaultSuccessfullyEvent event = new BmcFactoryDefaultSuccessfullyEvent(hostName, instanceId, taskListenerSetting);

        eventBus.post(event);
    }

}
