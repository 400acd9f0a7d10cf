/*
 * Output type for export-SEL task creation, with one shared empty instance.
 */
package com.velvera.ssm.usecase.exportsel;

import com.velvera.ssm.usecase.task.createtask.CreateTaskOutput;

public class ExportSelTaskOutput extends CreateTaskOutput {

	public static final ExportSelTaskOutput NO_OUTPUT = new ExportSelTaskOutput();
}
