/*
 * Use case contract with the recover-from-backup input and output types, failing with
 * CreateHostTaskException.
 */
package com.velvera.ssm.usecase.recoverbios;

import com.velvera.ssm.domain.usecase.UseCase;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

public interface CreateRecoverBiosFromBackupInteractor
		extends UseCase<RecoverBiosFromBackupInput, RecoverBiosFromBackupOutput, CreateHostTaskException> {

}
