/*
 * Wraps a Callable as a StatusFutureTask and adds only the AsyncTaskAware and
 * TaskDiagnosticableAware types to it; each constructor passes its arguments straight to the
 * matching superclass constructor.
 */
package com.velvera.ssm.tasks.redfish;

import com.velvera.ssm.tasks.AsyncTaskAware;
import com.velvera.ssm.tasks.ITaskListener;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.TaskDiagnosticableAware;

import java.util.concurrent.Callable;

/**
 * AsyncTaskImpl class
 * Asynchronous task behaving the same as StatusFutureTask.
 */
public class AsyncTaskImpl<V> extends StatusFutureTask<V> implements AsyncTaskAware, TaskDiagnosticableAware {

    public AsyncTaskImpl(Callable<V> aCallable) {
        super(aCallable);
    }

    /**
     * The listener array is handed to the superclass as given.
     */
    public AsyncTaskImpl(Callable<V> aCallable, ITaskListener[] aEventListners) {
        super(aCallable, aEventListners);
    }

    /**
     * The id goes to the superclass with the callable.
     */
    public AsyncTaskImpl(Callable<V> aCallable, long id) {
        super(aCallable, id);
    }
}
