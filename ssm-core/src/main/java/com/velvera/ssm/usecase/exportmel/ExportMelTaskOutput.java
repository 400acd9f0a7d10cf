/*
 * Export MEL result type, adding nothing to CreateTaskOutput.
 */
package com.velvera.ssm.usecase.exportmel;

import com.velvera.ssm.usecase.task.createtask.CreateTaskOutput;

public class ExportMelTaskOutput extends CreateTaskOutput {

	private static final long serialVersionUID = 1L;

}
