/*
 * Thrown by the get interactor when the setting id is null or not an int.
 */
package com.velvera.ssm.usecase.tasks.scheduler.setting.get;

import java.util.List;

public class SettingIdFormatException extends GetScheduledTaskSettingException {

	private static final long serialVersionUID = 1L;

	public SettingIdFormatException(List<String> args)
	{
		super(args);
	}
}
