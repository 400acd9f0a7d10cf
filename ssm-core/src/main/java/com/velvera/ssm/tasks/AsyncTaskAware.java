package com.velvera.ssm.tasks;

/**
 * Marker interface denoting that the implementing class is an asynchronous task.
 */
public interface AsyncTaskAware {

}
