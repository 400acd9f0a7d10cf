/*
 * Checked failure of the device triggers use case, always built with a message and a cause.
 */
package com.velvera.ssm.callhome.usecase.triggermanagement;

public class GetDeviceTriggersException extends Exception {

  private static final long serialVersionUID = -4873455460528486472L;

  public GetDeviceTriggersException(String message, Throwable cause) {
    super(message, cause);
  }

}
