/*
 * Names two task listeners, by canonical class name, for one task setting and keeps a delay
 * duration that is stored and returned as given, zero until set.
 */
package com.velvera.ssm.tasks.listener.setting.impl;

import com.velvera.ssm.tasks.TaskListenerSetting;
import com.velvera.ssm.tasks.listener.GroupTaskBmcFactoryDefaultListener;
import com.velvera.ssm.tasks.listener.RedfishTaskEventListenerImpl;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Redfish update bmc task listener setting class
 */
public class RedfishUpdateBMCTaskListenerSetting implements TaskListenerSetting {
    private int  delayDuration;

    @Override
    public Set<String> getListeners() {
        // Rebuilt on each call; as a set it holds each name once and gives no ordering guarantee
        // between the two listeners.
        Set<String> listenerSet = ConcurrentHashMap.newKeySet();
        listenerSet.add(RedfishTaskEventListenerImpl.class.getCanonicalName());
        listenerSet.add(GroupTaskBmcFactoryDefaultListener.class.getCanonicalName());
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
