/*
 * Deletes a scheduled task setting given its id as text and cancels its scheduled task. After the
 * id is parsed, a per-id lock from a shared cache is held while the setting is looked up, removed
 * from the repository, its task cancelled through the scheduler and a success event posted. Inside
 * an active Spring transaction synchronization the lock is released only after the transaction
 * completes, rather than when the method returns.
 */
package com.velvera.ssm.usecase.tasks.scheduler.setting.delete.impl;

import com.google.common.cache.LoadingCache;
import com.google.common.primitives.Ints;
import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.domain.tasks.scheduler.ScheduledTaskSetting;
import com.velvera.ssm.repository.tasks.scheduler.ScheduledTaskSettingRepository;
import com.velvera.ssm.usecase.scheduler.TaskScheduler;
import com.velvera.ssm.usecase.scheduler.TaskSchedulerException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.delete.DeleteScheduledTaskSettingException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.delete.DeleteScheduledTaskSettingInput;
import com.velvera.ssm.usecase.tasks.scheduler.setting.delete.DeleteScheduledTaskSettingInteractor;
import com.velvera.ssm.usecase.tasks.scheduler.setting.delete.DeleteScheduledTaskSettingOutput;
import com.velvera.ssm.usecase.tasks.scheduler.setting.delete.DeleteScheduledTaskSettingSuccessfullyEvent;
import com.velvera.ssm.usecase.tasks.scheduler.setting.delete.ScheduledTaskSettingIdFormatException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.delete.ScheduledTaskSettingNotFoundException;

import java.util.Arrays;
import java.util.concurrent.locks.Lock;

import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

public class DeleteScheduledTaskSettingInteractorImpl implements DeleteScheduledTaskSettingInteractor {

	private final transient ScheduledTaskSettingRepository scheduledTaskSettingRepository;
	private final transient TaskScheduler taskScheduler;
	private final transient EventBus eventBus;
	/**
	 * Maps setting id text to its lock; mutual exclusion holds only among code that shares this
	 * cache instance.
	 */
	private final LoadingCache<String, Lock> updateScheduledSettingLocks;
	
	public DeleteScheduledTaskSettingInteractorImpl(ScheduledTaskSettingRepository settingRepo, 
									                TaskScheduler taskScheduler, 
									                EventBus eventBus, 
									                LoadingCache<String, Lock> updateScheduledSettingLocks)
	{
		this.scheduledTaskSettingRepository = settingRepo;
		this.taskScheduler = taskScheduler;
		this.eventBus = eventBus;
		
		this.updateScheduledSettingLocks = updateScheduledSettingLocks;
	}

	@Override
	@Transactional(rollbackFor = Throwable.class)
	public void execute(DeleteScheduledTaskSettingInput input, DeleteScheduledTaskSettingOutput output)
			throws DeleteScheduledTaskSettingException {
		
		Integer settingId = verifyInput(input);
		
		// Key is the parsed id turned back into text, so inputs "007" and "7" share the lock for
		// "7".
		Lock lock = updateScheduledSettingLocks.getUnchecked(String.valueOf(settingId));
		lock.lock();
		boolean unlockDeferred = false;
		try {
			// Registered inside the try so a failed registration still unlocks in finally; once
			// registered, only the transaction callback unlocks.
			unlockDeferred = unlockAfterCompletion(lock);

			ScheduledTaskSetting taskSetting = scheduledTaskSettingRepository.findById(settingId);
			if (taskSetting == null) {
				throw new ScheduledTaskSettingNotFoundException(Arrays.asList("SettingID"));
			}
			
			// With rollbackFor Throwable, a scheduler failure in cancelTask rolls this delete back
			// when a transaction is active.
			scheduledTaskSettingRepository.delete(settingId);
			cancelTask(taskSetting);

			eventBus.post(new DeleteScheduledTaskSettingSuccessfullyEvent(taskSetting));
		}
		finally {
			if (!unlockDeferred) {
				lock.unlock();
			}
		}
	}

	/**
	 * Spring calls afterCompletion after commit or rollback alike; false means no synchronization
	 * is active and the caller must unlock.
	 */
	private static boolean unlockAfterCompletion(final Lock lock) {
		if (!TransactionSynchronizationManager.isSynchronizationActive()) {
			return false;
		}
		TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
			@Override public void afterCompletion(int status) {
				lock.unlock();
			}
		});
		return true;
	}
	
	/**
	 * Ints.tryParse returns null for non-numeric text and for values beyond int range, such as
	 * "3000000000", giving the same format exception as a null id.
	 */
	private Integer verifyInput(DeleteScheduledTaskSettingInput input) throws ScheduledTaskSettingIdFormatException {
		
		String settingId = input.getSettingId();
		
		if (settingId == null) {
			throw new ScheduledTaskSettingIdFormatException(Arrays.asList("SettingID"));
		}
		
		Integer id = Ints.tryParse(settingId);
		if (id == null) {
			throw new ScheduledTaskSettingIdFormatException(Arrays.asList("SettingID"));
		}

		return id;
	}
	
	/**
	 * Wraps scheduler failures so execute throws only the delete exception family.
	 */
	private void cancelTask(ScheduledTaskSetting scheduledTaskSetting) throws DeleteScheduledTaskSettingException {
		try {
			taskScheduler.cancel(scheduledTaskSetting);
		} catch (TaskSchedulerException e) {
				throw new DeleteScheduledTaskSettingException(e);
		}
	}	
}
