/*
 * Common read-only view of the host, instance and listener setting carried by task status events.
 */
package com.velvera.ssm.tasks.listener;

import com.velvera.ssm.tasks.TaskListenerSetting;

public interface TaskStatusEvent {

    String getHostName();

    Integer getInstanceId();

    TaskListenerSetting getTaskListenerSetting();

}
