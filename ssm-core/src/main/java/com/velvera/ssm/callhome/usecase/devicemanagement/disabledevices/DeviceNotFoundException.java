package com.velvera.ssm.callhome.usecase.devicemanagement.disabledevices;

/**
 * Exception that the device is not found in DB.
 */
public class DeviceNotFoundException extends DisableDeviceException {
   private static final long serialVersionUID = 1L;

   /**
    * Thrown when the id parses but no row exists for it.
    */
   public DeviceNotFoundException() {
      super("Device not found.");
   }
}
