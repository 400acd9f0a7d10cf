/*
 * Binds the generic UseCase contract to the LDAP configuration input, output and exception types.
 */
package com.velvera.ssm.usecase.directoryservice.createldapconfig;

import com.velvera.ssm.domain.usecase.UseCase;

public interface CreateLdapConfigInteractor extends
        UseCase<CreateLdapConfigInput, CreateLdapConfigOutput, CreateLdapConfigException> {
}
