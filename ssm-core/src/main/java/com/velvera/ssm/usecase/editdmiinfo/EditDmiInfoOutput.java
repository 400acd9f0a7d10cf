/*
 * Output of the edit-DMI-info task; it adds nothing to CreateTaskOutput.
 */
package com.velvera.ssm.usecase.editdmiinfo;

import com.velvera.ssm.usecase.task.createtask.CreateTaskOutput;

public class EditDmiInfoOutput extends CreateTaskOutput {
}
