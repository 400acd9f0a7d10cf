/*
 * Joins instance id, event bus, listener setting and command event callbacks into one type.
 */
package com.velvera.ssm.tasks;

public interface BmcFactoryDefaultListener
    extends InstanceIdAware, EventBusAware, TaskListenerSettingAware, ICmdTaskEventListener {

}
