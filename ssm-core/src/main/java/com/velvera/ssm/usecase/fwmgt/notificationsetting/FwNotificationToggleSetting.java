/*
 * Serializable holder for whether email notification is enabled.
 */
package com.velvera.ssm.usecase.fwmgt.notificationsetting;

import java.io.Serializable;

public class FwNotificationToggleSetting implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null when unset, and unboxing the getter's result into a boolean then throws
	 * NullPointerException.
	 */
	private Boolean emailNotificationEnabled;
	
	public Boolean isEmailNotificationEnabled() {
		return emailNotificationEnabled;
	}

	public void setEmailNotificationEnabled(Boolean emailNotificationEnabled) {
		this.emailNotificationEnabled = emailNotificationEnabled;
	}
}
