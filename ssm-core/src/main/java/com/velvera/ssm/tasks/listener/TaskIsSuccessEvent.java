/*
 * Immutable event naming a host, the instance whose model holds it, and the listener setting that
 * supplies the delay. TaskStatusEventSystemInfoCheckNowHandler subscribes to this type, and the
 * constructor sets every field once with no null checks.
 */
package com.velvera.ssm.tasks.listener;

import com.velvera.ssm.tasks.TaskListenerSetting;

public class TaskIsSuccessEvent implements TaskStatusEvent {

    private final String hostName;

    private final Integer instanceId;

    private final TaskListenerSetting taskListenerSetting;

    public TaskIsSuccessEvent(String hostName, Integer instanceId,
                              TaskListenerSetting taskListenerSetting) {
        this.hostName = hostName;
        this.instanceId = instanceId;
        this.taskListenerSetting = taskListenerSetting;
    }

    @Override
    public String getHostName(){
        return hostName;
    }

    @Override
    public Integer getInstanceId(){
        return instanceId;
    }

    @Override
    public TaskListenerSetting getTaskListenerSetting() {
        return taskListenerSetting;
    }
}
