/*
 * Signals an unparsable device id in the enable use case; the cause form lets the lookup's own id
 * error be wrapped.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.enabledevices;

/**
 * Exception that device id is invalid.
 */
public class DeviceIdFormatException extends EnableDeviceException {
   private static final long serialVersionUID = 1L;

   public DeviceIdFormatException() {
      super("Unrecognized device id format.");
   }
   
   public DeviceIdFormatException(Throwable t) {
      super("Unrecognized device id format.", t);
   }
   
}
