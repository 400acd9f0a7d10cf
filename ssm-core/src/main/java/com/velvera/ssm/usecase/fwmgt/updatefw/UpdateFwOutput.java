package com.velvera.ssm.usecase.fwmgt.updatefw;

import com.velvera.ssm.usecase.task.createtask.CreateTaskOutput;

/**
 * The UpdateFwOutput is the output of the UpdateFw use case.
 */
public class UpdateFwOutput
    extends CreateTaskOutput {

}
