/*
 * Supported-triggers failure for an unknown device; the no-argument form uses a fixed not-found
 * message, and the other form passes a message and a cause through.
 */
package com.velvera.ssm.callhome.usecase.triggermanagement;

public class GetSupportedTriggersDeviceNotExistException extends GetSupportedTriggersException {

  private static final long serialVersionUID = 1L;

  private static final String MSG = "Resource not found (Unknown DeviceID)";

  public GetSupportedTriggersDeviceNotExistException() {
    super(MSG);
  }

  public GetSupportedTriggersDeviceNotExistException(String message, Throwable cause) {
    super(message, cause);
  }

}
