/*
 * Carries the user name and the role mapping into the test use case. Only the name is wrapped in
 * Optional, so an unset name reads as empty.
 */
package com.velvera.ssm.usecase.directoryservice.testadconfiguration;

import com.velvera.ssm.domain.usecase.Input;
import com.velvera.ssm.usecase.directoryservice.RemoteRoleMapping;

import java.util.List;
import java.util.Optional;

/**
 * An Active Directory role mapping to try out by looking up one user, before it is saved.
 */
public class TestAdConfigInput implements Input {

    private static final long serialVersionUID = 1L;

    private String username;
    private List<RemoteRoleMapping> remoteRoleMapping;

    public Optional<String> getUsername() {
        return Optional.ofNullable(username);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returned as stored, so it may be null, and it is the same list the setter got.
     */
    public List<RemoteRoleMapping> getRemoteRoleMapping() {
        return remoteRoleMapping;
    }

    public void setRemoteRoleMapping(List<RemoteRoleMapping> remoteRoleMapping) {
        this.remoteRoleMapping = remoteRoleMapping;
    }
}
