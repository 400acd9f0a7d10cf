/*
 * Checked exception for the device trigger update use case. Both constructors need a cause, so it
 * always wraps an underlying failure.
 */
package com.velvera.ssm.callhome.usecase.triggermanagement;

public class UpdateDeviceTriggersException extends Exception {

        private static final long serialVersionUID = 7480628676050356726L;

        public UpdateDeviceTriggersException(Throwable e) {
                super(e);
        }

        public UpdateDeviceTriggersException(String aMessage, Throwable aCause) {
                super(aMessage, aCause);
        }

}
