/*
 * Updates the stored notification setting from optional input parts and announces the result on
 * the event bus. execute validates the sync interval first. Then, under this instance's lock, it
 * reads the current setting, overlays the supplied sync and toggle parts and saves it. Finally it
 * posts an event carrying that saved object. Read and save failures both become repository
 * exceptions, and no event is posted for them.
 */
package com.velvera.ssm.usecase.fwmgt.notificationsetting.impl;

import com.google.common.base.Optional;
import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.repository.fwmgt.FwNotificationSettingRepository;
import com.velvera.ssm.repository.fwmgt.vo.FwNotificationSetting;
import com.velvera.ssm.usecase.fwmgt.notificationsetting.FwNotificationSettingException;
import com.velvera.ssm.usecase.fwmgt.notificationsetting.FwNotificationSettingInput;
import com.velvera.ssm.usecase.fwmgt.notificationsetting.FwNotificationSettingOutput;
import com.velvera.ssm.usecase.fwmgt.notificationsetting.FwNotificationSyncSetting;
import com.velvera.ssm.usecase.fwmgt.notificationsetting.FwNotificationToggleSetting;
import com.velvera.ssm.usecase.fwmgt.notificationsetting.InvalidFwNotificationSettingInputException;
import com.velvera.ssm.usecase.fwmgt.notificationsetting.UpdateFwNotificationDefaultSettingSuccessfullyEvent;
import com.velvera.ssm.usecase.fwmgt.notificationsetting.UpdateFwNotificationSettingConsts;
import com.velvera.ssm.usecase.fwmgt.notificationsetting.UpdateFwNotificationSettingInteractor;
import com.velvera.ssm.usecase.fwmgt.notificationsetting.UpdatefwNotificationSettingRepositoryException;

import java.util.concurrent.TimeUnit;

public class UpdateFwNotificationSettingInteractorImpl implements UpdateFwNotificationSettingInteractor {

	private final FwNotificationSettingRepository fwNotificationSettingRepository;

	private final EventBus eventBus;

	public UpdateFwNotificationSettingInteractorImpl(FwNotificationSettingRepository fwNotificationSettingRepository,
			EventBus eventBus) {
		this.fwNotificationSettingRepository = fwNotificationSettingRepository;
		this.eventBus = eventBus;
	}

	@Override
	public void execute(FwNotificationSettingInput input, FwNotificationSettingOutput output)
			throws FwNotificationSettingException {
		// Validate first, so a bad interval fails before anything is read or written.
		verifySyncSetting(input.getSyncSetting());
		FwNotificationSetting fwNotificationSetting = this.updateFwNotificationSetting(input);
		// The event is posted after the lock is released, so events from concurrent updates may
		// reach the bus in a different order than the saves.
		this.sendEvent(fwNotificationSetting);
	}

	/**
	 * Synchronized read-modify-write, so two updates through this instance cannot drop each
	 * other's changes.
	 */
	private synchronized FwNotificationSetting updateFwNotificationSetting(FwNotificationSettingInput input)
			throws FwNotificationSettingException {
		FwNotificationSetting fwNotificationSetting;
		try {
			fwNotificationSetting = fwNotificationSettingRepository.getFwNotificationSetting();
		} catch (Exception e) {
			// Read and write failures get distinct messages; the original cause is not attached.
			throw new UpdatefwNotificationSettingRepositoryException(
					UpdateFwNotificationSettingConsts.GET_FW_NOTIFICATION_SETTING_FAIL);
		}

		try {
			// Either part may be absent; when both are, the stored setting is still written back
			// unchanged and an event still posts.
			Optional<FwNotificationSyncSetting> syncSetting = input.getSyncSetting();
			Optional<FwNotificationToggleSetting> toggleSetting = input.getToggleSetting();

			// Interval and enabled flag are written together; parts not supplied keep their stored
			// values.
			if (syncSetting.isPresent()) {
				// Unboxing is safe here because verifySyncSetting already rejected a null interval
				// before the lock was taken.
				int intervalDay = syncSetting.get().getAutoSyncInterval();
				// Input is in days but the stored value is in seconds, for example 7 days becomes
				// 604800.
				fwNotificationSetting.setAutoSyncInterval(convert2Second(intervalDay));
				fwNotificationSetting.setAutoSyncEnabled(syncSetting.get().isAutoSyncEnabled());
			}

			if (toggleSetting.isPresent()) {
				fwNotificationSetting.setEmailNotificationEnabled(toggleSetting.get().isEmailNotificationEnabled());
			}

			// Saves the same object that was read and modified, which is also the object the event
			// later carries.
			this.fwNotificationSettingRepository.setFwNotificationSetting(fwNotificationSetting);

			return fwNotificationSetting;
		} catch (Exception e) {
			// Any exception from reading the input parts, the setters or the save gets the
			// update-failure message.
			throw new UpdatefwNotificationSettingRepositoryException(
					UpdateFwNotificationSettingConsts.UPADTE_FW_NOTIFICATION_SETTING_FAIL);
		}
	}

	private int convert2Second(int intervalDay) {
		// One day is 86400 seconds; the 30-day maximum gives 2,592,000, well within int range.
		int oneDaySecond = (int) TimeUnit.DAYS.toSeconds(1);
		return intervalDay * oneDaySecond;
	}

	private void verifySyncSetting(Optional<FwNotificationSyncSetting> syncSetting)
			throws FwNotificationSettingException {
		// An absent sync setting needs no check; the toggle setting is never validated.
		if (!syncSetting.isPresent()) {
			return;
		}

		// Kept as Integer so a missing interval is caught as null instead of failing on unboxing.
		Integer autoSyncInterval = syncSetting.get().getAutoSyncInterval();

		// The accepted range is 1 to 30 days inclusive.
		if (autoSyncInterval == null || autoSyncInterval < 1 || autoSyncInterval > 30) {
			throw new InvalidFwNotificationSettingInputException(
					UpdateFwNotificationSettingConsts.INVALID_INPUT_PARAMETER_FOR_AUTO_SYNC_INTERVAL);
		}
	}

	private void sendEvent(FwNotificationSetting fwNotificationSetting) {
		UpdateFwNotificationDefaultSettingSuccessfullyEvent event = new UpdateFwNotificationDefaultSettingSuccessfullyEvent(
				fwNotificationSetting);
		// Reached only when saving succeeded; a failed update posts no event.
		this.eventBus.post(event);
	}
}
