/*
 * Result sink for a configuration test: implementations receive the group names and role names
 * through two setters.
 */
package com.velvera.ssm.usecase.directoryservice.testconfiguration;

import com.velvera.ssm.domain.usecase.Output;

import java.util.List;

public interface TestLdapConfigOutput extends Output {

    void setGroups(List<String> groups);

    void setRoles(List<String> roles);

}
