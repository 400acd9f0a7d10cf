package com.velvera.ssm.usecase.task.createtask;

import java.util.List;

/**
 * Thrown to indicate that the given value could not be associated with 
 * the appropriate data type.
 */
public class InvalidDataTypeException extends InvalidArgumentException {
  private static final long serialVersionUID = 1L;

  public InvalidDataTypeException() {
    super();
  }

  public InvalidDataTypeException(final Throwable e) {
    super(e);
  }

  /**
   * The list goes up unchanged; catching InvalidArgumentException also covers this type error.
   */
  public InvalidDataTypeException(final List<String> args) {
    super(args);
  }
}
