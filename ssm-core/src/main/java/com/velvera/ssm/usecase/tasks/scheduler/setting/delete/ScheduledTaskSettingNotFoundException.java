/*
 * Thrown by the delete interactor when no stored setting matches the parsed id; args carries the
 * field name "SettingID".
 */
package com.velvera.ssm.usecase.tasks.scheduler.setting.delete;

import java.util.List;

public class ScheduledTaskSettingNotFoundException extends DeleteScheduledTaskSettingException {
	
	private static final long serialVersionUID = 1L;

	public ScheduledTaskSettingNotFoundException(List<String> args)
	{
		super(args);
	}
}
