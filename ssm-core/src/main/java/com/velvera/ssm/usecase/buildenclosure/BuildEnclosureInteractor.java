/*
 * Use-case contract for turning BuildEnclosureInput into BuildEnclosureOutput, failing with
 * BuildEnclosureException.
 */
package com.velvera.ssm.usecase.buildenclosure;

import com.velvera.ssm.domain.usecase.UseCase;

public interface BuildEnclosureInteractor
        extends UseCase<BuildEnclosureInput, BuildEnclosureOutput, BuildEnclosureException> {
}
