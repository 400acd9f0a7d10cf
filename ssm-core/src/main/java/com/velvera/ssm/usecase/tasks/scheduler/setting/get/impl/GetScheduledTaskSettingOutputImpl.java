/*
 * Mutable holder that the caller passes to the get interactor and reads back afterwards; setting
 * stays null when execute throws before filling it, as on a bad or unknown id.
 */
package com.velvera.ssm.usecase.tasks.scheduler.setting.get.impl;

import com.velvera.ssm.domain.tasks.scheduler.ScheduledTaskSetting;
import com.velvera.ssm.usecase.tasks.scheduler.setting.get.GetScheduledTaskSettingOutput;

public class GetScheduledTaskSettingOutputImpl implements GetScheduledTaskSettingOutput {

	private static final long serialVersionUID = 1L;

	private ScheduledTaskSetting setting = null;
	
	public GetScheduledTaskSettingOutputImpl()
	{
		
	}
	
	public ScheduledTaskSetting getSetting() {
		return setting;
	}
	
	@Override
	public void setSetting(ScheduledTaskSetting setting)
	{
		this.setting = setting;
	}
}
