/*
 * Empty result of the notification setting update; with a private constructor, callers use the
 * shared NO_OUTPUT instance.
 */
package com.velvera.ssm.usecase.fwmgt.notificationsetting;

import com.velvera.ssm.domain.usecase.Output;

public class FwNotificationSettingOutput implements Output {

	private static final long serialVersionUID = 1L;

	public static FwNotificationSettingOutput NO_OUTPUT = new FwNotificationSettingOutput();

	private FwNotificationSettingOutput() {
	}

}
