package com.velvera.ssm.tasks;

/**
 * This Interface only express all listener(Callback Event) to Circle, not have any method; like Object GuavaEventBus using
 * 
 *
 */
public interface ITaskListener {
}
