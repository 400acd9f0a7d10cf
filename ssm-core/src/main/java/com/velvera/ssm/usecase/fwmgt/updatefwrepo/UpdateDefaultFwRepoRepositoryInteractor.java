/*
 * Binds the default firmware repository update use case to its input, output and exception types.
 */
package com.velvera.ssm.usecase.fwmgt.updatefwrepo;

import com.velvera.ssm.domain.usecase.UseCase;

public interface UpdateDefaultFwRepoRepositoryInteractor extends
        UseCase<UpdateDefaultFwRepoRepositoryInput, UpdateDefaultFwRepoRepositoryOutput, UpdateDefaultFwRepoRepositoryException> {

}
