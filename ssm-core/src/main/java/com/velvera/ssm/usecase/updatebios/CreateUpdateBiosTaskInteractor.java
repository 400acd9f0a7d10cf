/*
 * Declares the BIOS update use case, taking UpdateBiosInput, producing UpdateBiosOutput and
 * failing with CreateHostTaskException.
 */
package com.velvera.ssm.usecase.updatebios;

import com.velvera.ssm.domain.usecase.UseCase;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

public interface CreateUpdateBiosTaskInteractor
        extends UseCase<UpdateBiosInput, UpdateBiosOutput, CreateHostTaskException> {

}
