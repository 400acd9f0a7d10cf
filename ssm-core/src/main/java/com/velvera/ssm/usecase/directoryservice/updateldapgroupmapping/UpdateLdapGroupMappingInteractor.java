/*
 * Binds the generic use-case contract to the group-mapping input, output and exception types.
 */
package com.velvera.ssm.usecase.directoryservice.updateldapgroupmapping;

import com.velvera.ssm.domain.usecase.UseCase;

public interface UpdateLdapGroupMappingInteractor extends UseCase<
        UpdateLdapGroupMappingInput,
        UpdateLdapGroupMappingOutput,
        UpdateLdapGroupMappingException> { }
