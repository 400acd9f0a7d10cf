/*
 * Checked exception for rejected request input; the controller puts its argument list into a
 * localized message and into the error response.
 */
package com.velvera.ssm.server.web.rest.taskhistory;

import java.util.List;

public class InvalidInputException extends Exception {

  private static final long serialVersionUID = 1L;
  private final List<String> arguments;

  public InvalidInputException(final List<String> arguments) {
    this.arguments = arguments;
  }

  public List<String> getArguments() {
    return arguments;
  }

}
