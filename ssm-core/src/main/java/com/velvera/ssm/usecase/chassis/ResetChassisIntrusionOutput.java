/*
 * Reuses CreateTaskOutput unchanged as the reset-chassis-intrusion output type.
 */
package com.velvera.ssm.usecase.chassis;

import com.velvera.ssm.usecase.task.createtask.CreateTaskOutput;

public class ResetChassisIntrusionOutput extends CreateTaskOutput {
}
