/*
 * Base failure for the BMC password change. Validation subclasses pass argument lists, while a
 * failed DAO update passes the returned message text.
 */
package com.velvera.ssm.usecase.changebmcpassword;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

import java.util.List;

public class ChangeBmcPasswordException extends UseCaseExecutionException {

	private static final long serialVersionUID = 1L;

	/**
	 * Used by HostNotFoundException and IllegalHostTypeException, which carry no argument list.
	 */
	public ChangeBmcPasswordException() {
		super();
	}

	public ChangeBmcPasswordException(String msg) {
		super(msg);
	}

	public ChangeBmcPasswordException(List<String> args) {
		super(args);
	}
}
