/*
 * Delete produces no result, so the output is one shared instance, NO_OUTPUT, and the private
 * constructor stops others being made.
 */
package com.velvera.ssm.usecase.tasks.scheduler.setting.delete;

import com.velvera.ssm.domain.usecase.Output;

public class DeleteScheduledTaskSettingOutput implements Output {

	private static final long serialVersionUID = 1L;

	private DeleteScheduledTaskSettingOutput() 
	{

	}
	
	public static final DeleteScheduledTaskSettingOutput NO_OUTPUT = new DeleteScheduledTaskSettingOutput();
}
