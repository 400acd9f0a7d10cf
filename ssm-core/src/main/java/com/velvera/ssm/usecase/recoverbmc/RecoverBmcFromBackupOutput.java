/*
 * Output of the BMC recovery use case; it adds no fields to CreateTaskOutput.
 */
package com.velvera.ssm.usecase.recoverbmc;

import com.velvera.ssm.usecase.task.createtask.CreateTaskOutput;

public class RecoverBmcFromBackupOutput extends CreateTaskOutput {

   private static final long serialVersionUID = 1L;

}
