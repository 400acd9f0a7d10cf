/*
 * Carries the deleted setting, as read before removal, to event bus subscribers; the interactor
 * posts it only after the delete and the task cancellation both succeed.
 */
package com.velvera.ssm.usecase.tasks.scheduler.setting.delete;

import com.velvera.ssm.domain.tasks.scheduler.ScheduledTaskSetting;

public class DeleteScheduledTaskSettingSuccessfullyEvent {

	private final ScheduledTaskSetting scheduledTaskSetting;
	
	public DeleteScheduledTaskSettingSuccessfullyEvent(ScheduledTaskSetting scheduledTaskSetting) {
		this.scheduledTaskSetting = scheduledTaskSetting;
	}

	public ScheduledTaskSetting getScheduledTaskSetting() {
		return scheduledTaskSetting;
	}
}
