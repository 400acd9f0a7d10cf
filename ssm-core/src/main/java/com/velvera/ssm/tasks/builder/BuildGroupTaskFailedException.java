/*
 * Signals that GroupFutureTaskBuilder could not build a task. It carries only a message.
 */
package com.velvera.ssm.tasks.builder;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

/**
 * Exception thrown by GroupFutureTaskBuilder
 *
 */
public class BuildGroupTaskFailedException extends UseCaseExecutionException {
	private static final long serialVersionUID = 1L;
	public BuildGroupTaskFailedException(String msg) {
		super(msg);
	}
}
