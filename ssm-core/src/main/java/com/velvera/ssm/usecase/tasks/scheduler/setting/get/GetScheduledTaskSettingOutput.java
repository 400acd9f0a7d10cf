/*
 * The get interactor calls setSetting only when a stored setting was found.
 */
package com.velvera.ssm.usecase.tasks.scheduler.setting.get;

import com.velvera.ssm.domain.tasks.scheduler.ScheduledTaskSetting;
import com.velvera.ssm.domain.usecase.Output;

public interface GetScheduledTaskSettingOutput extends Output {
	void setSetting(ScheduledTaskSetting setting);
}
