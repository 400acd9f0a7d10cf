/*
 * Thrown by the delete interactor when the setting id is null or not parseable as an int; args
 * names the field "SettingID".
 */
package com.velvera.ssm.usecase.tasks.scheduler.setting.delete;

import java.util.List;

public class ScheduledTaskSettingIdFormatException extends DeleteScheduledTaskSettingException {
	
	private static final long serialVersionUID = 1L;

	public ScheduledTaskSettingIdFormatException(List<String> args)
	{
		super(args);
	}
}
