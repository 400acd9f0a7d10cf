/*
 * Output type for the golden BIOS update use case, adding only a serial version to
 * CreateTaskOutput.
 */
package com.velvera.ssm.usecase.updatebios.golden;

import com.velvera.ssm.usecase.task.createtask.CreateTaskOutput;

public class UpdateGoldenBiosOutput extends CreateTaskOutput {
	private static final long serialVersionUID = 1L;

	public UpdateGoldenBiosOutput() {
        // Null constructor intentionally
    }
}
