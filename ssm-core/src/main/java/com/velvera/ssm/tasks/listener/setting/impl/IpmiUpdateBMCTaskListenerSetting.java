/*
 * Names two task listeners, by canonical class name, for a task setting that also holds a delay
 * duration; the delay is stored as given, with no range check, and is zero until set.
 */
package com.velvera.ssm.tasks.listener.setting.impl;

import com.velvera.ssm.tasks.TaskListenerSetting;
import com.velvera.ssm.tasks.listener.IpmiTaskEventListenerImpl;
import com.velvera.ssm.tasks.listener.SumTaskBmcFactoryDefaultListener;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Ipmi update bmc task listener setting class
 */
public class IpmiUpdateBMCTaskListenerSetting implements TaskListenerSetting {
    private int  delayDuration;

    @Override
    public Set<String> getListeners() {
        // Rebuilt on every call; being a set, it keeps each name once and in no fixed order.
        Set<String> listenerSet = ConcurrentHashMap.newKeySet();
        listenerSet.add(IpmiTaskEventListenerImpl.class.getCanonicalName());
        listenerSet.add(SumTaskBmcFactoryDefaultListener.class.getCanonicalName());
        return listenerSet;
    }

    @Override
    public int getDelayDuration() {
        return this.delayDuration;
    }

    @Override
    public void setDelayDuration(int delayDuration) {
        this.delayDuration = delayDuration;
    }
}
