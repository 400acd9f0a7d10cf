/*
 * Checked failure type for the delete-setting use case; each constructor forwards its message,
 * cause, message name or argument list unchanged to the shared use-case exception, and the
 * id-format and not-found failures extend it.
 */
package com.velvera.ssm.usecase.tasks.scheduler.setting.delete;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

import java.util.List;

public class DeleteScheduledTaskSettingException extends UseCaseExecutionException {
	
	private static final long serialVersionUID = 1L;

	public DeleteScheduledTaskSettingException(Throwable cause, String message) {
		super(message, cause);
	}
	
	public DeleteScheduledTaskSettingException(String message, String messageName) {
		super(message, messageName);
	}	
	
	public DeleteScheduledTaskSettingException(String message) {
		super(message);
	}
	
	public DeleteScheduledTaskSettingException(Throwable cause) {
		super(cause);
	}

	public DeleteScheduledTaskSettingException(List<String> args) {
		super(args);
	}
}
