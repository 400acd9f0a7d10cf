package com.velvera.ssm.tasks;

/**
 * Pre aware for IpmiAdatper
 *
 * Support task event callback
 *
 */
public interface IpmiTaskEventListener extends TaskInfoAware, TaskManagerAware, EventBusAware, InstanceIdAware, ICmdTaskEventListener, TaskListenerSettingAware {

}
