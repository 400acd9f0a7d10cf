/*
 * Deprecated marker joining the old two-argument task call with progress reporting.
 */
package com.velvera.ssm.tasks;

@Deprecated
public interface IProgressTask<V> extends ITask<V>, IProgressResult {
}
