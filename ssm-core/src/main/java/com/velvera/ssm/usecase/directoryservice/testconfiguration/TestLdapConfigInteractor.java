/*
 * Binds the generic UseCase contract to the LDAP test's input, output and exception types and adds
 * no members.
 */
package com.velvera.ssm.usecase.directoryservice.testconfiguration;

import com.velvera.ssm.domain.usecase.UseCase;

public interface TestLdapConfigInteractor extends UseCase<TestLdapConfigInput, TestLdapConfigOutput, TestLdapConfigException> {

}
