/*
 * Base checked exception of the disable use case; subclasses mark bad ids and missing devices, and
 * other failures are wrapped with their cause.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.disabledevices;

/**
 * Exception that encounter failure in DisableDevice UseCase.
 */
public class DisableDeviceException extends Exception {
   private static final long serialVersionUID = 1L;

   public DisableDeviceException(String message) {
      super(message);
   }

   public DisableDeviceException(String message, Throwable throwable) {
      super(message, throwable);
   }
}
