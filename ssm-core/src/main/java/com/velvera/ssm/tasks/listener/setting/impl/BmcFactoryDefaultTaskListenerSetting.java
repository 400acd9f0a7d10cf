/*
 * Names one task listener, by canonical class name, for a setting that carries no delay.
 */
package com.velvera.ssm.tasks.listener.setting.impl;

import com.velvera.ssm.tasks.TaskListenerSetting;
import com.velvera.ssm.tasks.listener.GroupTaskBmcFactoryDefaultListener;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

// BMC factory default listener setting
public class BmcFactoryDefaultTaskListenerSetting implements TaskListenerSetting {
    @Override
    public Set<String> getListeners() {
        // Built anew on each call.
        Set<String> listenerSet = ConcurrentHashMap.newKeySet();
        listenerSet.add(GroupTaskBmcFactoryDefaultListener.class.getCanonicalName());
        return listenerSet;
    }

    /**
     * Ignores its argument, so getDelayDuration reports zero whatever a caller sets.
     */
    @Override
    public void setDelayDuration(int delayDuration) {
    }

    @Override
    public int getDelayDuration() {
        return 0;
    }
}
