/*
 * Carries the optional sync and toggle parts of a notification setting update; either part may be
 * left unset and then reads back as absent.
 */
package com.velvera.ssm.usecase.fwmgt.notificationsetting;

import com.google.common.base.Optional;
import com.velvera.ssm.domain.usecase.Input;

public class FwNotificationSettingInput implements Input {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts absent so the getters never return null for a part that was never set.
	 */
	private Optional<FwNotificationSyncSetting> syncSetting = Optional.absent();
	private Optional<FwNotificationToggleSetting> toggleSetting = Optional.absent();

	public Optional<FwNotificationSyncSetting> getSyncSetting() {
		return syncSetting;
	}

	/**
	 * Guava's Optional.of throws NullPointerException on null, so passing null fails here rather
	 * than clearing the part.
	 */
	public void setSyncSetting(FwNotificationSyncSetting syncSetting) {
		this.syncSetting = Optional.of(syncSetting);
	}

	public Optional<FwNotificationToggleSetting> getToggleSetting() {
		return toggleSetting;
	}

	public void setToggleSetting(FwNotificationToggleSetting toggleSetting) {
		this.toggleSetting = Optional.of(toggleSetting);
	}
}
