/*
 * Bundles the collaborators that task-creating interactors share: a task manager, a host command
 * helper, an event bus, and factories for action-log and task-history listeners.
 * AbstractCreateTaskInteractor copies each one into its own fields. The shorter constructors pass
 * null for the part they omit, and the interactor then skips that listener or has no event bus.
 */
package com.velvera.ssm.usecase.hostcommand;

import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.server.web.util.HostCommandHelper;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.listener.TaskEventListenerFactory;

public class CreateTaskUseCaseContext {
    private ITaskManager taskManager;
    private HostCommandHelper hostCommandHelper;
    private EventBus eventBus;
    private TaskEventListenerFactory actionLogListenerFactory;
    private TaskEventListenerFactory taskHistoryListenerFactory;

    public CreateTaskUseCaseContext(ITaskManager taskManager, HostCommandHelper hostCommandHelper,
            EventBus eventBus, TaskEventListenerFactory actionLogListenerFactory, TaskEventListenerFactory taskHistoryListenerFactory) {
        this.taskManager = taskManager;
        this.hostCommandHelper = hostCommandHelper;
        this.eventBus = eventBus;
        this.actionLogListenerFactory = actionLogListenerFactory;
        this.taskHistoryListenerFactory = taskHistoryListenerFactory;
    }

    /**
     * No task-history factory is given, so interactors built from this context attach no history
     * listener.
     */
    public CreateTaskUseCaseContext(ITaskManager taskManager, HostCommandHelper hostCommandHelper,
            EventBus eventBus, TaskEventListenerFactory actionLogListenerFactory) {
        this(taskManager, hostCommandHelper, eventBus, actionLogListenerFactory, null);
    }

    /**
     * The event bus is null in contexts made this way.
     */
    public CreateTaskUseCaseContext(ITaskManager taskManager, HostCommandHelper hostCommandHelper,
            TaskEventListenerFactory actionLogListenerFactory, TaskEventListenerFactory taskHistoryListenerFactory) {
        this(taskManager, hostCommandHelper, null, actionLogListenerFactory, taskHistoryListenerFactory);
    }

    /**
     * Copies only the references, so the new context shares every collaborator with the given one.
     * A null argument throws NullPointerException.
     */
    public CreateTaskUseCaseContext(CreateTaskUseCaseContext useCaseContext) {
        this(useCaseContext.getTaskManager(), useCaseContext.getHostCommandHelper(),
                useCaseContext.getEventBus(), useCaseContext.getActionLogtListenerFactory(),
                useCaseContext.getTaskHistoryListenerFactory());
    }

    public ITaskManager getTaskManager() {
        return this.taskManager;
    }

    public HostCommandHelper getHostCommandHelper() {
        return this.hostCommandHelper;
    }

    public EventBus getEventBus() {
        return this.eventBus;
    }

    /**
     * The interactor reads this for action-log listeners. A null result disables them.
     */
    public TaskEventListenerFactory getActionLogtListenerFactory() {
        return this.actionLogListenerFactory;
    }

    public TaskEventListenerFactory getTaskHistoryListenerFactory() {
        return this.taskHistoryListenerFactory;
    }
}
