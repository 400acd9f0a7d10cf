package com.velvera.ssm.usecase.task.createtask;

import java.util.List;

/** 
 * Thrown to indicate that an argument exceeds its allowed size.
 */
public class ArgumentOverflowException extends InvalidArgumentException {
  private static final long serialVersionUID = 1L;

  public ArgumentOverflowException() {
    super();
  }

  public ArgumentOverflowException(final Throwable e) {
    super(e);
  }

  /**
   * The list is handed up through InvalidArgumentException and CreateHostTaskException unchanged.
   */
  public ArgumentOverflowException(final List<String> args) {
    super(args);
  }
}
