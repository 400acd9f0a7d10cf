/*
 * Event carrying the FwNotificationSetting given at construction; the field is final, so the event
 * keeps referring to that same setting object.
 */
package com.velvera.ssm.usecase.fwmgt.notificationsetting;

import com.velvera.ssm.repository.fwmgt.vo.FwNotificationSetting;

public class UpdateFwNotificationDefaultSettingSuccessfullyEvent {
	
	private final FwNotificationSetting fwNotificationSetting;

	public UpdateFwNotificationDefaultSettingSuccessfullyEvent(FwNotificationSetting fwNotificationSetting) {
		this.fwNotificationSetting = fwNotificationSetting;
	}

	public FwNotificationSetting getfwNotificationSetting() {
		return this.fwNotificationSetting;
	}

}
