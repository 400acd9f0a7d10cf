/*
 * Plain holder for a repository's sync and email notification settings; the fields start as null,
 * false and 0 until set, and nothing here checks their values.
 */
package com.velvera.ssm.repository.fwmgt.vo;

public class FwNotificationSetting {

    private String repositoryID;
    private boolean autoSyncEnabled;
    /**
     * No unit is fixed here, and any int, including 0 or a negative value, is accepted.
     */
    private int autoSyncInterval;
    private boolean emailNotificationEnabled;

	public String getRepositoryID() {
		return repositoryID;
	}

	public void setRepositoryID(String repositoryID) {
		this.repositoryID = repositoryID;
	}

	public boolean isAutoSyncEnabled() {
		return autoSyncEnabled;
	}

	public void setAutoSyncEnabled(boolean autoSyncEnabled) {
		this.autoSyncEnabled = autoSyncEnabled;
	}

	public int getAutoSyncInterval() {
		return autoSyncInterval;
	}

	public void setAutoSyncInterval(int autoSyncInterval) {
		this.autoSyncInterval = autoSyncInterval;
	}

	public boolean isEmailNotificationEnabled() {
		return emailNotificationEnabled;
	}

	public void setEmailNotificationEnabled(boolean emailNotificationEnabled) {
		this.emailNotificationEnabled = emailNotificationEnabled;
	}
}
