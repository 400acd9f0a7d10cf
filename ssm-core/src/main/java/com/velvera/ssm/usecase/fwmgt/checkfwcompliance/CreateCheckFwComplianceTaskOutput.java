/*
 * Adds no members to CreateTaskOutput; it only gives this use case its own output type.
 */
package com.velvera.ssm.usecase.fwmgt.checkfwcompliance;

import com.velvera.ssm.usecase.task.createtask.CreateTaskOutput;

public class CreateCheckFwComplianceTaskOutput extends CreateTaskOutput {
}
