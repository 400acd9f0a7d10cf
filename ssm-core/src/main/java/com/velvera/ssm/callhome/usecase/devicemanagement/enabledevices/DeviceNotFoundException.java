package com.velvera.ssm.callhome.usecase.devicemanagement.enabledevices;

/**
 * Exception that the device is not found in DB.
 */
public class DeviceNotFoundException extends EnableDeviceException {
   private static final long serialVersionUID = 1L;

   /**
    * Thrown when the device lookup returns no bean.
    */
   public DeviceNotFoundException() {
      super("Device not found.");
   }
}
