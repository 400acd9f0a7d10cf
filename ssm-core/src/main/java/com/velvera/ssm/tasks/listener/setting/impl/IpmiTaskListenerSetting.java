/*
 * Names one task listener by its canonical class name and keeps a delay duration that callers set
 * and read back unchanged; the delay is zero until set.
 */
package com.velvera.ssm.tasks.listener.setting.impl;

import com.velvera.ssm.tasks.TaskListenerSetting;
import com.velvera.ssm.tasks.listener.IpmiTaskEventListenerImpl;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Ipmi task listener setting
 */
public class IpmiTaskListenerSetting implements TaskListenerSetting {
    private int  delayDuration;

    @Override
    public Set<String> getListeners() {
        // A new concurrent set is made per call, so a caller's edits to it never reach later
        // calls.
        Set<String> listenerSet = ConcurrentHashMap.newKeySet();
        listenerSet.add(IpmiTaskEventListenerImpl.class.getCanonicalName());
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
