/*
 * Base checked exception of the enable use case; subclasses name specific id, lookup and
 * configuration failures, and other failures are wrapped.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.enabledevices;

/**
 * Exception that encounter failure in EnableDevice UseCase.
 */
public class EnableDeviceException extends Exception {
   private static final long serialVersionUID = 1L;

   public EnableDeviceException(String message) {
      super(message);
   }

   public EnableDeviceException(String message, Throwable throwable) {
      super(message, throwable);
   }

}
