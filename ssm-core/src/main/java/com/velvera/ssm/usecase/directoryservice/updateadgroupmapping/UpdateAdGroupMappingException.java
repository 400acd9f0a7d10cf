/*
 * Base type for update AD group mapping failures; each constructor hands its arguments to
 * UseCaseExecutionException, which carries a message, a cause or a list of field names.
 */
package com.velvera.ssm.usecase.directoryservice.updateadgroupmapping;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

import java.util.Arrays;
import java.util.List;

/**
 * This is the base exception for Update AD Group Mapping use cases.
 * */
public class UpdateAdGroupMappingException extends UseCaseExecutionException {

	private static final long serialVersionUID = 1L;

	public UpdateAdGroupMappingException() {
		super();
	}

	public UpdateAdGroupMappingException(String msg) {
		super(msg);
	}

	public UpdateAdGroupMappingException(Throwable t) {
		super(t);
	}

	public UpdateAdGroupMappingException(List<String> args) {
		super(args);
	}

	/**
	 * Wraps the single argument in a one-element list so that it reaches the parent's list-taking
	 * form.
	 */
	public UpdateAdGroupMappingException(String message, String arg) {
		super(message, Arrays.asList(arg));
	}

}
