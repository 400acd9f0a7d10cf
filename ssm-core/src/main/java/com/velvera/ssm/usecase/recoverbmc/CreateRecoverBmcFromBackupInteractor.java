/*
 * Declares the BMC recovery-from-backup use case: it takes RecoverBmcFromBackupInput, fills
 * RecoverBmcFromBackupOutput, and may throw CreateHostTaskException.
 */
package com.velvera.ssm.usecase.recoverbmc;

import com.velvera.ssm.domain.usecase.UseCase;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

public interface CreateRecoverBmcFromBackupInteractor
   extends
   UseCase<RecoverBmcFromBackupInput, RecoverBmcFromBackupOutput, CreateHostTaskException> {
}
