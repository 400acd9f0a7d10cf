/*
 * Output of creating a golden BMC update task; it adds nothing to CreateTaskOutput.
 */
package com.velvera.ssm.usecase.updatebmc.golden;

import com.velvera.ssm.usecase.task.createtask.CreateTaskOutput;

public class UpdateGoldenBmcOutput extends CreateTaskOutput {

    private static final long serialVersionUID = 1L;

}
