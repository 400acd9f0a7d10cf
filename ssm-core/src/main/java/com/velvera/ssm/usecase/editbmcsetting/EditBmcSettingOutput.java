/*
 * Result object for an edit BMC setting task; it adds no fields to the common task output.
 */
package com.velvera.ssm.usecase.editbmcsetting;

import com.velvera.ssm.usecase.task.createtask.CreateTaskOutput;

public class EditBmcSettingOutput extends CreateTaskOutput {

  private static final long serialVersionUID = 1L;

  public EditBmcSettingOutput() {
    super();
  }
}
