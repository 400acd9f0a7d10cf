/*
 * Names a single task listener by canonical class name and keeps a plain delay duration that the
 * setter stores and the getter returns unchanged, starting at zero.
 */
package com.velvera.ssm.tasks.listener.setting.impl;

import com.velvera.ssm.tasks.TaskListenerSetting;
import com.velvera.ssm.tasks.listener.RedfishTaskEventListenerImpl;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Redfish task listener setting
 */
public class RedfishTaskListenerSetting implements TaskListenerSetting {
    private int delayDuration;

    @Override
    public Set<String> getListeners() {
        // Each call returns its own fresh, mutable set.
        Set<String> listenerSet = ConcurrentHashMap.newKeySet();
        listenerSet.add(RedfishTaskEventListenerImpl.class.getCanonicalName());
        return listenerSet;
    }

    @Override
    public void setDelayDuration(int delayDuration) {
        this.delayDuration = delayDuration;
    }

    @Override
    public int getDelayDuration() {
        return this.delayDuration;
    }
}
