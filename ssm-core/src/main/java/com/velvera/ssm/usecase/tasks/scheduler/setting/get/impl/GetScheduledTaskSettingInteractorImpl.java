/*
 * Reads a single scheduled task setting by its id given as text. The id is parsed to an int, the
 * repository is queried, and the found setting is handed to the caller's output object; a missing
 * setting raises the not-found exception instead. No lock or transaction is taken here, unlike the
 * delete path.
 */
package com.velvera.ssm.usecase.tasks.scheduler.setting.get.impl;

import com.google.common.primitives.Ints;
import com.velvera.ssm.domain.tasks.scheduler.ScheduledTaskSetting;
import com.velvera.ssm.repository.tasks.scheduler.ScheduledTaskSettingRepository;
import com.velvera.ssm.usecase.tasks.scheduler.setting.get.GetScheduledTaskSettingException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.get.GetScheduledTaskSettingInput;
import com.velvera.ssm.usecase.tasks.scheduler.setting.get.GetScheduledTaskSettingInteractor;
import com.velvera.ssm.usecase.tasks.scheduler.setting.get.GetScheduledTaskSettingOutput;
import com.velvera.ssm.usecase.tasks.scheduler.setting.get.ScheduledTaskSettingNotFoundException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.get.SettingIdFormatException;

import java.util.Arrays;

public class GetScheduledTaskSettingInteractorImpl implements GetScheduledTaskSettingInteractor {

	private static final long serialVersionUID = 1L;

	private final ScheduledTaskSettingRepository scheduledTaskSettingRepository;
	
	public GetScheduledTaskSettingInteractorImpl(ScheduledTaskSettingRepository settingRepo)
	{
		this.scheduledTaskSettingRepository = settingRepo;
	}
	

	@Override
	public void execute(GetScheduledTaskSettingInput input, 
						GetScheduledTaskSettingOutput output) throws GetScheduledTaskSettingException {
		
		Integer settingId = verifyInput(input);
		
		ScheduledTaskSetting taskSetting = scheduledTaskSettingRepository.findById(settingId);
		// A null from findById means no such id, so the output stays unset and the caller gets the
		// not-found exception.
		if (taskSetting == null) {
			throw new ScheduledTaskSettingNotFoundException(Arrays.asList("SettingID"));
		}
		
		output.setSetting(taskSetting);
	}
	
	
	public Integer verifyInput(GetScheduledTaskSettingInput input) throws SettingIdFormatException {
		
		String settingId = input.getSettingId();
		
		if (settingId == null) {
			throw new SettingIdFormatException(Arrays.asList("SettingID"));
		}
		
		// Rejects non-numeric text and values outside int range, such as "3000000000"; input "042"
		// parses to 42.
		Integer id = Ints.tryParse(settingId);
		if (id == null) {
			throw new SettingIdFormatException(Arrays.asList("SettingID"));
		}

		return id;
	}

}
