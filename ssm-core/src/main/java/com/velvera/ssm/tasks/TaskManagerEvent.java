/*
 * Records an add, remove or modify event for a group of tasks, with its creation time in
 * milliseconds. Two events are equal when their type, their timestamp and the elements of their
 * task arrays match. Cloning keeps all three, so a clone equals its original.
 */
package com.velvera.ssm.tasks;

import java.util.Arrays;
import java.util.stream.Stream;

/**
 * Event to be propagated from TaskManager.
 */
public final class TaskManagerEvent implements Cloneable {

  private EventType mEventType;
  private IStatusFutureTask<?>[] mTasks;
  private long mTimestamp;

  public TaskManagerEvent(EventType aEventType, IStatusFutureTask<?> ...aTasks) {
    this(aEventType, aTasks, System.currentTimeMillis());
  }

  private TaskManagerEvent(EventType aEventType, IStatusFutureTask<?>[] aTasks, long aTimestamp) {
    mEventType = aEventType;
    // Copying the array means later writes to the caller's array do not change the event; the task
    // objects themselves are shared.
    IStatusFutureTask<?>[] tasks = new IStatusFutureTask<?>[aTasks.length];
    for (int i = 0; i < aTasks.length; i++)
      tasks[i] = aTasks[i];

    mTasks = tasks;
    mTimestamp = aTimestamp;
  }

  public EventType getEventType() {
    return mEventType;
  }

  public IStatusFutureTask<?>[] getTasks() {
    return mTasks;
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("[").append(mEventType).append("] ");
    // The length after the prefix marks where tasks begin, so a comma goes before every task but
    // the first, and nulls are skipped. Example: ADD with tasks printing a, null, b and timestamp
    // 42 gives "[ADD] a,b: 42".
    int len = sb.length();
    Stream.of(mTasks).filter(t -> t != null)
    	.forEach(t -> {if (sb.length() > len) sb.append(","); sb.append(t.toString()); });
    sb.append(": ").append(mTimestamp);

    return sb.toString();
  }

  @Override
  public boolean equals(Object aElse) {
    if (! (aElse instanceof TaskManagerEvent))
      return false; // different class

    TaskManagerEvent e2 = (TaskManagerEvent) aElse;
    if (e2.mEventType != mEventType)
      return false;

    if (e2.mTimestamp != mTimestamp)
      return false;

    // Compares elements with each task's equals, not array identity.
    if (! Arrays.equals(e2.mTasks, mTasks))
      return false;

    return true;
  }

	@Override
	public int hashCode() {
		// content hash of the tasks, consistent with Arrays.equals in equals()
		return Arrays.hashCode(new Object[] { Arrays.hashCode(mTasks), mEventType, mTimestamp });
	}

	public enum EventType {
		ADD, REMOVE, MODIFY
	}

	protected long getTimestamp() {
		return mTimestamp;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Builds a new event instead of calling Object.clone, keeping the timestamp and copying
		// the task array again.
		return new TaskManagerEvent(mEventType, mTasks, mTimestamp);
	}

	public TaskManagerEvent cloneEvent() {
		try {
			// Because clone above never throws CloneNotSupportedException, the fallback that
			// returns this is not reached.
			return (TaskManagerEvent) this.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return this;
		}
	}

}
