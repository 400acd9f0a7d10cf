/*
 * Wraps a Callable as a future that tracks an id, start and done times, a failure and a status,
 * and notifies its listeners at each phase. run fires onRun, stamps the first start time and runs
 * the callable; a staged callable with more than one stage left goes through runAndReset instead.
 * On completion, done records the done time and sends either onCancel, or onSuccess or onFail
 * followed by onDone. Only after that does it set the done flag that isDone, getPercentage and
 * getStatus read, and then it sends afterDone. All listener methods share one copy-on-write list.
 */
package com.velvera.ssm.tasks;

import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.exception.GetLogMessageAware;
import com.velvera.ssm.exception.UnhandledException;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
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
	 * Holds every listener given, but only those that are also ITaskEventListener receive events.
	 */
	protected List<ITaskListener> mEventListeners = new CopyOnWriteArrayList<ITaskListener>();
	/**
	 * Set only at the end of done(), so isDone() stays false while every completion listener
	 * except afterDone runs.
	 */
	private AtomicBoolean isDone = new AtomicBoolean(false);

	public StatusFutureTask(Callable<V> aCallable) {
		this(aCallable, new ITaskListener[] { });
	}

	public StatusFutureTask(Callable<V> aCallable, ITaskListener[] aEventListners) {
		// Without an explicit id, the task takes a fresh one from UniqueIdUtil.
		this(aCallable, aEventListners, UniqueIdUtil.getLongId());
	}

	public StatusFutureTask(Callable<V> aCallable, long id) {
		this(aCallable, new ITaskListener[] { }, id);
	}

	protected StatusFutureTask(Callable<V> aCallable, ITaskListener[] aEventListners, long id) {
		super(aCallable);
		// Listeners are appended in array order, which is the order in which they are notified.
		for(ITaskListener listener: aEventListners)
			mEventListeners.add(listener);
		mTaskId = id;
	}

	@Override
	public int getPercentage() {
		if(isDone())
			return 100;

		if(mProgressResult != null)
			return mProgressResult.getPercentage();
		return 0;
	}
	
	@Override
	public long getTaskId() {
		return mTaskId;
	}	

	@Override
	public String getSummary() {
		// The identity check means a progress result other than the shared default takes priority.
		// Example: summary "Copied 3 files" with a trailing newline and exception message "Disk
		// full" give "Copied 3 files", a line separator, then "Disk full"; one trailing newline,
		// with an optional CR, is stripped first.
		if(mProgressResult != AbstractProgressResult.DEFAULT_RESULT) {
			if(mException != null ) {
				StringBuilder sb = new StringBuilder();
				String resultSummary = mProgressResult.getSummary().replaceAll("\r?\n$", "");
				return sb.append(resultSummary).append(System.lineSeparator()).append(mException.getMessage()).toString();
			}
			
			return mProgressResult.getSummary();
		}

		if(mException != null)
			return mException.getMessage();

		// Without progress or exception, a finished task shows its value; a null value falls
		// through to the empty string.
		if(isDone() && !isCancelled()) {
			V v = getValue();
			if(v != null)
				return v.toString();
		}
		
		if(isDone() && isCancelled())
			return "Task is cancelled.";

		return "";
	}

	@Override
	public void run() {
		Collection<ITaskEventListener<V>> taskEventListeners = convertTaskEventListeners();
		taskEventListeners.forEach(ITaskEventListener<V>::onRun);
		// Only the first run sets the start time, so staged reruns keep the original start.
		if (mStartTime == null)
			mStartTime = new Date();
		
		// Staged callables with more than one stage left run via runAndReset so the future can run
		// again for the next stage; the last stage uses run.
		if (mCallable instanceof StagedTaskAware && ((StagedTaskAware)mCallable).getRemainingStages() > 1)
			super.runAndReset();
		else
			super.run();

		if (logger.isDebugEnabled()) {
			logger.trace("Task End: {}ms, {}\n{}",
					System.currentTimeMillis() - mStartTime.getTime(),
					mCallable.toString(),
					getSummary());
		}
	}

    /**
     * Filters on every call, so listeners added after construction are included; the cast is
     * unchecked.
     */
    protected List<ITaskEventListener<V>> convertTaskEventListeners() {
        return mEventListeners.stream()
                .filter(l -> l instanceof ITaskEventListener)
                .map(l -> (ITaskEventListener<V>) l)
                .collect(Collectors.toList());
    }

	@Override
	protected void done() {
	    // Stays null if super.done() throws, and then no afterDone is sent.
	    Collection<ITaskEventListener<V>> taskEventListeners = null;
	    try {
	        super.done();
	        mDoneTime = new Date();
	        if (mStartTime != null)
	            logger.trace("done...{}ms", mDoneTime.getTime() - mStartTime.getTime());

	        taskEventListeners = convertTaskEventListeners();
	        if (isCancelled()) {
	            for (ITaskEventListener<V> listener : taskEventListeners)
	                listener.onCancel(mProgressResult);
	        } else {
	            try {
	                // On failure, the cause of the exception from get() becomes the task's
	                // exception, so getStatus reports FAILED and getSummary shows its message.
	                V v = get();
	                taskEventListeners.forEach(l -> l.onSuccess(v));
	            } catch (Exception ex) {
	                mException = ex.getCause();
	                logFailedMessage(ex);
	                taskEventListeners.forEach(l -> l.onFail(ex));
	            }

	            // onDone follows success or failure but is not sent for a cancelled task.
	            taskEventListeners.forEach(l -> l.onDone());
	        }
	    } finally {
	        // Setting the flag in finally marks the task done even if a listener throws; afterDone
	        // listeners then see isDone() true.
	        isDone.set(true);
	        if (taskEventListeners != null)
	            taskEventListeners.forEach(l -> l.afterDone());
	    }
    }

	private static void logFailedMessage(Exception ex) {
		// When the cause supplies its own log message, that message is logged along with the full
		// exception.
		if (ex.getCause() instanceof GetLogMessageAware) {
			logger.warn("Run FutureTask failed: {}", ((GetLogMessageAware) ex.getCause()).getLogMessage(), ex);
		} else {
			logger.warn("Run FutureTask failed", ex);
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

	@Override
	public Exception getException() {
		// A throwable that is not an Exception, such as an Error, is wrapped in a
		// RuntimeException; null stays null.
		return mException instanceof Exception || mException == null
				? (Exception) mException : new RuntimeException(mException);
	}

	@SafeVarargs
	@Override
	public final IStatusFutureTask<V> addListeners(ITaskEventListener<V>... aEventListeners) {
		if(mEventListeners != null)
			mEventListeners.addAll(Arrays.asList(aEventListeners));
		return this;
	}
	
	public List<ITaskListener> getListeners() {
		// Returns the live list, so callers' changes affect who is notified.
		return mEventListeners;
	}

	@Override
	public TaskStatus getStatus() {
		// Checks run in order: cancellation wins, a task never started or suspended is PENDING,
		// and it stays RUNNING until the done flag is set.
		if (isCancelled()) {
			return TaskStatus.CANCELED;
		} else if (mStartTime == null) {
			return TaskStatus.PENDING;
		} else if (mCallable instanceof StagedTaskAware && ((StagedTaskAware)mCallable).isSuspended()) {
			return TaskStatus.PENDING;
		} else if (! isDone()) {
			return TaskStatus.RUNNING;
		} else if (isFailed()) {
			return TaskStatus.FAILED;
		} else {
			return TaskStatus.FINISHED;
		}
	}

	protected boolean isFailed() {
		return mException != null;
	}

	/* for direct lambda expression */
	public StatusFutureTask<V> onSuccess(Consumer<V> aConsumer) {
		// Wraps the consumer in a listener that overrides only onSuccess; returns this so calls
		// can be chained.
		mEventListeners.add(new ITaskEventListener<V>() {
			@Override
			public void onSuccess(V aValue) {
				aConsumer.accept(aValue);
			}
		});
		return this;
	}


	public StatusFutureTask<V> onFail(Consumer<Exception> aConsumer) {
		// Same pattern as onSuccess, forwarding only failures.
		mEventListeners.add(new ITaskEventListener<V>() {
               @Override
               public void onFail(Exception aEx) {
            	   aConsumer.accept(aEx);
               }

            });
		return this;
	}
	public StatusFutureTask<V> onCancel(Consumer<IProgressResult> aConsumer) {
		mEventListeners.add(new ITaskEventListener<V>() {
               @Override
               public void onCancel(IProgressResult aProgressResult) {
            	   aConsumer.accept(aProgressResult);
               }
            });
		return this;
	}

	public StatusFutureTask<V> onDone(Runnable aHandler) {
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

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		// The callable is asked to stop first; a TaskRequestException is rethrown unchecked, and
		// the future itself is then not cancelled.
		if (mCallable instanceof CancelableTaskAware) {
			try {
				((CancelableTaskAware)mCallable).cancel();
			} catch (TaskRequestException e) {
				throw new UnhandledException(e);
			}
		}

		return super.cancel(mayInterruptIfRunning);
	}

	public enum TaskStatus {
		/**
		 * Indexes are ordinals, so reordering or inserting constants changes what stored indexes
		 * mean.
		 */
		PENDING, RUNNING, FINISHED, CANCELED, FAILED;

		/** The number the task history stores for this status: its place in this list. */
		public int getIndex() {
			return ordinal();
		}

		/** The status of that name; IllegalArgumentException for an unknown name. */
		public static TaskStatus toTaskStatus(String aName) {
			return valueOf(aName);
		}

		/** The status stored as that index; IllegalArgumentException for an unknown index. */
		public static TaskStatus toTaskStatus(Integer aIndex) {
			// A null index fails with NullPointerException when it is unboxed for the comparison.
			for (TaskStatus status : values())
				if (status.getIndex() == aIndex)
					return status;
			throw new IllegalArgumentException("No task status with index " + aIndex);
		}
	}
}
