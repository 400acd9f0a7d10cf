/*
 * Serializable holder for the auto sync part of a notification setting: whether auto sync is
 * enabled and its interval.
 */
package com.velvera.ssm.usecase.fwmgt.notificationsetting;

import java.io.Serializable;

public class FwNotificationSyncSetting implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed types let an unsupplied value stay null, apart from false or zero.
	 */
	private Boolean autoSyncEnabled;
	private Integer autoSyncInterval;
	
	public Boolean isAutoSyncEnabled() {
		return autoSyncEnabled;
	}

	public void setAutoSyncEnabled(Boolean autoSyncEnabled) {
		this.autoSyncEnabled = autoSyncEnabled;
	}

	public Integer getAutoSyncInterval() {
		return autoSyncInterval;
	}

	public void setAutoSyncInterval(Integer autoSyncInterval) {
		this.autoSyncInterval = autoSyncInterval;
	}
}
