/*
 * Checked exception carrying either a message or a cause, with no added state.
 */
package com.velvera.ssm.tasks;

public class TaskRequestException extends Exception {
  private static final long serialVersionUID = 1L;

  public TaskRequestException(final String message) {
    super(message);
  }

  public TaskRequestException(final Throwable ex) {
    super(ex);
  }
}
