/*
 * Binds the generic use case to this password change's input, output and base exception types.
 */
package com.velvera.ssm.usecase.changebmcpassword;

import com.velvera.ssm.domain.usecase.UseCase;

public interface ChangeBmcPasswordInteractor extends UseCase<ChangeBmcPasswordInput, ChangeBmcPasswordOutput,
        ChangeBmcPasswordException> {
}
