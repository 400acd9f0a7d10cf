/*
 * A CreateHostTaskException subtype for unsupported BIOS update arguments; one constructor passes
 * a list of strings up to the parent.
 */
package com.velvera.ssm.usecase.updatebios;

import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

import java.util.List;

public class UpdateBiosArgNotSupportException extends CreateHostTaskException {
	private static final long serialVersionUID = 1L;

	public UpdateBiosArgNotSupportException() {
		// Null constructor intentionally
		super();
	}

	public UpdateBiosArgNotSupportException(List<String> args) {
		super(args);
	}
}
