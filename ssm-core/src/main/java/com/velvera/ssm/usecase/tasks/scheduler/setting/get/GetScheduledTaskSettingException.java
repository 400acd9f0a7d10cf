/*
 * Checked failure type for the get-setting use case; each constructor forwards its message, cause,
 * message name or argument list unchanged to the shared use-case exception, and the not-found and
 * id-format failures extend it.
 */
package com.velvera.ssm.usecase.tasks.scheduler.setting.get;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

import java.util.List;

public class GetScheduledTaskSettingException extends UseCaseExecutionException {

	private static final long serialVersionUID = 1L;

	public GetScheduledTaskSettingException(Throwable cause, String message) {
		super(message, cause);
	}
	
	public GetScheduledTaskSettingException(String message, String messageName) {
		super(message, messageName);
	}	
	
	public GetScheduledTaskSettingException(String message) {
		super(message);
	}
	
	public GetScheduledTaskSettingException(Throwable cause) {
		super(cause);
	}

	public GetScheduledTaskSettingException(List<String> args) {
		super(args);
	}
}
