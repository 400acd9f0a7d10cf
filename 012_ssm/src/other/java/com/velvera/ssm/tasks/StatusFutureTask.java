/*
 * Wraps a Callable as a future task that records a task id, start and done times, any failure
 * cause and a list of listeners. run() stamps the start time and delegates to the parent. The
 * done() callback then sends cancel, success or failure, and onDone, to the listeners that are
 * ITaskEventListener. After that it sets its own done flag and calls afterDone. Because isDone()
 * reads that flag, getStatus, getPercentage and getSummary treat the task as running while done()
 * is still notifying listeners.
 */
package com.velvera.ssm.tasks;

import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.exception.GetLogMessageAware;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatusFutureTask<V> extends AbstractResultFuture<V> implements IStatusFutureTask<V> {

	private static Logger logger = LoggerFactory.getLogger(StatusFutureTask.class);
	private long mTaskId;
	private Date mStartTime;
	private Date mDoneTime;
	private Throwable mException;
	/**
	 * Copy-on-write lets listeners be added from other threads while done() streams over the list.
	 * Entries that are not ITaskEventListener are kept here but never notified by done().
	 */
	protected List<ITaskListener> mEventListeners = new CopyOnWriteArrayList<>();
	protected ITaskManager mTaskManager;

	public enum TaskStatus {
		PENDING, RUNNING, FINISHED, CANCELED, FAILED,
	}

	/**
	 * Set only in the finally block of done(), so isDone() stays false during onCancel, onSuccess,
	 * onFail and onDone, and becomes true before afterDone.
	 */
	private AtomicBoolean isDone = new AtomicBoolean(false);

	void setTaskManager(ITaskManager aTaskManager) {
		mTaskManager = aTaskManager;
	}

	public StatusFutureTask(Callable<V> callable) {
		this(callable, new ITaskListener[] {});
	}

	public StatusFutureTask(Callable<V> callable, ITaskListener[] aListeners) {
		this(callable, aListeners, UniqueIdUtil.getLongId());
	}

	protected StatusFutureTask(Callable<V> callable, ITaskListener[] aListeners, long taskId) {
		super(callable);
		// A null listener array throws NullPointerException here, since Arrays.asList rejects a
		// null array.
		Arrays.asList(aListeners).forEach(listener -> mEventListeners.add(listener));
		mTaskId = taskId;
	}

	@Override
	public int getPercentage() {
		// A finished task reports 100 even when it was cancelled or failed. A running task reports
		// its progress result, or 0 when there is none.
		if (isDone()) {
			return 100;
		}
		if (mProgressResult != null) {
			return mProgressResult.getPercentage();
		}
		return 0;
	}

	@Override
	public long getTaskId() {
		return mTaskId;
	}

	@Override
	public String getSummary() {
		if (mException != null) {
			return mException.getMessage();
		}
		// Compares by reference, so any progress result other than the shared default takes
		// precedence over the computed value. A recorded failure message still comes first.
		if (mProgressResult != AbstractProgressResult.DEFAULT_RESULT) {
			return mProgressResult.getSummary();
		}
		if (isDone() && !isCancelled()) {
			V result = getValue();
			if (result != null) {
				return result.toString();
			}
		}
		if (isDone() && isCancelled()) {
			return "Task is cancelled.";
		}
		return "";
	}

	@Override
	public void run() {
		mStartTime = new Date();
		super.run();
		if (logger.isDebugEnabled()) {
			logger.trace("Task End: {}ms, {}\n{}", System.currentTimeMillis() - mStartTime.getTime(),
					mCallable.toString(), getSummary());
		}
	}

	/**
	 * Builds a new list, so listeners added after this point are not called in the current
	 * notification round.
	 */
	protected List<ITaskEventListener<V>> convertTaskEventListeners() {
		return mEventListeners.stream().filter(listener -> listener instanceof ITaskEventListener)
				.map(ITaskEventListener.class::cast).collect(Collectors.toList());
	}

	@Override
	protected void done() {
		List<ITaskEventListener<V>> listeners = null;
		try {
			super.done();
			mDoneTime = new Date();
			if (mStartTime != null) {
				logger.trace("done...{}ms", mDoneTime.getTime() - mStartTime.getTime());
			}
			listeners = convertTaskEventListeners();
			// A cancelled task triggers only onCancel; onDone is skipped, but afterDone still runs
			// in the finally block.
			if (isCancelled()) {
				for (ITaskEventListener<V> listener : listeners) {
					listener.onCancel(mProgressResult);
				}
			} else {
				try {
					V future = get();
					listeners.forEach(listener -> listener.onSuccess(future));
				} catch (InterruptedException | ExecutionException e) {
					// Stores the cause rather than the wrapper, so getSummary returns the cause's
					// message and getStatus reports FAILED.
					this.mException = e.getCause();
					logFailedMessage(e);
					listeners.forEach(listener -> listener.onFail(e));
				}
				listeners.forEach(listener -> listener.onDone());
			}
		} finally {
			// Runs even when a listener throws. If the failure happened before listeners were
			// collected, afterDone is skipped.
			isDone.set(true);
			if (listeners != null) {
				listeners.forEach(listener -> listener.afterDone());
			}
		}
	}

	private static void logFailedMessage(Exception e) {
		if (e.getCause() instanceof GetLogMessageAware) {
			logger.warn("Run FutureTask failed: {}", ((GetLogMessageAware)e.getCause()).getLogMessage(), e);
		} else {
			logger.warn("Run FutureTask failed", e);
		}
	}

	@Override
	public Date getStartTime() {
		return mStartTime;
	}

	@Override
	public Date getDoneTime() {
		return mDoneTime;
	}

	/**
	 * A non-Exception Throwable cause, such as an Error, is wrapped in a RuntimeException. null
	 * stays null.
	 */
	protected Exception getException() {
		return mException instanceof Exception || mException == null
				? (Exception) mException : new RuntimeException(mException);
	}

	@SafeVarargs
	@Override
	final public IStatusFutureTask<V> addListeners(ITaskEventListener<V>... aListeners) {
		this.mEventListeners.addAll(Arrays.asList(aListeners));
		return this;
	}

	public List<ITaskListener> getListeners() {
		return mEventListeners;
	}

	@Override
	public TaskStatus getStatus() {
		// mStartTime is set only in run(); a task cancelled before it ran is done and so CANCELED.
		// FAILED is checked before CANCELED.
		if (mStartTime == null && !isDone()) {
			return TaskStatus.PENDING;
		}
		if (!isDone()) {
			return TaskStatus.RUNNING;
		}
		if (mException != null) {
			return TaskStatus.FAILED;
		}
		if (isCancelled()) {
			return TaskStatus.CANCELED;
		}
		return TaskStatus.FINISHED;
	}

	/**
	 * Registers a listener that overrides only onSuccess and returns this, so registrations can be
	 * chained. One added after done() has run is never called.
	 */
	public StatusFutureTask<V> onSuccess(Consumer<V> aConsumer) {
		mEventListeners.add(new ITaskEventListener<V>() {
			@Override
			public void onSuccess(V result) {
				aConsumer.accept(result);
			}
		});
		return this;
	}

	public StatusFutureTask<V> onFail(Consumer<Exception> aConsumer) {
		mEventListeners.add(new ITaskEventListener<V>() {
			@Override
			public void onFail(Exception exception) {
				aConsumer.accept(exception);
			}
		});
		return this;
	}
	
	public StatusFutureTask<V> onCancel(Consumer<IProgressResult> aConsumer) {
		mEventListeners.add(new ITaskEventListener<V>() {
			@Override
			public void onCancel(IProgressResult result) {
				aConsumer.accept(result);
			}
		});
		return this;
	}

	public StatusFutureTask<V> onDone(java.lang.Runnable aHandler) {
		mEventListeners.add(new ITaskEventListener<V>() {
			@Override
			public void onDone() {
				aHandler.run();
			}
		});
		return this;
	}

	@Override
	public boolean isDone() {
		return isDone.get();
	}

}
