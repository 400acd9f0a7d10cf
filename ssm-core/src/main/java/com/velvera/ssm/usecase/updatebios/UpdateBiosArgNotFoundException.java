/*
 * A CreateHostTaskException subtype for a missing BIOS update argument, built either with no
 * detail or wrapping a causing exception.
 */
package com.velvera.ssm.usecase.updatebios;

import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

public class UpdateBiosArgNotFoundException extends CreateHostTaskException {
	private static final long serialVersionUID = 1L;

	public UpdateBiosArgNotFoundException() {
		// Null constructor intentionally
		super();
	}

    public UpdateBiosArgNotFoundException(Exception exception) {
        super(exception);
    }
}
