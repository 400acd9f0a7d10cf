/*
 * Message texts for the notification setting use case: four name the input field that failed
 * validation, and two report a failure to access or update the stored notification settings.
 */
package com.velvera.ssm.usecase.fwmgt.notificationsetting;

public class UpdateFwNotificationSettingConsts {
	public static final String INVALID_INPUT_PARAMETER_FOR_AUTO_SYNC_INTERVAL = "AutoSyncInterval is invalid.";
	
	public static final String INVALID_INPUT_PARAMETER_FOR_REPOSITORY_ID = "RepositoryID is invalid.";

	public static final String INVALID_INPUT_PARAMETER_FOR_AUTO_SYNC = "AutoSyncEnabled is invalid.";

	public static final String INVALID_INPUT_PARAMETER_FOR_EMAIL_NOTIFICATION = "EmailNotificationEnabled is invalid.";
	
	public static final String GET_FW_NOTIFICATION_SETTING_FAIL = "Failed to access FW Notification Settings.";
	
	public static final String UPADTE_FW_NOTIFICATION_SETTING_FAIL = "Failed to update FW Notification Settings.";
}
