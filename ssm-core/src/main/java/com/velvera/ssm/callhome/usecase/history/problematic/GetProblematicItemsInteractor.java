package com.velvera.ssm.callhome.usecase.history.problematic;

import com.velvera.ssm.domain.usecase.UseCase;

/**
 * The interactor which represents the business logic and its business rules. This interactor is also the core of
 * the {@code get problematic items} usecase.
 *
 */
public interface GetProblematicItemsInteractor
        extends UseCase<GetProblematicItemsInput, GetProblematicItemsOutput, GetProblematicItemsException> {
}
