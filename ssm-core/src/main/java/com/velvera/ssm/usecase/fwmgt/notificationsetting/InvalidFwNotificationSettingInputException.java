/*
 * Reports invalid notification setting input; as a FwNotificationSettingException subtype, it
 * reaches handlers of the base type.
 */
package com.velvera.ssm.usecase.fwmgt.notificationsetting;

public class InvalidFwNotificationSettingInputException extends FwNotificationSettingException {
	
	private static final long serialVersionUID = 1L;

	public InvalidFwNotificationSettingInputException(String msg, Throwable t) {
		super(msg, t);
	}
	
	public InvalidFwNotificationSettingInputException(String msg) {
		super(msg);
	}

}
