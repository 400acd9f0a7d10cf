/*
 * Thrown by the get interactor when no stored setting matches the parsed id; args holds
 * "SettingID".
 */
package com.velvera.ssm.usecase.tasks.scheduler.setting.get;

import java.util.List;

public class ScheduledTaskSettingNotFoundException extends GetScheduledTaskSettingException {

	private static final long serialVersionUID = 1L;
	
	public ScheduledTaskSettingNotFoundException(List<String> args)
	{
		super(args);
	}

}
