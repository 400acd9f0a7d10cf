/*
 * Declares the golden BIOS update use case: UpdateGoldenBiosInput in, UpdateGoldenBiosOutput out,
 * CreateHostTaskException on failure.
 */
package com.velvera.ssm.usecase.updatebios.golden;

import com.velvera.ssm.domain.usecase.UseCase;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

public interface CreateUpdateGoldenBiosInteractor
		extends UseCase<UpdateGoldenBiosInput, UpdateGoldenBiosOutput, CreateHostTaskException> {

}
