/*
 * Signals that the device id given to the disable use case is null or is not an integer.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.disabledevices;

/**
 * Exception that device id is invalid.
 */
public class DeviceIdFormatException extends DisableDeviceException {
   private static final long serialVersionUID = 1L;

   public DeviceIdFormatException() {
      super("Unrecognized device id format.");
   }

}
