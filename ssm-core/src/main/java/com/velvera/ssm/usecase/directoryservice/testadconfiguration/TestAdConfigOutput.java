/*
 * Receives the roles and groups found by the test through two setters; implementations decide how
 * to keep them.
 */
package com.velvera.ssm.usecase.directoryservice.testadconfiguration;

import com.velvera.ssm.domain.usecase.Output;

import java.util.List;

public interface TestAdConfigOutput extends Output {
    void setRoles(List<String> roles);
    void setGroups(List<String> groups);
}
