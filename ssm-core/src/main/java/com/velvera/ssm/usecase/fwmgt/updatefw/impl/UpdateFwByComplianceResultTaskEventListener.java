/*
 * Adapts task lifecycle callbacks into UpdateFwByComplianceResult events on the event bus. A
 * started event is posted when the task runs, and a canceled event when it is canceled. afterDone
 * posts a done event only for the FINISHED and FAILED statuses. onFail only logs a warning and
 * posts nothing.
 */
package com.velvera.ssm.usecase.fwmgt.updatefw.impl;

import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.domain.fwmgt.listener.UpdateFwByComplianceResultCanceledEvent;
import com.velvera.ssm.domain.fwmgt.listener.UpdateFwByComplianceResultDoneEvent;
import com.velvera.ssm.domain.fwmgt.listener.UpdateFwByComplianceResultStartedEvent;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.tasks.IProgressResult;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.tasks.ITaskEventListener;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;

import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateFwByComplianceResultTaskEventListener {
    private static Logger logger = LoggerFactory.getLogger(UpdateFwByComplianceResultTaskEventListener.class);

    private static final String TASK_FAILED_MESSAGE = "run {} task failed. taskID: {}, error message: {}";

    private final ITaskEventListener<IPluginState> taskEventListener;

    public UpdateFwByComplianceResultTaskEventListener(EventBus eventBus, final CreateTaskInput input, final IStatusFutureTask<?> task) {

        taskEventListener = new ITaskEventListener<IPluginState>() {

            // Each callback reads the task given to the constructor through this supplier.
            private Supplier<IStatusFutureTask<?>> taskSupplier = () -> task;

            @Override
            public void onFail(final Exception e) {
                // Logs the command name from the input, the task id and the exception message.
                logger.warn(TASK_FAILED_MESSAGE, input.getCmdName(), taskSupplier.get().getTaskId(), e.getMessage());
            }

            @Override
            public void onCancel(final IProgressResult aProgressResult) {
                eventBus.post(new UpdateFwByComplianceResultCanceledEvent(taskSupplier.get()));
            }

            @Override
            public void onRun() {
                eventBus.post(new UpdateFwByComplianceResultStartedEvent(taskSupplier.get()));
            }

            // Any status other than FINISHED or FAILED posts nothing. This method has no @Override
            // annotation.
            public void afterDone() {
                switch (taskSupplier.get().getStatus()) {
                    case FINISHED:
                    case FAILED:
                        eventBus.post(new UpdateFwByComplianceResultDoneEvent(taskSupplier.get()));
                        break;
                    default:
                        break;
                }

            };
        };
    }

    /**
     * Returns the same listener instance that the constructor built, on every call.
     */
    public ITaskEventListener<IPluginState> getTaskEventListener() {
        return taskEventListener;
    }
}
