/*
 * Groups several awareness interfaces with command task event callbacks, adding no members of its
 * own.
 */
package com.velvera.ssm.tasks;

public interface RedfishTaskEventListener extends HostNameAware, InstanceIdAware, EventBusAware, ICmdTaskEventListener,
        TaskListenerSettingAware {

}
