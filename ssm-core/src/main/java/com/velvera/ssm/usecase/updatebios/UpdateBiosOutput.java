/*
 * Output type for the BIOS update use case, adding only a serial version to CreateTaskOutput.
 */
package com.velvera.ssm.usecase.updatebios;

import com.velvera.ssm.usecase.task.createtask.CreateTaskOutput;

public class UpdateBiosOutput extends CreateTaskOutput {
	private static final long serialVersionUID = 1L;

	public UpdateBiosOutput() {
        // Null constructor intentionally
    }
}
