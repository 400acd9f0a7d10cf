/*
 * Immutable event carrying the task whose firmware update by compliance result was cancelled to
 * its event-bus subscriber.
 */
package com.velvera.ssm.domain.fwmgt.listener;

import com.velvera.ssm.tasks.IStatusFutureTask;

public class UpdateFwByComplianceResultCanceledEvent {
    private final IStatusFutureTask<?> task;

    public UpdateFwByComplianceResultCanceledEvent(final IStatusFutureTask<?> task) {
        this.task = task;
    }

    public IStatusFutureTask<?> getTask() {
        return task;
    }
}
