/*
 * Base checked exception for notification setting use case errors; the two-argument constructor
 * keeps the underlying cause for chaining.
 */
package com.velvera.ssm.usecase.fwmgt.notificationsetting;

public class FwNotificationSettingException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public FwNotificationSettingException(String msg, Throwable t) {
		super(msg, t);
	}
	
	public FwNotificationSettingException(String msg) {
		super(msg);
	}

}
