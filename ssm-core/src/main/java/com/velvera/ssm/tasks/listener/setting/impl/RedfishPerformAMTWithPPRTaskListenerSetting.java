/*
 * Names one task listener by canonical class name and holds a delay duration that is stored and
 * returned as given, zero until set, with negative values not rejected.
 */
package com.velvera.ssm.tasks.listener.setting.impl;

import com.velvera.ssm.tasks.TaskListenerSetting;
import com.velvera.ssm.tasks.listener.RedfishPerformAMTWithPPRTaskEventListenerImpl;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Redfish perform AMT with PPR task listener setting
 */
public class RedfishPerformAMTWithPPRTaskListenerSetting implements TaskListenerSetting {
    private int delayDuration;

    @Override
    public Set<String> getListeners() {
        // A new concurrent set is made per call, so callers may add or remove entries freely.
        Set<String> listenerSet = ConcurrentHashMap.newKeySet();
        listenerSet.add(RedfishPerformAMTWithPPRTaskEventListenerImpl.class.getCanonicalName());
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
