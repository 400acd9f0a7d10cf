/*
 * Wraps a callable as a future that records start and finish times, a failure cause and event
 * listeners, and reports status, percentage and summary from them. run() stamps the start time
 * before executing. done() stamps the finish time, records any failure and notifies listeners, and
 * only then sets the isDone flag that isDone(), getStatus() and getPercentage() read. Listeners
 * are kept in a copy-on-write list, so they can be added while the task runs.
 */
package com.velvera.ssm.tasks;

import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.exception.GetLogMessageAware;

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

/**
 * This class that implements to manage a task and keeps its status and progress.
 */
public class StatusFutureTask<V> extends AbstractResultFuture<V> implements IStatusFutureTask<V> {
  private static Logger logger = LoggerFactory.getLogger(StatusFutureTask.class);
  private long mTaskId;
  private Date mStartTime;
  private Date mDoneTime;
  private Throwable mException;
  /**
   * Holds any ITaskListener, but only ITaskEventListener entries receive callbacks in done().
   */
  protected List<ITaskListener> mEventListeners = new CopyOnWriteArrayList<>();
  protected ITaskManager mTaskManager;
  /**
   * Replaces the superclass's done state. It becomes true only at the end of done(), after the
   * cancel, success, fail and done callbacks but before afterDone.
   */
  private AtomicBoolean isDone = new AtomicBoolean(false);

  void setTaskManager(ITaskManager taskManager){
    this.mTaskManager = taskManager;
  }

  /**
   * Creates a task for the given callable without listeners.
   */
  public StatusFutureTask(Callable<V> callable) {
    this(callable, new ITaskListener[0]);
  }

  public StatusFutureTask(Callable<V> callable, ITaskListener[] listeners) {
    this(callable, listeners, UniqueIdUtil.getLongId());
  }

  /**
   * A null listeners array throws NullPointerException in the loop. An empty array leaves the list
   * empty.
   */
  protected StatusFutureTask(Callable<V> callable, ITaskListener[] listeners, long taskId) {
    super(callable);
    for (ITaskListener listener : listeners) {
      mEventListeners.add(listener);
    }
    mTaskId = taskId;
  }

  @Override
  public int getPercentage() {
    if (isDone()) {
      return 100;
    }

    // Until the task is done, progress comes from mProgressResult, or 0 if it is null.
    return mProgressResult != null ? mProgressResult.getPercentage() : 0;
  }

  /**
   * Returns the task report number.<br>
   * This method is used when you need to know the status of the generated task.
   *
   * @return Unique ID of the task
   */
  @Override
  public long getTaskId() {
    return mTaskId;
  }

  @Override
  public String getSummary() {
    // The summary is chosen in this order: failure message, then a non-default progress result,
    // then the result's text, then the cancel notice. During listener callbacks isDone() is still
    // false, so with the default progress result a success still summarises as an empty string
    // there.
    if (mException != null) {
      return mException.getMessage();
    }

    if (mProgressResult != AbstractProgressResult.DEFAULT_RESULT) {
      return mProgressResult.getSummary();
    }

    if (isDone() && !isCancelled()) {
      V v = getValue();
      return v != null ? v.toString() : "";
    }

    if (isDone() && isCancelled()) {
      return "Task is cancelled.";
    }
    return "";
  }

  @Override
  public void run() {
    // Set before super.run() so that getStatus moves from PENDING to RUNNING while the callable
    // executes.
    mStartTime = new Date();
    super.run();
    if (logger.isDebugEnabled()) {
      logger.trace("Task End: {}ms, {}\n{}",System.currentTimeMillis() - mStartTime.getTime(), mCallable.toString(), getSummary());
    }
  }

  protected List<ITaskEventListener<V>> convertTaskEventListeners() {
    return mEventListeners
      .stream()
      .filter(listener -> listener instanceof ITaskEventListener)
      .map(listener -> (ITaskEventListener<V>)listener)
      .collect(Collectors.toList());
  }

  @Override
  protected void done() {
    Collection<ITaskEventListener<V>> listeners = null;
    try {
      super.done();

      mDoneTime = new Date();

      if (mStartTime != null) {
        logger.trace("done...{}ms", mDoneTime.getTime() - mStartTime.getTime());
      }
      // Takes a snapshot of the listeners at this moment; listeners added later are not notified
      // of this completion.
      listeners = convertTaskEventListeners();

      if (isCancelled()) {
        for (ITaskEventListener<V> listener : listeners) {
          listener.onCancel(mProgressResult);
        }
      } else {
        try {
          V result = get();
          listeners.forEach(listener -> listener.onSuccess(result));

        } catch (Exception e) {
          // Stores the cause rather than the wrapper, so for an execution failure getSummary and
          // isFailed see the callable's own exception, while onFail listeners receive the wrapper
          // e. An exception thrown by an onSuccess listener also lands here and triggers onFail.
          mException = e.getCause();
          logFailedMessage(e);
          listeners.forEach(listener -> listener.onFail(e));
        }
        listeners.forEach(ITaskEventListener::onDone);
      }
    } finally {
      // Set in finally so that isDone() becomes true even when a listener throws. afterDone runs
      // only if the listener snapshot was taken.
      isDone.set(true);

      // make sure afterDone method to be called
      if (listeners != null) {
        listeners.forEach(ITaskEventListener::afterDone);
      }
    }
  }

  private static void logFailedMessage(Exception e) {
    if(e.getCause() instanceof GetLogMessageAware){
      logger.warn("Run FutureTask failed: {}", ((GetLogMessageAware)e.getCause()).getLogMessage(),e);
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

  protected Exception getException() {
    // Errors and other non-Exception throwables are wrapped in RuntimeException; null stays null.
    return mException instanceof Exception || mException == null
        ? (Exception) mException : new RuntimeException(mException);
  }

  /**
   * Add a listener to the current task
   */
  @Override
  @SafeVarargs
  final public IStatusFutureTask<V> addListeners(ITaskEventListener<V>... listeners) {
    mEventListeners.addAll(Arrays.asList(listeners));
    return this;
  }

  /**
   * Gets the current task listener
   */
  public List<ITaskListener> getListeners() {
    return mEventListeners;
  }

  /**
   * Returns the current task status
   *
   * @return The current status of the task.
   */
  @Override
  public TaskStatus getStatus() {
    // FAILED is checked before CANCELED. A task cancelled before it ever ran skips PENDING once
    // done, because isDone() is then true.
    if (mStartTime == null && !isDone()) {
      return TaskStatus.PENDING;
    } else if (!isDone()) {
      return TaskStatus.RUNNING;
    } else if (isFailed()) {
      return TaskStatus.FAILED;
    } else if (isCancelled()) {
      return TaskStatus.CANCELED;
    } else {
      return TaskStatus.FINISHED;
    }
  }

  protected boolean isFailed() {
    return mException != null;
  }

  /**
   * on Success to added to the call
   */
  public StatusFutureTask<V> onSuccess(Consumer<V> aConsumer) {
    // Each of these helpers appends an adapter that overrides one callback, and returns this for
    // chaining.
    mEventListeners.add(new ITaskEventListener<V>() {
      @Override
      public void onSuccess(V result) {
        aConsumer.accept(result);
      }
    });
    return this;
  }

  /**
   * When an exception occurs, it can be recognized by the caller
   */
  public StatusFutureTask<V> onFail(Consumer<Exception> aConsumer) {
    mEventListeners.add(new ITaskEventListener<V>() {
      @Override
      public void onFail(Exception e) {
        aConsumer.accept(e);
      }
    });
    return this;
  }

  /**
   * If the call was cancelled, the call can be recognized.
   */
  public StatusFutureTask<V> onCancel(Consumer<IProgressResult> aConsumer) {
    mEventListeners.add(new ITaskEventListener<V>() {
      @Override
      public void onCancel(IProgressResult result) {
        aConsumer.accept(result);
      }
    });
    return this;
  }

  /**
   * Can recognize calls when they have succeeded or failed
   */
  public StatusFutureTask<V> onDone(Runnable aHandler) {
    mEventListeners.add(new ITaskEventListener<V>() {
      @Override
      public void onDone() {
        aHandler.run();
      }
    });
    return this;
  }

  /**
   * Used to determine if the task is done.
   */
  @Override
  public boolean isDone(){
    return isDone.get();
  }

  public enum TaskStatus {
    PENDING,
    RUNNING,
    FINISHED,
    CANCELED,
    FAILED
  }
}
