/*
 * Immutable event carrying a just-started firmware-update task to its event-bus subscriber.
 */
package com.velvera.ssm.domain.fwmgt.listener;

import com.velvera.ssm.tasks.IStatusFutureTask;

public class UpdateFwByComplianceResultStartedEvent {
    private final IStatusFutureTask<?> task;

    public UpdateFwByComplianceResultStartedEvent(final IStatusFutureTask<?> task) {
        this.task = task;
    }

    public IStatusFutureTask<?> getTask() {
        return task;
    }
}
