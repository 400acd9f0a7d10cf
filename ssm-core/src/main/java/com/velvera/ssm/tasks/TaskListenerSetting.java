/*
 * Supplies a set of listener names and a delay in seconds.
 */
package com.velvera.ssm.tasks;

import java.util.Set;

public interface TaskListenerSetting {
    Set<String> getListeners();
    void setDelayDuration(int delaySec);
    int getDelayDuration();
}
