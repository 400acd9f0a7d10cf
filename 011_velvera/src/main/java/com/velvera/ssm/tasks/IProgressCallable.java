package com.velvera.ssm.tasks;

import java.util.concurrent.Callable;

/**
 * A Callable that can also report summary, percentage and stage while it runs.
 */
public interface IProgressCallable<V> extends Callable<V> , IProgressResult {

}
