package com.velvera.ssm.usecase.clearsel;

import com.velvera.ssm.domain.usecase.UseCase;

/**
 *
 * This interface defines clear SEL interaction.
 *
 */
public interface ClearSELInteractor extends UseCase<ClearSELInput, ClearSELOutput, ClearSELException> {

}
