/*
 * Subtype of InvalidInputException that differs only in class name, which picks its message key.
 */
package com.velvera.ssm.server.web.rest.taskhistory;

import java.util.List;

public class InvalidFormatException extends InvalidInputException {

  private static final long serialVersionUID = 1L;

  public InvalidFormatException(List<String> arguments) {
    super(arguments);
  }

}
