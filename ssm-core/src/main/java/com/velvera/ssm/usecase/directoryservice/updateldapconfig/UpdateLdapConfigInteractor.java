package com.velvera.ssm.usecase.directoryservice.updateldapconfig;

import com.velvera.ssm.domain.usecase.UseCase;

/**
 * Binds the generic use case contract to this update's input, output and exception types.
 */
public interface UpdateLdapConfigInteractor
    extends UseCase<UpdateLdapConfigInput, UpdateLdapConfigOutput,
        UpdateLdapConfigException>
{

}
