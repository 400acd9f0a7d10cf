/*
 * Builds a command-task event listener bound to one task and its target info.
 */
package com.velvera.ssm.tasks.listener;

import com.velvera.ssm.tasks.ICmdTaskEventListener;
import com.velvera.ssm.tasks.IStatusFutureTask;

public interface TaskEventListenerFactory {
    ICmdTaskEventListener createListener(ListenerTargetInfo info, IStatusFutureTask<?> task);
}
