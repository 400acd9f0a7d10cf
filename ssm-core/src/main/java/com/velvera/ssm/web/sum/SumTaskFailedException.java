/*
 * Checked exception carrying only a message, raised when a SUM task fails.
 */
package com.velvera.ssm.web.sum;

public class SumTaskFailedException extends Exception {
  private static final long serialVersionUID = 1L;

  public SumTaskFailedException(String message) {
    super(message);
  }

}
