package com.velvera.ssm.callhome.usecase.devicemanagement.enabledevices;

/**
 * Exception that enable device failed. This exception contains human readable msg
 * for the device configuration issue.
 */
public class DeviceConfigException extends EnableDeviceException {
   private static final long serialVersionUID = 1L;

   /**
    * The message is shown as is; handleVerifyResult builds it as a numbered list of problems.
    */
   public DeviceConfigException(String message) {
      super(message);
   }
}
