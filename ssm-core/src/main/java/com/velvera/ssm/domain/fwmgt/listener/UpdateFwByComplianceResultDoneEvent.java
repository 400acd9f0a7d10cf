/*
 * Immutable event carrying the finished firmware-update task to its event-bus subscriber.
 */
package com.velvera.ssm.domain.fwmgt.listener;

import com.velvera.ssm.tasks.IStatusFutureTask;

public class UpdateFwByComplianceResultDoneEvent {
    private final IStatusFutureTask<?> task;

    public UpdateFwByComplianceResultDoneEvent(final IStatusFutureTask<?> task) {
        this.task = task;
    }

    public IStatusFutureTask<?> getTask() {
        return task;
    }
}
