/*
 * Recover-BIOS result type; it adds no members to CreateTaskOutput.
 */
package com.velvera.ssm.usecase.recoverbios;

import com.velvera.ssm.usecase.task.createtask.CreateTaskOutput;

public class RecoverBiosFromBackupOutput extends CreateTaskOutput {
	private static final long serialVersionUID = 1L;
}
