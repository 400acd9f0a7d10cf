package com.velvera.ssm.tasks;

import java.util.concurrent.Callable;

/**
 * Extends StatusFutureTask, similar IStatusFutureTask's behavior, just supply
 * <code>mResultObject</code>, which is returned by calling
 * <code>getResult()</code>.
 * 
 * @param <V>
 *            The return type
 */
public class FailedStatusFutureTask<V> extends StatusFutureTask<V> {

	/**
	 * getResult() returns this held value, which is not taken from the callable's outcome.
	 */
	protected V mResultObject = null;

	public FailedStatusFutureTask(V aResultObject, Callable<V> aCallable) {
		super(aCallable);
		mResultObject = aResultObject;
	}

	public FailedStatusFutureTask(V aResultObject, Callable<V> aCallable,
			ITaskListener... aEventListners) {
		super(aCallable, aEventListners);
		mResultObject = aResultObject;
	}

	public V getResult() {
		return mResultObject;
	}

}
