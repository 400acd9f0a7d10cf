/*
 * Checked failure of the supported triggers use case, built from a message alone or from a message
 * and a cause.
 */
package com.velvera.ssm.callhome.usecase.triggermanagement;

public class GetSupportedTriggersException extends Exception {

  private static final long serialVersionUID = 5970932166812311091L;

  public GetSupportedTriggersException(String message, Throwable cause) {
    super(message, cause);
  }

  public GetSupportedTriggersException(String msg) {
    super(msg);
  }

}
