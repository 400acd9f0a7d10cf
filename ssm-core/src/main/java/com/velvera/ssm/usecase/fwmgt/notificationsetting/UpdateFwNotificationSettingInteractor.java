package com.velvera.ssm.usecase.fwmgt.notificationsetting;

import com.velvera.ssm.domain.usecase.UseCase;

/**
 * Use case interface of update notification setting
 *
 */
public interface UpdateFwNotificationSettingInteractor 
	extends UseCase<FwNotificationSettingInput, FwNotificationSettingOutput, FwNotificationSettingException> {

}
