/*
 * Reports a repository failure while updating notification settings; the two-argument constructor
 * wraps the underlying error as its cause.
 */
package com.velvera.ssm.usecase.fwmgt.notificationsetting;

public class UpdatefwNotificationSettingRepositoryException extends FwNotificationSettingException {
	
	private static final long serialVersionUID = 1L;

	public UpdatefwNotificationSettingRepositoryException(String msg, Throwable t) {
		super(msg, t);
	}
	
	public UpdatefwNotificationSettingRepositoryException(String msg) {
		super(msg);
	}

}
