/*
 * Stands for work that has already ended in failure. It reports itself as done and cancelled, and
 * both get methods return the stored object at once without blocking or throwing. The summary is
 * the failure message, and the percentage stays 0.
 */
package com.velvera.ssm.tasks;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class FailedResultFuture<V> extends AbstractProgressResult implements IResultFuture<V> {

	protected V mResultObject = null;
	protected String mMessage = null;

	/**
	 * 
	 * @param rstObj remained as is. can be null
	 * @param msg   a message to describe why the future is failed
	 */
	public FailedResultFuture(V rstObj, String msg) {
		super();
		this.mResultObject = rstObj;
		this.mMessage = msg;
	}
	
	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		return true;
	}

	@Override
	public boolean isCancelled() {
		return true;
	}

	@Override
	public boolean isDone() {
		return true;
	}

	@Override
	public V get() throws InterruptedException, ExecutionException {
		return mResultObject;
	}

	@Override
	public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
		// The timeout is ignored because the stored value is always available immediately.
		return get();
	}

	@Override
	public String getSummary() {
		return mMessage;
	}

	@Override
	public int getPercentage() {
		return 0;
	}
}
