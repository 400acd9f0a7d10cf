package com.velvera.ssm.tasks;

/**
 * Lets the listener setting be given to a task through a setter.
 */
public interface TaskListenerSettingAware {

    /**
     * Sets the task listener setting.
     * @param aSetting Listener setting for this task.
     */
    void setTaskListenerSetting(TaskListenerSetting aSetting);
}
