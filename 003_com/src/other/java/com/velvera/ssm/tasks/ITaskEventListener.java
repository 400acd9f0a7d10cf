package com.velvera.ssm.tasks;

/**
 * Monitor the various events of the task processing.
 * Called during the processing to handle the listed events.
 */
public interface ITaskEventListener<V> extends ITaskListener {
  /**
   * Every callback is a no-op, so a listener overrides only the events it needs.
   */
  default void onCancel(IProgressResult result) {
  }

  default void onSuccess(V result) {
  }

  default void onFail(Exception e) {
  }

  default void onDone() {
  }

  default void afterDone() {
  }
}
